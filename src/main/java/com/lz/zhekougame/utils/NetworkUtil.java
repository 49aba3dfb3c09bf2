/*
 * Returns true when any network whose type name is WIFI or MOBILE, in any letter case, is
 * connected. It scans every entry ConnectivityManager lists, so any other type, such as Ethernet,
 * counts as unavailable.
 */
package com.lz.zhekougame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

        boolean wifi = false, mobile = false;
        for (NetworkInfo item : info) {
            String typeName = item.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI") && item.isConnected()) wifi = true;
            if (typeName.equalsIgnoreCase("MOBILE") && item.isConnected()) mobile = true;
        }
        if (wifi || mobile) {// 只要有一个网络能够使用，就可以去请求了
            return true;
        } else {
            return false;
        }
    }
}
