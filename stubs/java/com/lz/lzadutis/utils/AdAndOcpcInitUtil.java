// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. No ad or OCPC SDK runs here, so there is nothing to start.
package com.lz.lzadutis.utils;

import android.app.Application;
import android.content.Context;

public class AdAndOcpcInitUtil {

    public static void initAdSdks(Context context) {
    }

    public static void initIds(Application application, String appid, String unionid, long channelid,
                               String screck, String appName) {
    }
}
