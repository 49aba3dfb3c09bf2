// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. One entry of the stored ad play config (a JSON list): ad type, platform and play counts.
package com.lz.lzadutis.bean;

public class AdPlayDetailBean {

    private String type;
    private String plat;
    private int targetPlayCount;
    private int hasPlayCount;
    private int oritation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }
}
