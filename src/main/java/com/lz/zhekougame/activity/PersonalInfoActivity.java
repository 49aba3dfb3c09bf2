/*
 * Displays the account profile (avatar, ID or nickname, WeChat and phone binding state) and routes
 * to binding, password, about and logout screens. onResume calls getUserInfo, whose callback fills
 * the views and stores the bind flags mStringBindPhone and mStringBindWx. onPageViewClick reads
 * those flags, so the two binding rows do nothing until a response has arrived.
 * mBooleanIsGetUserInfo blocks overlapping requests and turns most clicks into no-ops while a
 * request is pending. After a WeChat bind result, the profile is reloaded.
 */
package com.lz.zhekougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.bean.UserInfoBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnWxLoginOrBind;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.FloatShowUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class PersonalInfoActivity extends BaseActivity {

    private ImageView mImageUserHead;
    private TextView mTextUserid;
    private TextView mTextWxBind;
    private TextView mTextPhoneBind;
    private FrameLayout mFrameUpdatePwd;
    private TextView mTextLogout;
    private View mViewUpdatePwd;
    /**
     * Bind flags as returned by the server, where "0" means unbound for display. Both stay null
     * until the first successful response, and the click handlers treat null as not loaded.
     */
    private String mStringBindPhone;
    private String mStringBindWx;
    /**
     * True while a user-info request is in flight; it gates both new requests and most click
     * actions.
     */
    private boolean mBooleanIsGetUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        mImageUserHead = findViewById(R.id.iv_head);
        mTextUserid = findViewById(R.id.tv_userid);
        mTextWxBind = findViewById(R.id.tv_wx_bind);
        mTextPhoneBind = findViewById(R.id.tv_phone_bind);
        mFrameUpdatePwd = findViewById(R.id.fl_update_pwd);
        mFrameUpdatePwd.setOnClickListener(mClickListener);
        mViewUpdatePwd = findViewById(R.id.view_update_pwd_line);
        mTextLogout = findViewById(R.id.tv_logout);
        mTextLogout.setOnClickListener(mClickListener);
        FrameLayout frameBindWx = findViewById(R.id.fl_bindwx);
        frameBindWx.setOnClickListener(mClickListener);
        FrameLayout frameBindPhone = findViewById(R.id.fl_bind_phone);
        frameBindPhone.setOnClickListener(mClickListener);
        FrameLayout frameAboutUs = findViewById(R.id.fl_about_us);
        frameAboutUs.setOnClickListener(mClickListener);
        ScrollView scrollviewInfo = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollviewInfo);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the phone-bind or password screen refreshes
        // the shown data.
        getUserInfo();
    }

    private void getUserInfo() {
        if (mBooleanIsGetUserInfo) return;
        mBooleanIsGetUserInfo = true;
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(PersonalInfoActivity.this, "https://service.example//webservice/account/UserInfo.ashx", param,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                        if (userInfoBean.getStatus() == 0) {
                            // The avatar URL arrives URL-encoded and is decoded before Glide loads
                            // it as a circle; an empty or null URL falls back to the bundled
                            // default image.
                            String headurl = userInfoBean.getHeadurl();
                            if (!TextUtils.isEmpty(headurl))
                                GlideUtil.loadCircleBitmap(PersonalInfoActivity.this, mImageUserHead, URLDecoder.decode(headurl));
                            else
                                mImageUserHead.setImageResource(R.mipmap.mrtx);
                            mStringBindPhone = userInfoBean.getBindphone();
                            String phone = userInfoBean.getPhone();
                            mStringBindWx = userInfoBean.getBindwx();
                            String nickname;
                            // The nickname is URL-decoded here and later run through
                            // UnicodeUtil.unicodeToString before display; a missing nickname
                            // becomes an empty string.
                            if (TextUtils.isEmpty(userInfoBean.getNickname())) {
                                nickname = "";
                            } else {
                                nickname = URLDecoder.decode(userInfoBean.getNickname());
                            }
                            if ("0".equals(mStringBindPhone) && "0".equals(mStringBindWx)) {
                                //手机号与微信都未绑定，显示ID，隐藏修改密码与退出登录
                                mTextUserid.setText("ID " + SharedPreferencesUtil.getInstance(PersonalInfoActivity.this).getUserid());
                                mTextWxBind.setText("一键绑定");
                                mTextPhoneBind.setText("立即绑定");
                                mFrameUpdatePwd.setVisibility(View.GONE);
                                mViewUpdatePwd.setVisibility(View.GONE);
                                mTextLogout.setVisibility(View.GONE);
                            } else {//已登录，则根据绑定情况显示手机号，账号，密码
                                // Reached when either flag is not "0", including when one is null,
                                // since "0".equals(null) is false. Example: bindphone "1" and
                                // bindwx "0" show the nickname as the title, the bind prompt on
                                // the WeChat row and the decoded phone number on the phone row.
                                mTextUserid.setText(UnicodeUtil.unicodeToString(nickname));
                                if (!"0".equals(mStringBindWx)) {//已经微信登录或绑定
                                    mTextWxBind.setText(UnicodeUtil.unicodeToString(nickname));
                                } else {//未绑定
                                    mTextWxBind.setText("一键绑定");
                                }
                                if (!"0".equals(mStringBindPhone)) {
                                    // The phone value is URL-decoded like the other text fields
                                    // before display.
                                    mTextPhoneBind.setText(URLDecoder.decode(phone));
                                } else {//未绑定
                                    mTextPhoneBind.setText("立即绑定");
                                }
                                mFrameUpdatePwd.setVisibility(View.VISIBLE);
                                mViewUpdatePwd.setVisibility(View.VISIBLE);
                                mTextLogout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(PersonalInfoActivity.this, result);
                        }
                        // Reset only after the response is handled, which reopens the click
                        // actions and allows the next request.
                        mBooleanIsGetUserInfo = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A network failure just clears the flag; no message is shown and the
                        // views keep their previous content.
                        mBooleanIsGetUserInfo = false;
                    }
                });
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.fl_bindwx == id) {//微信绑定
            // Ignored while loading or before the WeChat flag is known. The display code treats
            // "0" as unbound, but here only a value other than "1" opens the bind dialog, so "1"
            // makes the row inert.
            if (!mBooleanIsGetUserInfo && !TextUtils.isEmpty(mStringBindWx)) {
                if (!"1".equals(mStringBindWx)) {//未绑定
                    FloatShowUtil.showBindWxFloat(PersonalInfoActivity.this, new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                            // Refreshes the profile after the bind dialog reports a result; if a
                            // request is already pending, getUserInfo drops this call.
                            getUserInfo();
                        }
                    });
                }
            }
        } else if (R.id.fl_bind_phone == id) {//手机绑定
            // Needs a loaded phone flag. The screen opens whether bound or not, with the boolean
            // extra "bind" set to true only when the flag is exactly "1".
            if (!mBooleanIsGetUserInfo && !TextUtils.isEmpty(mStringBindPhone)){
                Intent intent = new Intent(PersonalInfoActivity.this, PhoneBind.class);
                intent.putExtra("bind", "1".equals(mStringBindPhone));
                intent.putExtra("title", "绑定手机号");
                startActivity(intent);
            }
        } else if (R.id.fl_update_pwd == id) {
            // These three actions are blocked only while a request is in flight; unlike the
            // binding rows, they work before any profile data has loaded.
            if (mBooleanIsGetUserInfo) return;
            startActivity(new Intent(PersonalInfoActivity.this, UpdatePwdActivity.class));
        } else if (R.id.fl_about_us == id) {
            if (mBooleanIsGetUserInfo) return;
            startActivity(new Intent(PersonalInfoActivity.this, AboutUsActivity.class));
        } else if (R.id.tv_logout == id) {
            if (mBooleanIsGetUserInfo) return;
            // Logout is delegated entirely to PageUtils.turnLogin; this activity does not call
            // finish here.
            PageUtils.turnLogin(PersonalInfoActivity.this);
        }
    }
}
