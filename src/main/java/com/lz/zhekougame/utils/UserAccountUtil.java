/*
 * Decides VIP access from the account flags stored in SharedPreferencesUtil.
 */
package com.lz.zhekougame.utils;

import android.content.Context;

import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * VIP only when stored as VIP, and for a debug account only until its expiry.
     */
    public static boolean canUseVip(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        if (!sp.isVip()) {
            return false;
        }
        // The expiry is compared with currentTimeMillis, so it is read as epoch milliseconds; a
        // VIP that is not a debug account never expires here.
        return !sp.isDebugAccount() || System.currentTimeMillis() < sp.getDebugAccountExpire();
    }
}
