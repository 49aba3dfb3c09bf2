/*
 * Reads the telephony device id when the shared HTTP client says it needs one, posts to the
 * account service and reports success through an IOnSuccess callback.
 * requestReadPhoneStateAndSycSer is the entry point from an activity. On API levels up to P it
 * either asks for READ_PHONE_STATE or, if that is already granted, calls resetDeviceidAndOaid.
 * That method stores a non-empty id on the HttpUtil singleton before posting. A reply with status
 * 0 fires the callback, any other status goes to RequestFailStausUtil, and a network failure shows
 * a toast.
 */
package com.lz.zhekougame.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lz.zhekougame.interfac.IOnSuccess;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONObject;

public class CheckDeviceidUtil {
    public static void requestReadPhoneStateAndSycSer(Activity context,
                                                      final IOnSuccess iOnsuccess) {
        if (context == null)
            return;
        // Above P the method returns without asking for the permission or posting, so the callback
        // never fires on those versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return;
        }
        int checkResult = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            // This path only shows the permission request: nothing is read or posted and the
            // callback does not run.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
        } else {
            // 已经授权
            resetDeviceidAndOaid(context, new IOnSuccess() {
                @Override
                public void onSuccess() {
                    if (iOnsuccess != null) {
                        iOnsuccess.onSuccess();
                    }
                }
            });
        }

    }

    public static void resetDeviceidAndOaid(final Context context, final IOnSuccess iOnsuccess) {
        if (context == null) {
            return;
        }
        // Any exception from reading the id is swallowed so the post below still runs; that
        // includes the SecurityException getDeviceId throws without the permission.
        try {
            // The id is read only when HttpUtil reports it needs resetting, and an empty id leaves
            // the stored value as it was.
            if (HttpUtil.getInstance().needResetDeviceid()) {
                final String deviceid = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (!TextUtils.isEmpty(deviceid)) {
                    HttpUtil.getInstance().setmStringDeviceid(deviceid);
                }
            }

        } catch (Exception e) {

        }

        // The post goes out even when no id was read or the id was empty.
        HttpUtil.getInstance().postFormRequest(context,
                "https://api.host.example//webservice/account/UpdateDeviceid.ashx", null
                ,
                "", new HttpUtil.DataCallBack() {

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a status key keeps -1 and takes the error path. Text
                        // that is not JSON throws from the constructor, which requestSuccess is
                        // declared to pass on.
                        int status = -1;
                        if (jsonObject.has("status")) {
                            status = jsonObject.getInt("status");
                        }
                        if (status == 0) {
                            if (iOnsuccess != null) {
                                iOnsuccess.onSuccess();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                        }

                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("请检查当前网络!");

                    }
                });
    }
}
