/*
 * Sets up app-wide state once per process, in onCreate, before any activity starts. It registers
 * lifecycle callbacks that keep AppManager's activity list in step with created, resumed and
 * destroyed pages. It then prepares ApkFile, reads the channel id from the manifest meta-data and
 * passes it to LocalGameUtil, and finally initialises SvgaUtil, so pages can use these helpers
 * from their first onCreate.
 */
package com.lz.zhekougame;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lz.zhekougame.utils.ApkFile;
import com.lz.zhekougame.utils.AppManager;
import com.lz.zhekougame.utils.LocalGameUtil;
import com.lz.zhekougame.utils.svga.SvgaUtil;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed page moves to the top.
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Pairs with the adds above, so a destroyed page leaves AppManager's list.
                AppManager.getInstance().removeActivity(activity);
            }
        });

        ApkFile.init(this);

        long channelid = 0;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing LZ_CHANNEL_ID, and a manifest without
            // meta-data makes metaData null, which throws and is caught here; either way channelid
            // stays 0.
            channelid = appInfo.metaData.getInt("LZ_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No ad-platform appid, unionid or secret is set: they are passed empty.
        LocalGameUtil.init(this, "", "", channelid, "", getString(R.string.app_name), "");
        SvgaUtil.initApplication(this);
    }
}
