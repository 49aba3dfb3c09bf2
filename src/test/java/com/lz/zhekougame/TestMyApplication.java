/*
 * Prepares each test's Application before MyApplication.onCreate runs: it nulls the listed
 * singletons' instance fields, waits for the server, and copies an OkHttp client's SSL settings
 * into the HttpsURLConnection defaults. onTerminate then waits for the app's OkHttp calls to end.
 */
package com.lz.zhekougame;

import com.lz.zhekougame.utils.FileDownLoad.SSLTrustManager;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;
import java.lang.reflect.Modifier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Robolectric uses this in place of MyApplication (the "Test" prefix) for every test. Robolectric
 * makes a new Application per test but keeps the app's static singletons, which would carry one
 * test's preferences, activities and listeners into the next: they are dropped first. The app
 * starts once the server stand-in (started by the build beside the tests) listens, and the test
 * host trusts the stand-in's self-signed certificate as a phone trusts the real server's: image
 * and SVGA loads (Glide, the SVGA stand-in) go through HttpsURLConnection.
 */
public class TestMyApplication extends MyApplication {

    /**
     * Each name must resolve through Class.forName, or the Application fails to start.
     */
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
                    // Only static, non-final fields whose type is the class itself are set to
                    // null; final fields and fields of any other type keep their values across
                    // tests.
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls
                            && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // Both steps happen before super.onCreate, so the app's startup work already finds
            // cleared singletons, a listening server and the new socket defaults.
            TestSupport.waitForServer();
            trustStandIn();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Robolectric ends each test with this. The app's HTTP replies reach the main thread through a
     * Handler; one still on its way would be run while the next test is set up, before that test's
     * host exists. The test waits for the app's requests to finish, so their replies stay in this
     * test's queue, which Robolectric drops.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // The client is read from HttpUtil's private field by reflection, because only its
        // dispatcher knows how many calls are still running.
        Dispatcher dispatcher = ReflectionHelpers.<OkHttpClient>getField(HttpUtil.getInstance(), "mOkHttpClient")
                .dispatcher();
        // Polls every 20 ms for at most 10 s; an interrupt ends the wait early, and any calls
        // still running after that are left as they are.
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The same trust the app's own OkHttp clients get (SSLTrustManager), for HttpsURLConnection. */
    private static void trustStandIn() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLTrustManager.addVerify(builder);
        OkHttpClient trusting = builder.build();
        // These defaults are static, so they apply to every HttpsURLConnection opened later in the
        // same JVM, across all tests.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.sslSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(trusting.hostnameVerifier());
    }
}
