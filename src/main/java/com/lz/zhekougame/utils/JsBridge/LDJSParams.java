/*
 * Wraps the params array so plugins read arguments by position, with "" as the fallback.
 */
package com.lz.zhekougame.utils.JsBridge;

import org.json.JSONArray;

/**
 * The arguments of one bridge call, by index (the "params" JSON array of the bridge URL).
 */
public class LDJSParams {

    private JSONArray mJsonArrayParams;

    public LDJSParams(JSONArray params) {
        mJsonArrayParams = params == null ? new JSONArray() : params;
    }

    /**
     * The argument at index as text, "" when the page did not send it.
     */
    public String get(int index) {
        // isNull is true both for a missing index and for a JSON null, so both give "" rather than
        // "null". Numbers and objects come back as their text.
        if (mJsonArrayParams.isNull(index)) {
            return "";
        }
        return mJsonArrayParams.optString(index, "");
    }
}
