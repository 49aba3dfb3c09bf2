/*
 * Exposes closePage to page script. Calls to a @JavascriptInterface method arrive on a WebView
 * background thread, so finishing the held Activity is posted to its UI thread.
 */
package com.lz.zhekougame.utils.JsUtils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Added to the app's WebViews as window.android.
 */
public class JavaScriptInterface {

    private Activity mActivity;

    public JavaScriptInterface(Activity activity) {
        mActivity = activity;
    }

    /**
     * window.android.closePage(): closes the page that shows the WebView.
     */
    @JavascriptInterface
    public void closePage() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
