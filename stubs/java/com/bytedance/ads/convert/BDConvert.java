// Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert), which no registry serves: only the
// members this app calls. Conversion tracking is not done here; the call is accepted.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {

    private static final BDConvert sInstance = new BDConvert();

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return sInstance;
    }

    public void init(Context context, AppLog appLog) {
    }
}
