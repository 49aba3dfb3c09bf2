/*
 * With a non-null application it starts file downloading and toasts, saves the app name and
 * company in SharedPreferencesUtil, and passes the ids, channel and name to
 * AdAndOcpcInitUtil.initIds.
 */
package com.lz.zhekougame.utils;

import android.app.Application;

import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.FileDownLoad.FileDownLoadUtil;

public class LocalGameUtil {
    public static void init(Application application, String appid, String unionid, long channelid,
                            String screck, String appName, String appCompany
    ) {
        if (application == null) {
            return;
        }
        FileDownLoadUtil.init(application);
        ToastUtils.init(application);
        SharedPreferencesUtil.getInstance(application).setAppCompany(appCompany);
        SharedPreferencesUtil.getInstance(application).setAppName(appName);
        AdAndOcpcInitUtil.initIds(application, appid, unionid, channelid, screck, appName);
    }
}
