/*
 * Holds one pair of Strings, tjid and tjpath, as an element of StartAppConfigBean's tj_points
 * list; both stay null until set.
 */
package com.lz.zhekougame.bean;

public class TjPointBean {
    /**
     * 功能id
     */
    private String tjid;
    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public void setTjid(String tjid) {
        this.tjid = tjid;
    }

    public String getTjpath() {
        return tjpath;
    }

    public void setTjpath(String tjpath) {
        this.tjpath = tjpath;
    }
}
