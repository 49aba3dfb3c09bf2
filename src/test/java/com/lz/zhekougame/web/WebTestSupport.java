/*
 * Test helpers for the page side of the app's JS bridge. RecordingWebView, a Robolectric shadow,
 * logs every evaluated script and loaded URL per WebView, and scripts() and loads() read those
 * logs back. bridge() fakes a page's call by handing an ldjsbridge URL to the app's WebViewClient.
 * answer() builds the callback text that a test looks for in scripts(), and nextStarted() reads
 * the app's queue of started activities.
 */
package com.lz.zhekougame.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lz.zhekougame.TestSupport;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * What the web tests share: a page's side of the JS bridge (the bridge URL a page loads, and
 * every script and URL the app hands the WebView).
 */
final class WebTestSupport {

    private WebTestSupport() {
    }

    /** Keeps every script evaluated in and every URL loaded into a WebView, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> mScripts = new ArrayList<>();
        final List<String> mLoads = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            mScripts.add(script);
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            mLoads.add(url);
            super.loadUrl(url);
        }
    }

    static List<String> scripts(WebView web) {
        // Works only where the test registers RecordingWebView as the WebView shadow; with any
        // other shadow the cast fails.
        return ((RecordingWebView) Shadow.extract(web)).mScripts;
    }

    static List<String> loads(WebView web) {
        return ((RecordingWebView) Shadow.extract(web)).mLoads;
    }

    /** The page calls ldjsbridge://H5GameBridge/action with these string arguments. */
    static void bridge(WebView web, String action, String callbackId, String... params) {
        // The arguments go in as a JSON array of strings: "a", "b" gives ["a","b"], which is sent
        // as %5B%22a%22%2C%22b%22%5D.
        JSONArray array = new JSONArray();
        for (String p : params) {
            array.put(p);
        }
        String url = "ldjsbridge://H5GameBridge/" + action + "?callbackId=" + callbackId
                + "&params=" + URLEncoder.encode(array.toString());
        // Stands in for the page navigating, so the app must already have set its WebViewClient on
        // this view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        TestSupport.idleFor(10);
    }

    /** What the page hears for callbackId, as LDJSCallbackContext sends it. */
    static String answer(String callbackId, String jsValue) {
        // answer("5", null) gives LDJSBridge.callback("5"), and answer("5", "true") gives
        // LDJSBridge.callback("5", true); jsValue goes in as raw script.
        return "LDJSBridge.callback(\"" + callbackId + "\"" + (jsValue == null ? "" : ", " + jsValue) + ")";
    }

    /** The next activity the app started (fails when there is none). */
    static Intent nextStarted() {
        // Each call takes the intent off the queue, so the next call sees the one started after
        // it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return intent;
    }
}
