/*
 * Short toast helper. init must run once with the Application before any toast can show, and calls
 * made off the main thread go through a main-looper Handler.
 */
package com.lz.zhekougame.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static Context mContext;

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        // The application context is kept, so the static field holds no Activity.
        mContext = application.getApplicationContext();
    }

    /**
     * Can be called from any thread: the toast is shown on the main thread.
     */
    public static void showShortToast(final String msg) {
        // Before init, or with a null or empty message, nothing is shown.
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
