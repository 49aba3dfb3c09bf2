/*
 * Phone-number and password login screen. initView binds the views and routes every click through
 * one shared listener into onPageViewClick, which opens the agreement pages, toggles password
 * visibility, opens the password-recovery page or starts a login. startLogin checks the agreement
 * box and the inputs, then posts the credentials as a form. On a success status the callback
 * stores the user id and token, notifies and reloads IndexActivity if it is open, and closes the
 * screen. The "fh_status" extra, when "1", hides the back icon and makes the system back press do
 * nothing.
 */
package com.lz.zhekougame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.AppManager;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;
import com.lz.zhekougame.view.CheckBoxView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 手机号码登录
 */
public class PhoneLoginActivity extends BaseActivity {
    private LinearLayout mLinearTurnWxLogin;
    private EditText mEditPhone;
    private EditText mEditPWD;
    private CheckBoxView mCheckBoxView;
    private TextView mTextLogin;
    private LinearLayout mLinearForgetPwd;
    private ImageView mImageShowPwd;
    /**
     * True while the password is shown as plain text; starts false in initView to match the masked
     * default of the field.
     */
    private boolean mBooleanShowPwd;
    private TextView mTextXieyi;
    private TextView mTextZhengCe;
    /**
     * Raw "fh_status" intent extra; only the exact string "1" changes behaviour, and null or any
     * other value keeps normal back navigation.
     */
    private String mStringFHStatus;
    /**
     * In-flight guard for the login request. It is set before posting and cleared on every failure
     * path, so repeated taps cannot send parallel requests. On success it stays set because the
     * activity finishes.
     */
    private boolean mBooleanIsPhoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        mStringFHStatus = getIntent().getStringExtra("fh_status");
        ImageView mImageBackFH = findViewById(R.id.iv_back);
        mImageBackFH.setOnClickListener(mClickListener);

        // With "1" the back icon is hidden here and onBackPressed ignores back presses, so this
        // screen offers no back exit.
        if ("1".equals(mStringFHStatus)) {
            mImageBackFH.setVisibility(View.GONE);
        } else {
            mImageBackFH.setVisibility(View.VISIBLE);
        }
        mLinearTurnWxLogin = findViewById(R.id.ll_wxlogin);
        mLinearTurnWxLogin.setOnClickListener(mClickListener);

        mCheckBoxView = findViewById(R.id.cb_xieyi);
        // The agreement box always starts unchecked, so startLogin refuses to log in until the
        // user ticks it.
        mCheckBoxView.setChecked(false);
        mEditPhone = findViewById(R.id.et_phone);
        mEditPWD = findViewById(R.id.et_pwd);
        mTextLogin = findViewById(R.id.tv_login);
        mTextLogin.getPaint().setFakeBoldText(true);
        mTextLogin.setOnClickListener(mClickListener);

        mLinearForgetPwd = findViewById(R.id.ll_forget_pwd);
        mLinearForgetPwd.setOnClickListener(mClickListener);

        mImageShowPwd = findViewById(R.id.iv_showpwd);
        mImageShowPwd.setOnClickListener(mClickListener);
        mBooleanShowPwd = false;

        mTextXieyi = findViewById(R.id.tv_xieyi);
        mTextXieyi.setOnClickListener(mClickListener);
        mTextZhengCe = findViewById(R.id.tv_zhengce);
        mTextZhengCe.setOnClickListener(mClickListener);
    }

    @Override
    public void onBackPressed() {
        // super is skipped for "1", which swallows the press; any other value, null included,
        // closes the page normally.
        if (!"1".equals(mStringFHStatus)) {
            super.onBackPressed();
        }
    }

    private void onPageViewClick(View view) {
        // The anti-shake check returning true means the click is dropped, which filters rapid
        // repeat taps before any branch runs.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_xieyi) {
//            跳转用户协议webview
            try {
                ClickBean bean = new ClickBean();
                JSONObject mJsonObjectConfig = new JSONObject();
                bean.setMethod("WebView");
                mJsonObjectConfig.put("url", UrlFianl.USER_XIEYI);
                bean.setConfig(mJsonObjectConfig);
                ClickUtil.click(this, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (id == R.id.tv_zhengce) {
            //跳转隐私协议
            try {
                ClickBean bean = new ClickBean();
                JSONObject mJsonObjectConfig = new JSONObject();
                bean.setMethod("WebView");
                mJsonObjectConfig.put("url", UrlFianl.USER_ZHENGCE);
                bean.setConfig(mJsonObjectConfig);
                ClickUtil.click(this, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (id == R.id.iv_back) {
            finish();
            return;
        }
        if (id == R.id.ll_wxlogin) {
            // The current page is finished before PageUtils.turnLogin is called, so going back
            // from the next page does not return here.
            finish();
            PageUtils.turnLogin(this);
            return;
        }
        if (id == R.id.tv_login) {
            startLogin();
            return;
        }
        if (id == R.id.ll_forget_pwd) {
            //找回密码
            Intent mIntentForget = new Intent();
            // PhoneBind is reused for recovery: bind=false plus the title, head and bottom texts
            // set its mode and wording.
            mIntentForget.setClass(PhoneLoginActivity.this, PhoneBind.class);
            mIntentForget.putExtra("title", "找回密码");
            mIntentForget.putExtra("bind", false);
            mIntentForget.putExtra("head", "为保证帐号信息安全，找回密码需进行验证码验证");
            mIntentForget.putExtra("bottom", "如未绑定手机，请回登录页面选择\"微信快速登录\"");
            startActivity(mIntentForget);
            return;
        }
        if (id == R.id.iv_showpwd) {
            // Each tap flips the flag and swaps both the icon and the field's transformation
            // method, for example masked to plain text on the first tap.
            if (mBooleanShowPwd) {
//                默认密码
                mBooleanShowPwd = false;
                mImageShowPwd.setImageResource(R.mipmap.dl_ck);
                mEditPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
//                明文密码
                mBooleanShowPwd = true;
                mImageShowPwd.setImageResource(R.mipmap.fl_dl_sj_yj);
                mEditPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

            // Changing the transformation method resets the cursor, so it is moved to the end of
            // the trimmed text. An empty field is skipped.
            String strPwd = mEditPWD.getText().toString().trim();
            if (!TextUtils.isEmpty(strPwd)) {
                mEditPWD.setSelection(strPwd.length());
            }
            return;
        }
    }

    private void startLogin() {
        // The agreement check runs before the inputs are read, so an unticked box is reported even
        // when the fields are empty.
        if (mCheckBoxView == null || !mCheckBoxView.isChecked()) {
            ToastUtils.showShortToast("请先勾选同意用户协议与隐私政策");
            return;
        }
        String strPhone = mEditPhone.getText().toString().trim();
        String strPwd = mEditPWD.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty and shows the
        // "cannot be empty" toast.
        if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strPwd)) {
            ToastUtils.showShortToast("账号密码不能为空");
            return;
        }
        // A request is already pending, so this tap is ignored silently and sends no second
        // request.
        if (mBooleanIsPhoneLogin) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // The flag is set only after all validation passes, so a rejected tap never blocks later
        // attempts.
        mBooleanIsPhoneLogin = true;
        HashMap<String, String> mHashMapPar = new HashMap<>();
        mHashMapPar.put("phone", strPhone);
        mHashMapPar.put("psw", strPwd);
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//webservice/base/LoginPhone.ashx", mHashMapPar, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body or an unparsable bean just clears the guard, with no toast, so the
                // user can tap login again.
                if (TextUtils.isEmpty(result)) {
                    mBooleanIsPhoneLogin = false;
                    return;
                }
                UserAccountBean mUserBean = mGson.fromJson(result, UserAccountBean.class);
                if (mUserBean == null) {
                    mBooleanIsPhoneLogin = false;
                    return;
                }
                // Status 0 means success; any other status is passed to RequestFailStausUtil and
                // the server message is shown.
                if (mUserBean.getStatus() == 0) {
                    String userId = mUserBean.getUserid();
                    String strToken = mUserBean.getToken();
                    // The user id is written only when non-empty, but the token is written
                    // whatever its value.
                    if (!TextUtils.isEmpty(userId)) {
                        SharedPreferencesUtil.getInstance(PhoneLoginActivity.this).setUserid(userId);
                    }
                    SharedPreferencesUtil.getInstance(PhoneLoginActivity.this).setToken(strToken);
//                            回调登录状态到首页
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        IndexActivity indexActivity = (IndexActivity) activity;
                        // The IndexActivity callback fires once and is then cleared, so a later
                        // login does not call it again. The pages are reloaded even when no
                        // callback is set.
                        if (indexActivity.getiOnWxLoginOrBind() != null) {
                            indexActivity.getiOnWxLoginOrBind().onBindOrLoginResult(mUserBean);
                            indexActivity.setiOnWxLoginOrBind(null);
                        }
                        indexActivity.reloadMainWebs();
                    }
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(PhoneLoginActivity.this, result);
                    if (!TextUtils.isEmpty(mUserBean.getMsg())) {
                        // The message arrives URL-encoded and is decoded before it is shown, for
                        // example %E7%99%BB becomes its Chinese character.
                        ToastUtils.showShortToast(URLDecoder.decode(mUserBean.getMsg()));
                    }
                    mBooleanIsPhoneLogin = false;
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only clears the guard; no message is shown here.
                mBooleanIsPhoneLogin = false;
            }
        });
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initView
     * attaches it to each clickable view.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}
