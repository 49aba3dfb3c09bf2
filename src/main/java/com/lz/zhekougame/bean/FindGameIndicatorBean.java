/*
 * Holds one indicator entry as five String fields plus the int bgType, each with a plain getter
 * and setter.
 */
package com.lz.zhekougame.bean;

public class FindGameIndicatorBean {

    private String sort;
    private String comsort;
    private String iscom;
    private String tid;
    private String tname;
    /**
     * bgType is the only int field, so an entry whose bgType was never set reports 0, which code
     * cannot tell apart from an explicit 0.
     */
    private int bgType;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getComsort() {
        return comsort;
    }

    public void setComsort(String comsort) {
        this.comsort = comsort;
    }

    public String getIscom() {
        return iscom;
    }

    public void setIscom(String iscom) {
        this.iscom = iscom;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
