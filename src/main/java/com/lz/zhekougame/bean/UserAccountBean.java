/*
 * Read-only holder filled from the parsed JSON. With no setters, every value comes from the
 * answer, and a key the server leaves out stays 0 for status or null for the strings.
 */
package com.lz.zhekougame.bean;

/**
 * Answer of UserReg/AutoLogin/LoginPhone and the WeChat login or bind: status 0 is success, msg is
 * URL-encoded. Also sent to the web page as JSON (Gson), so the field names are the JSON keys.
 */
public class UserAccountBean {

    private int status;
    private String msg;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
