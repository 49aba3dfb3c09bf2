// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. Passed to AdPlayStatus.playSuccess; the stand-in never shows an ad.
package com.lz.lzadutis.bean;

public class AdSuccessBean {

    private String codeid;
    private String type;
    private int clickCnt;

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
