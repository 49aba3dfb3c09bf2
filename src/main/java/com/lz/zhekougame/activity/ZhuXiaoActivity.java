/*
 * Shows a page from which the user asks the server to write off the current account, guarded by
 * two dialogs. The start button opens a confirmation dialog, and choosing index 0 calls
 * startZhuxiao, which posts action WriteOff to account.ashx. A response with status 0 opens a
 * one-button notice. Its index 0 clears the stored preferences, sets RESULT_OK with a boolean
 * extra "zhuxiao_status" of true, and finishes. A non-zero or missing status leaves the page as it
 * is.
 */
package com.lz.zhekougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.DialogUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this, true);

        RelativeLayout relativeBack = findViewById(R.id.rl_back);
        relativeBack.setOnClickListener(mClickListener);

        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds over-scroll bounce to the scroll view through the OverScrollDecoratorHelper
        // library.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        TextView textStartZx = findViewById(R.id.tv_start_zhuxiao);
        textStartZx.setOnClickListener(mClickListener);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // Clicks that mAntiShake.check flags are dropped before any branch runs.
        if (mAntiShake.check(view)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.rl_back) {
            finish();
        } else if (i == R.id.tv_start_zhuxiao) {
            // Opens a two-button dialog; the callback gets the tapped index in objects[0], and
            // only index 0 goes on to the request.
            DialogUtil.getInstance().showZhuxiaoDialog(this,
                    "温馨提示",
                    "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!",
                    "开始注销",
                    "取消注销",
                    true,
                    new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            // A callback with null or empty arguments does nothing.
                            if (objects != null &&
                                    objects.length > 0) {
                                // 0 为确认按钮
                                int index = (int) objects[0];
                                if (index == 0) {
                                    startZhuxiao();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Posts action WriteOff with no other form fields.
     */
    private void startZhuxiao() {
        HashMap<String, String> putParams = new HashMap<>();
        putParams.put("action", "WriteOff");

        HttpUtil.getInstance().postFormRequest(this,
                "https://api.shop.example//webservice/account/account.ashx",
                putParams,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body is ignored. JSON errors are not caught here and leave
                        // requestSuccess through its throws clause.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status becomes -1 and is treated like any non-zero status: no
                        // dialog and no message.
                        int nStatus = jsonObject.has("status") ?
                                jsonObject.getInt("status") : -1;
                        if (nStatus == 0) {
                            // This notice passes an empty second label, and only index 0 clears
                            // data and closes the page.
                            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this,
                                    "温馨提示",
                                    "感谢使用，您的账号已注销成功！",
                                    "知道了",
                                    "",
                                    false,
                                    new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objects) {
                                            if (objects != null &&
                                                    objects.length > 0) {
                                                int index = (int) objects[0];
                                                if (index == 0) {
                                                    // Local login data is cleared before the result is
                                                    // set and the activity finishes.
                                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setIsWxLogin(false);
                                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                                    Intent zhuxiaoIntent = new Intent();
                                                    zhuxiaoIntent.putExtra("zhuxiao_status", true);
                                                    // The activity that receives this result can read
                                                    // "zhuxiao_status" = true from the returned Intent.
                                                    setResult(RESULT_OK, zhuxiaoIntent);
                                                    ZhuXiaoActivity.this.finish();
                                                }
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A transport failure only shows the network toast, and the page stays
                        // open.
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }
}
