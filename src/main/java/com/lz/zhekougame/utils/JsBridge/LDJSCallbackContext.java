/*
 * Each success overload turns its argument into a JavaScript literal and passes it to sendResult,
 * which builds the call string. The callback id is quoted with JSONObject.quote, so quotes in it
 * cannot break the script.
 */
package com.lz.zhekougame.utils.JsBridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.lz.zhekougame.utils.JsUtils.JsUtil;

import org.json.JSONObject;

/**
 * Answers one bridge call: evaluates LDJSBridge.callback("<callbackId>", <value>) in the WebView on
 * the UI thread (see LDJSService). It may answer more than once (e.g. a badge reports
 * each tap). A call sent without a callbackId is never answered.
 */
public class LDJSCallbackContext {

    private String mStringCallbackId;
    private WebView mWebView;

    public LDJSCallbackContext(String callbackId, WebView webView) {
        mStringCallbackId = callbackId;
        mWebView = webView;
    }

    /** Answers with no value. */
    public void success() {
        sendResult(null);
    }

    /** Answers with a JSON string. */
    public void success(String message) {
        // A null message becomes "", so the page gets an empty string, not null. quote adds the
        // surrounding quotes and escapes.
        sendResult(JSONObject.quote(message == null ? "" : message));
    }

    /** Answers with a number. */
    public void success(int message) {
        sendResult(String.valueOf(message));
    }

    /** Answers with a JSON object. */
    public void success(JSONObject message) {
        // A null object is answered as an empty object, {}.
        sendResult(message == null ? "{}" : message.toString());
    }

    private void sendResult(String jsValue) {
        if (TextUtils.isEmpty(mStringCallbackId) || mWebView == null) {
            return;
        }
        // With no value the call carries only the id: success() on id "7" evaluates
        // LDJSBridge.callback("7").
        JsUtil.evaluateJs(mWebView, "LDJSBridge.callback(" + JSONObject.quote(mStringCallbackId)
                + (jsValue == null ? "" : ", " + jsValue) + ")");
    }
}
