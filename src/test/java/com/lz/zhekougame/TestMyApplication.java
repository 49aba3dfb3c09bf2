package com.lz.zhekougame;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric uses this in place of MyApplication (the "Test" prefix) for every test. Robolectric
 * makes a new Application per test but keeps the app's static singletons, which would carry one
 * test's preferences, activities and listeners into the next: they are dropped first. The app
 * starts once the server stand-in (started by the build beside the tests) listens.
 */
public class TestMyApplication extends MyApplication {

    private static final String[] SINGLETONS = {
            "com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil",
            "com.lz.zhekougame.utils.AppManager",
            "com.lz.zhekougame.utils.HTTPUtils.HttpUtil",
            "com.lz.zhekougame.utils.DialogUtil",
            "com.lz.zhekougame.utils.LitteGameUtils.SoundPoolUtil",
            "com.lz.zhekougame.utils.FileDownLoad.DownloadListenerToWebInstance",
            "com.lz.zhekougame.utils.FileDownLoad.ZksyAdDownListenerManager",
            "com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil",
            "com.lz.lzadutis.utils.AdUtils.AdPlayUtil",
    };

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Class<?> cls = Class.forName(name);
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls
                            && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            TestSupport.waitForServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
