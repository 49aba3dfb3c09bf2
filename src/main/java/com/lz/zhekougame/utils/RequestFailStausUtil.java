/*
 * Parses a server reply and decodes its msg. For the two account statuses it toasts msg and sends
 * the user to the login overlay of IndexActivity through PageUtils.turnLogin; for other statuses
 * it toasts only when showMsg is set.
 */
package com.lz.zhekougame.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Shared handling of a reply whose status is not 0.
 */
public class RequestFailStausUtil {

    /**
     * Acts only on -8 (login no longer valid) and -9 (account blocked): shows msg and goes to the
     * login overlay. Other statuses are left to the caller.
     */
    public static void handlerRequestErrorStatus(Context context, String result) {
        handlerRequestErrorStatus(context, result, false);
    }

    /**
     * showMsg true also shows msg for the other statuses.
     */
    public static void handlerRequestErrorStatus(Context context, String result, boolean showMsg) {
        // A null context or an empty reply does nothing; a reply that is not JSON is logged and
        // shows nothing.
        if (context == null || TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing status reads as -1, so it is handled like any other status.
            int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
            if (!TextUtils.isEmpty(msg)) {
                // The one-argument decode uses the platform default charset and turns '+' into a
                // space.
                msg = URLDecoder.decode(msg);
            }
            if (status == -8 || status == -9) {
                // An empty msg shows no toast, because ToastUtils skips it, but the login redirect
                // still happens.
                ToastUtils.showShortToast(msg);
                PageUtils.turnLogin(context);
            } else if (showMsg) {
                ToastUtils.showShortToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
