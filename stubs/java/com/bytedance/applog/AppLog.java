// Stand-in for ByteDance's AppLog SDK (com.bytedance.applog), which no registry serves: only the members
// this app calls. Conversion tracking is not done here: the calls are accepted and nothing is sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public class AppLog {

    private static final AppLog sInstance = new AppLog();

    private AppLog() {
    }

    public static AppLog getInstance() {
        return sInstance;
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
