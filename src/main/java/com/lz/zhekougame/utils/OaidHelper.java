/*
 * Gets the OAID through MdidSdkHelper and passes it to an AppIdsUpdater callback. getDeviceIds
 * sets up the certificate, sets a 5000 ms timeout and starts the SDK with this object as listener,
 * and the SDK answers through onSupport. For the failure codes it logs, getDeviceIds calls
 * onSupport itself with an empty IdSupplierImpl so the callback still runs. loadPemFromAssetFile
 * reads an asset into a string for use as certificate content.
 */
package com.lz.zhekougame.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {

    /**
     * Stays false after a failed InitCert, so each later getDeviceIds call tries the certificate
     * again.
     */
    private boolean isCertInit = false;
    private AppIdsUpdater _listener;
    /**
     * Passed to InitSdk as its log switch.
     */
    public boolean isSDKLogOn = true;

    public final static String TAG = "DemoHelper";


    public final static int HELPER_VERSION_CODE = 20240310;

    public OaidHelper(AppIdsUpdater callback) {
        // A mismatch only logs a warning; setup goes on as normal.
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match.");
        }
        _listener = callback;
    }

    /**
     * 获取设备标识符
     *
     * @param context 上下文
     * @param certPath 证书内容
     */
    public void getDeviceIds(Context context, String certPath) {

        // 证书初始化
        if (!isCertInit) {
            try {
                // Only Error is caught here, so an Exception from InitCert would reach the caller.
                isCertInit = MdidSdkHelper.InitCert(context, certPath);
            } catch (Error e) {
                e.printStackTrace();

            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");

            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // If InitSdk throws an Error, errCode stays 0, falls into the unknown-code branch and no
        // callback runs.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, this);
        } catch (Error e) {
            e.printStackTrace();
        }

        // The codes logged as async delay and sync ok make no call here, leaving the result to the
        // SDK's own onSupport call; an unknown code makes no call either.
        IdSupplierImpl idSupplier = new IdSupplierImpl();

        // 初始化失败时以空的 IdSupplier 回调
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }


    }

    /**
     * 加载 pem 证书文件内容
     *
     * @param context  上下文
     * @param filename 证书文件名
     * @return 证书文件内容
     */
    public static String loadPemFromAssetFile(Context context, String filename) {
        // try-with-resources closes the reader. Every line gets a '\n', including the last, and a
        // read failure returns "".
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * OAID 回调处理
     *
     * @param idSupplier idSupplier
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }

        // For the empty supplier the listener gets whatever getOAID returns there.
        String oaid = idSupplier.getOAID();
        if (_listener != null)
            _listener.OnIdsAvalid(oaid);
    }

    /**
     * OAID设置回调接口
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
