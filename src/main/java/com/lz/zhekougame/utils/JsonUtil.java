/*
 * Null-tolerant helpers over org.json. The two format methods parse text into an object or an
 * array and give null on a JSONException. Each getter gives the caller's default, or null for the
 * object and array getters, when the object is null, the name is empty, the key is absent or the
 * value cannot be converted.
 */
package com.lz.zhekougame.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {
    public static JSONObject JsonStringFormat(String jsonDate) {
        try {
            // Text whose first value is not an object makes the cast fail with a
            // ClassCastException, which is not caught since only JSONException is.
            JSONTokener jsonParser = new JSONTokener(jsonDate);

            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            return (JSONObject) jsonParser.nextValue();
        } catch (JSONException e) {
            return null;
        }

    }

    public static JSONArray JsonListFormat(String jsonList) {
        JSONArray objects = null;
        try {
            // Text that is not a JSON array leaves objects null.
            objects = new JSONArray(jsonList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objects;
    }

    public static int getIntInJson(JSONObject json, String name, int defaultValue) {
        int result = defaultValue;
        if (json != null && !TextUtils.isEmpty(name) && json.has(name)) {
            try {
                // getInt converts where it can: "12" gives 12 and 3.9 gives 3, while "abc" throws
                // and keeps the default.
                result = json.getInt(name);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean getBooleanInJson(JSONObject json, String name, boolean defaultValue) {
        boolean result = defaultValue;
        if (json != null && !TextUtils.isEmpty(name) && json.has(name)) {
            try {
                result = json.getBoolean(name);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static String getStringInJson(JSONObject json, String name, String defaultValue) {
        String result = defaultValue;
        if (json != null && !TextUtils.isEmpty(name) && json.has(name)) {
            try {
                // Non-string values are turned into text, so 5 gives "5".
                result = json.getString(name);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static JSONArray getJSONArrayInJson(JSONObject json, String name) {
        JSONArray result = null;
        if (json != null && !TextUtils.isEmpty(name) && json.has(name)) {
            try {
                result = json.getJSONArray(name);
            } catch (Exception e) {
            }
        }
        return result;
    }
    public static JSONObject getJsonInJson(JSONObject json, String name) {
        JSONObject result = null;
        if (json != null && !TextUtils.isEmpty(name) && json.has(name)) {
            try {
                result = json.getJSONObject(name);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
