/*
 * Shows the app label and version read from PackageManager and sends every tap through one click
 * handler guarded by mAntiShake. Cancellation runs in ZhuXiaoActivity for a result, and a
 * confirmed cancellation sends the user to login and closes this page.
 */
package com.lz.zhekougame.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;

/**
 * 关于我们: app name and version, the agreement and privacy pages, and account cancellation. A long
 * press on the version opens the debug page.
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Request code that ties the cancellation result back to onActivityResult; both places must
     * use this constant.
     */
    private static final int REQUEST_ZHUXIAO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        TextView textAppName = findViewById(R.id.tv_app_name);
        TextView textVersion = findViewById(R.id.tv_version);
        // If the package lookup fails, both text views keep their layout text and the long press
        // still opens the debug page.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textAppName.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()));
            // A versionName of 1.2 is shown as V1.2.
            textVersion.setText("V" + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, DebugActivity.class));
                return true;
            }
        });

        FrameLayout frameXieyi = findViewById(R.id.fl_xieyi);
        frameXieyi.setOnClickListener(mClickListener);
        FrameLayout frameZhengce = findViewById(R.id.fl_zhengce);
        frameZhengce.setOnClickListener(mClickListener);
        FrameLayout frameZhuxiao = findViewById(R.id.fl_zhuxiao);
        frameZhuxiao.setOnClickListener(mClickListener);
    }

    /**
     * Every click listener on this page funnels into onPageViewClick, so the anti-shake check
     * covers all of them.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // When mAntiShake.check returns true the tap is dropped before any page opens or closes.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_xieyi) {
            PageUtils.openWebPage(this, UrlFianl.USER_XIEYI);
        } else if (id == R.id.fl_zhengce) {
            PageUtils.openWebPage(this, UrlFianl.USER_ZHENGCE);
        } else if (id == R.id.fl_zhuxiao) {
            // Started for a result rather than plainly, so the outcome comes back tagged with
            // REQUEST_ZHUXIAO.
            startActivityForResult(new Intent(AboutUsActivity.this, ZhuXiaoActivity.class), REQUEST_ZHUXIAO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ZhuXiaoActivity returns zhuxiao_status=true only after the account was cancelled.
        if (requestCode == REQUEST_ZHUXIAO && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("zhuxiao_status", false)) {
            // turnLogin runs before finish, so this activity is still alive to act as the context
            // for the login page.
            PageUtils.turnLogin(this);
            finish();
        }
    }
}
