/*
 * Plain data holder filled by Gson, with getters and no setters, so every field keeps the exact
 * text the server sent and is null when absent. For example, imgw 750 and imgh 300 must still be
 * parsed before a width-to-height ratio of 2.5 can be derived.
 */
package com.lz.zhekougame.bean;

/**
 * One banner of a recommend section. All values are text: imgw/imgh hold integers, islayer "1"
 * shows the bottom description, click is URL-encoded ClickBean JSON, the rest URL-encoded.
 */
public class BannerBean {

    private String img;
    private String imgw;
    private String imgh;
    private String islayer;
    private String click;
    private String title;
    private String intro;
    private String tag;
    private String gametag;
    private String adimg;

    public String getImg() {
        return img;
    }

    public String getImgw() {
        return imgw;
    }

    public String getImgh() {
        return imgh;
    }

    public String getIslayer() {
        return islayer;
    }

    public String getClick() {
        return click;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getTag() {
        return tag;
    }

    public String getGametag() {
        return gametag;
    }

    public String getAdimg() {
        return adimg;
    }
}
