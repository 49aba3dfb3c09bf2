/*
 * Builds a JavaScript call from a function name and string arguments and evaluates it, posting to
 * the main looper when called from another thread.
 */
package com.lz.zhekougame.utils.JsUtils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Calls a function of the page in a WebView.
 */
public class JsUtil {

    /**
     * Evaluates fn('arg1','arg2',...) (fn() without args) in the WebView on the UI thread. A null WebView
     * does nothing.
     */
    public static void webLoadJs(final WebView webView, String fn, String... args) {
        if (webView == null) {
            return;
        }
        StringBuilder js = new StringBuilder(fn).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(",");
            }
            // A null argument becomes the empty literal ''.
            String arg = args[i] == null ? "" : args[i];
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again: it's becomes 'it\'s', and a\b becomes 'a\\b'.
            js.append("'").append(arg.replace("\\", "\\\\").replace("'", "\\'")).append("'");
        }
        evaluateJs(webView, js.append(")").toString());
    }

    /**
     * Evaluates script in the WebView, on the UI thread.
     */
    public static void evaluateJs(final WebView webView, final String script) {
        // On the main thread the script runs at once; from any other thread it is posted to the
        // main looper and runs after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
