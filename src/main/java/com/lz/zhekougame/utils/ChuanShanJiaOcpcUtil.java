/*
 * Wraps the AppLog analytics SDK. init configures and starts it, and onResume and onPause forward
 * lifecycle events. The two upload methods each send one game event at most once while their
 * SharedPreferencesUtil flag stays set.
 */
package com.lz.zhekougame.utils;

import android.content.Context;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;

public class ChuanShanJiaOcpcUtil {
    public static void init(IndexActivity context) {
        final InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", "your_channel_1");
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(false);
        config.setLogEnable(false);
        AppLog.setEncryptAndCompress(true);
        config.setEnablePlay(true);
        // BDConvert is handed the AppLog instance before the config is applied below.
        BDConvert.getInstance().init(context, AppLog.getInstance());  // 在 AppLog.init 之前调用，用于客户端转化追踪初始化
        AppLog.init(context, config, context);
    }

    public static void onResume(Context context) {
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
    }

    public static void uploadRegister(Context context) {
        if (SharedPreferencesUtil.getInstance(context).getHasUploadRegister()) {
            return;
        }
        // The flag is set before the event is sent, so a later call never repeats the event, even
        // if the send did not succeed.
        SharedPreferencesUtil.getInstance(context).setHasUploadRegister(true);
        GameReportHelper.onEventRegister("wechat", true);
    }

    public static void uploadPurchase(Context context) {
        if (SharedPreferencesUtil.getInstance(context).getHasUploadPurcase()) {
            return;
        }
        // Every argument of this purchase event is a constant; nothing comes from an actual order.
        SharedPreferencesUtil.getInstance(context).setHasUploadPurcase(true);
        /*数据归因*/
        GameReportHelper.onEventPurchase("gift", "flower", "008",
                1, "wechat", "¥", true, 1);

    }
}
