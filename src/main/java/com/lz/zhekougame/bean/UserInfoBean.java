/*
 * Read-only holder of a user's profile answer. It has only getters, so every value comes from the
 * parsed JSON, and a missing key leaves status 0 and the strings null.
 */
package com.lz.zhekougame.bean;

/**
 * Answer of UserInfo.ashx getUserInfo. headurl, nickname and phone are URL-encoded; bindphone and
 * bindwx are "0" (not bound) or "1".
 */
public class UserInfoBean {

    private int status;
    private String headurl;
    private String nickname;
    private String phone;
    /**
     * Kept as a String, so callers compare it with "1" rather than test a boolean.
     */
    private String bindphone;
    private String bindwx;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getBindphone() {
        return bindphone;
    }

    public String getBindwx() {
        return bindwx;
    }
}
