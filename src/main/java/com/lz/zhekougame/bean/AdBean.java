/*
 * Holds one ad entry as seventeen String fields with plain getters and setters and no validation,
 * so every field starts as null and keeps exactly the reference a setter was given. Ten of the
 * fields, adid through click, share their names with TaskDetailBean.DataBean.ComadlistBean, and
 * tag and pagename also appear in TaskDetailBean.DataBean, so moving data between these beans is a
 * field-by-field copy.
 */
package com.lz.zhekougame.bean;

public class AdBean {

    private String fdevent;
    private String tag;
    /**
     * stoptime and starttime are text, not times; ordering them needs parsing first, because
     * String comparison works character by character.
     */
    private String stoptime;
    private String pagename;
    private String starttime;
    /**
     * showorder is a String, so sorting by it as text puts "10" before "9"; parse it to a number
     * before ordering, and expect Integer.parseInt to throw NumberFormatException on null.
     */
    private String showorder;
    private String rn;
    /**
     * adid is the first of the ten fields mirrored in ComadlistBean; renaming one here without the
     * other breaks any copy that pairs them by name.
     */
    private String adid;
    private String adtype;
    private String adname;
    private String tname;
    private String gameissue;
    private String gametag;
    private String serverluntime;
    private String imgurl;
    private String intro;
    private String click;

    public String getFdevent() {
        return fdevent;
    }

    public void setFdevent(String fdevent) {
        this.fdevent = fdevent;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStoptime() {
        return stoptime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = stoptime;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getShoworder() {
        return showorder;
    }

    public void setShoworder(String showorder) {
        this.showorder = showorder;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getGameissue() {
        return gameissue;
    }

    public void setGameissue(String gameissue) {
        this.gameissue = gameissue;
    }

    public String getGametag() {
        return gametag;
    }

    public void setGametag(String gametag) {
        this.gametag = gametag;
    }

    public String getServerluntime() {
        return serverluntime;
    }

    public void setServerluntime(String serverluntime) {
        this.serverluntime = serverluntime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
