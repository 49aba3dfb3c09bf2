/*
 * Mutable holder filled by Gson or by code: plain strings for method, url, qq, tab and subtab,
 * plus a config kept as a Gson tree and converted when read. Both setters parse their input into
 * that tree, so reads always go through getConfig and always get an org.json object.
 */
package com.lz.zhekougame.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a tap does, read by ClickUtil. Filled by Gson from the server's "click" JSON
 * ({"method":..,"config":{..},"url":..,"qq":..,"tab":..,"subtab":..}) or built in code.
 * config is kept as a Gson JsonElement so Gson can fill it; getConfig() hands it out as an
 * org.json.JSONObject, an empty one when there is none.
 */
public class ClickBean {

    private String method;
    private JsonElement config;
    private String url;
    private String qq;
    private String tab;
    private String subtab;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JSONObject getConfig() {
        try {
            // An object config such as {"id":5} is copied through its text into a new JSONObject,
            // so edits to the result leave this bean unchanged.
            if (config != null && config.isJsonObject()) {
                return new JSONObject(config.toString());
            }
            // A config sent as a string holding JSON.
            if (config != null && config.isJsonPrimitive()) {
                // A string config holding {"id":5} parses the same way; a number or non-JSON text
                // throws, is caught, and falls through to the empty object.
                return new JSONObject(config.getAsString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public void setConfig(JSONObject config) {
        this.config = config == null ? null : JsonParser.parseString(config.toString());
    }

    /**
     * config given as JSON text. Text that is not JSON throws here.
     */
    public void setConfig(String config) {
        this.config = config == null ? null : JsonParser.parseString(config);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getSubtab() {
        return subtab;
    }

    public void setSubtab(String subtab) {
        this.subtab = subtab;
    }
}
