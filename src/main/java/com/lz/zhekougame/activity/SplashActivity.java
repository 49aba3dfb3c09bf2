/*
 * Fills a full-screen container with an open-screen ad from AdPlayUtil and closes itself only from
 * the ad callbacks. On success it reports the ad action under the splash2 scene and then finishes.
 * On failure it finishes at once.
 */
package com.lz.zhekougame.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.Config;
import com.lz.zhekougame.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;

/**
 * Splash screen shown when the app comes back to the foreground after the cooldown. It plays a
 * splash ad over the whole screen and closes when the ad ends or fails.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);

        FrameLayout frameSplashContainer = findViewById(R.id.splash_container);
        int width = ScreenUtils.getScreenWidth(this);
        // Height adds the status bar to the screen height because the translucent status bar lets
        // the ad draw behind it; for example, 2160 + 72 gives 2232 px.
        int height = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        AdPlayUtil.getInstance(this).playKpAd(this, frameSplashContainer, width, height, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean adShowBean) {
            }

            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                // With a null adSuccessBean the report is skipped, but the page still closes.
                if (adSuccessBean != null) {
                    // "kp2" tags this report as the back-to-foreground splash ad.
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, Config.AdScene.splash2,
                            adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                }
                finish();
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash ad shows; the ad callbacks close this page.
    }
}
