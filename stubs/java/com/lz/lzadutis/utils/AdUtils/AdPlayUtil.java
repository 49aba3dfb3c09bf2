// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. No ad SDK runs here: every play reports playFailed (no ad was shown), posted to the main thread.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    private static AdPlayUtil sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdPlayUtil() {
    }

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdPlayUtil();
        }
        return sInstance;
    }

    /** Splash ad. */
    public void playKpAd(Activity activity, ViewGroup container, int width, int height, AdPlayStatus status) {
        reportNoAd(status);
    }

    /** Rewarded video ad. */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        reportNoAd(status);
    }

    /** Full-screen video ad. */
    public void playQpAd(Activity activity, AdPlayStatus status) {
        reportNoAd(status);
    }

    /** Interstitial ad. */
    public void playCpAd(Activity activity, AdPlayStatus status) {
        reportNoAd(status);
    }

    private void reportNoAd(final AdPlayStatus status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    status.playFailed(new AdErrorBean());
                }
            }
        });
    }

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }
}
