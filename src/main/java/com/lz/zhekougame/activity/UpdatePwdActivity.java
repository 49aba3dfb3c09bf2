/*
 * Lets the user set a new password after entering a verification code. The activity builds its
 * views, lets each of two password fields switch between masked and plain text, requests a code,
 * and posts the code and new password once the form passes its checks. Both requests go through
 * HttpUtil to the same ChangePwd.ashx endpoint, one with action GetCode and one with ChangePwd.
 * Each callback parses a JSON object whose "status" string picks the branch. A successful GetCode
 * starts the CountdownYZMTextView countdown and locks the button, and its finish callback unlocks
 * it. mBooleanIsGetYzm stops a second GetCode request from starting while one is pending.
 */
package com.lz.zhekougame.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.utils.FloatShowUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;
import com.lz.zhekougame.view.CountdownYZMTextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {

    /**
     * 遮罩浮层
     */
    private FrameLayout mFrameFloat;

    /**
     * 是否显示第一个密码
     */
    private boolean mBooleanShowPwd;
    /**
     * 是否显示第二个密码
     */
    private boolean mBooleanShowConfirmPwd;
    /**
     * Eye icon for the first password field; its image swaps between the plain and _off mipmaps
     * each time mBooleanShowPwd flips.
     */
    private ImageView mImageShowPwd;
    /**
     * Tap target around that icon; the click handler switches on this view's id, not the icon's.
     */
    private RelativeLayout mRelativePicPwd;
    private EditText mEditPwd;
    private ImageView mImageShowConfirmPwd;
    private RelativeLayout mRelativePicConfirmPwd;
    private EditText mEditConfirmPwd;
    /**
     * Code input; its hint, like the button text, is chosen from mYanZhengType.
     */
    private EditText mEditYuyin;
    private CountdownYZMTextView mTextYuyin;
    private TextView mTextCommit;

    /**
     * Trimmed copies of the two password fields, refreshed on each eye toggle and each commit
     * rather than kept in step with typing.
     */
    private String mPwd;
    private String mConfirmPwd;
    /**
     * Trimmed code text, read only at commit time.
     */
    private String mYanZhengString;
    /**
     * True while a GetCode request is pending; both of its callbacks set it back to false.
     */
    private boolean mBooleanIsGetYzm;
    /**
     * "1" picks the first text of each button/hint pair, any other value the second; initView sets
     * it to "1" and nothing else in this class changes it.
     */
    private String mYanZhengType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        // Must run after setContentView, since every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);

        mRelativePicPwd = findViewById(R.id.rl_forget_showpwd1);
        mRelativePicConfirmPwd = findViewById(R.id.rl_forget_showpwd2);

        mRelativePicPwd.setOnClickListener(mClickListener);
        mRelativePicConfirmPwd.setOnClickListener(mClickListener);

        mImageShowPwd = findViewById(R.id.iv_forget_pwd);
        mImageShowConfirmPwd = findViewById(R.id.iv_forget_confirm);
        mEditPwd = findViewById(R.id.et_forget_pwd);
        mEditConfirmPwd = findViewById(R.id.et_forget_confirmpwd);
        mEditYuyin = findViewById(R.id.et_forget_yanzheng);
        mTextYuyin = findViewById(R.id.tv_forget_yuyin);

        mTextYuyin.setOnClickListener(mClickListener);
        // Kept unclickable while the countdown callback is wired up; the end of initView turns it
        // back on once the label and hint are set.
        mTextYuyin.setClickable(false);
        // When a countdown ends, restores the label for the current type and makes the button
        // tappable again, undoing the lock set after a successful GetCode.
        mTextYuyin.setiOnTimeFinished(new CountdownYZMTextView.IOnTimeFinished() {
            @Override
            public void onTimeFinish() {
                String btnText = "1".equals(mYanZhengType) ? "获取验证码" : "语音验证码";
                mTextYuyin.setText(btnText);
                mTextYuyin.setClickable(true);
            }
        });

        mTextCommit = findViewById(R.id.tv_forget_commit);

        mTextCommit.setOnClickListener(mClickListener);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        // Both flags start false, so the first tap on either eye switches that field to plain
        // text.
        mBooleanShowPwd = false;
        mBooleanShowConfirmPwd = false;
        mYanZhengType = "1";
        // With mYanZhengType set to "1" just above, both ternaries pick their first string.
        String btnText = "1".equals(mYanZhengType) ? "获取验证码" : "语音验证码";
        String editHintText = "1".equals(mYanZhengType) ? "5位手机短信验证码" : "4位手机语音验证码";
        mTextYuyin.setText(btnText);
        mEditYuyin.setHint(editHintText);
        mTextYuyin.setClickable(true);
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
        if (i == R.id.tv_forget_yuyin) {
            // With no type set the tap does nothing; otherwise getYuyinNum decides whether a
            // request may start.
            if (TextUtils.isEmpty(mYanZhengType)) {
                return;
            }
            getYuyinNum();

        } else if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.rl_forget_showpwd1) {
            // Each tap flips the flag. True shows the text through HideReturnsTransformationMethod
            // with the open-eye icon; false masks it with PasswordTransformationMethod and the
            // _off icon.
            if (mBooleanShowPwd) {
                mBooleanShowPwd = false;
                mImageShowPwd.setImageResource(R.mipmap.fl_dl_sj_yj_off);
                mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mBooleanShowPwd = true;
                mImageShowPwd.setImageResource(R.mipmap.fl_dl_sj_yj);
                mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // After the swap, the cursor goes to the trimmed length, e.g. index 6 for "abc123"; an
            // empty field gets no setSelection call.
            mPwd = mEditPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(mPwd)) {
                mEditPwd.setSelection(mPwd.length());
            }

        } else if (i == R.id.rl_forget_showpwd2) {
            // Same toggle for the confirmation field, with its own flag and icon.
            if (mBooleanShowConfirmPwd) {
                mBooleanShowConfirmPwd = false;
                mImageShowConfirmPwd.setImageResource(R.mipmap.fl_dl_sj_yj_off);
                mEditConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mBooleanShowConfirmPwd = true;
                mImageShowConfirmPwd.setImageResource(R.mipmap.fl_dl_sj_yj);
                mEditConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            mConfirmPwd = mEditConfirmPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(mConfirmPwd)) {
                mEditConfirmPwd.setSelection(mConfirmPwd.length());
            }

        } else if (i == R.id.tv_forget_commit) {
            commitPwd();
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: code non-empty, both
     * passwords non-empty, both 6 to 15 characters after trimming, then equal. For example,
     * "abc12" in both fields fails the length check, while "abc123" in both reaches the request.
     */
    private void commitPwd() {
        mYanZhengString = mEditYuyin.getText().toString().trim();
        mPwd = mEditPwd.getText().toString().trim();
        mConfirmPwd = mEditConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(mYanZhengString)) {
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(mConfirmPwd)) {
            ToastUtils.showShortToast("密码不能为空");
            return;
        }
        if (mPwd.length() < 6 || mPwd.length() > 15 || mConfirmPwd.length() < 6 || mConfirmPwd.length() > 15) {
            ToastUtils.showShortToast("请输入6-15位字母或数字密码");
            return;
        }
        if (!mPwd.equals(mConfirmPwd)) {
            ToastUtils.showShortToast("两次输入密码不一致");
            return;
        }

        // Only the first password is sent; the confirmation serves only the local equality check.
        HashMap<String, String> putParams = new HashMap<>();
        putParams.put("action", "ChangePwd");//修改密码
        putParams.put("code", mYanZhengString);//短信验证码
        putParams.put("psw", mPwd);//新密码

        HttpUtil.getInstance().postFormRequest(this,
                "https://api.shop.example//webservice/account/ChangePwd.ashx",
                putParams,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws if "status" or "msg" is missing. The catch below
                            // then shows the network message.
                            String nStatus = jsonObject.getString("status");
                            String nMsg = jsonObject.getString("msg");
                            // Status "0" shows a float in mFrameFloat carrying the URL-decoded
                            // msg; its button hides and empties the float, then finishes the
                            // activity.
                            if ("0".equals(nStatus)) {
                                FloatShowUtil.showPublicFloat(UpdatePwdActivity.this,
                                        mFrameFloat,
                                        "修改成功",
                                        URLDecoder.decode(nMsg),
                                        "知道了",
                                        false,
                                        new IOnBtnClick() {
                                            @Override
                                            public void onClick(Object... objects) {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                finish();
                                            }
                                        });
                            } else if ("-8".equals(nStatus) || "-9".equals(nStatus)) {
                                RequestFailStausUtil.handlerRequestErrorStatus(UpdatePwdActivity.this, result);
                            } else {
                                // Any other status shows the decoded msg as a toast, or nothing if
                                // msg is empty.
                                if (!TextUtils.isEmpty(nMsg)) {
                                    ToastUtils.showShortToast(URLDecoder.decode(nMsg));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("请检查当前网络!");
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A transport failure shows the same network toast as a parse failure.
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }

    /**
     * Sends only action GetCode. The flag set here blocks repeat taps until one of the callbacks
     * clears it.
     */
    private void getYuyinNum() {
        if (mBooleanIsGetYzm) {
            return;
        }
        mBooleanIsGetYzm = true;


        HashMap<String, String> putParams = new HashMap<>();
        putParams.put("action", "GetCode");//获取验证码

        HttpUtil.getInstance().postFormRequest(this,
                "https://api.shop.example//webservice/account/ChangePwd.ashx",
                putParams,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // Cleared before parsing, so a malformed response still lets the user ask
                        // again.
                        mBooleanIsGetYzm = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String nStatus = jsonObject.getString("status");
                            // On "0" the button is locked, and its countdown is reset and then
                            // started with 60L; the finish callback from initView unlocks it.
                            if ("0".equals(nStatus)) {
                                mTextYuyin.setClickable(false);
                                mTextYuyin.reset();
                                mTextYuyin.init(60L);
                            } else if ("-8".equals(nStatus) || "-9".equals(nStatus)) {
                                RequestFailStausUtil.handlerRequestErrorStatus(UpdatePwdActivity.this, result);
                            } else {
                                // msg is read only on this branch, so a "0" response needs no msg
                                // field.
                                String msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                                }
                            }

                        } catch (Exception e) {
                            // Errors are only printed here; unlike commitPwd, no toast appears.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // No message on failure; clearing the flag lets the user tap again.
                        mBooleanIsGetYzm = false;
                    }
                });
    }
}
