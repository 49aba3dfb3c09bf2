/*
 * Runs one screen for two flows: binding a phone number to the account, or resetting the password
 * by phone. The flow is chosen by whether the "bottom" intent extra is non-empty. onCreate reads
 * the extras and initView wires the views; if the account is already bound, it fetches and shows
 * the bound number. Every click passes through mClickListener to onPageViewClick, which toggles
 * password visibility, asks for a verification code through getYuYinNum, or submits through
 * commitPhoneAndPwd. Each request posts form fields and reads a JSON reply: status "0" means
 * success, "-8"/"-9" go to RequestFailStausUtil, and anything else shows the URL-decoded msg.
 */
package com.lz.zhekougame.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 手机绑定和重置密码
 */
public class PhoneBind extends BaseActivity {

    /**
     * Read and trimmed again on every submit; the phone and code fields get the phone keypad input
     * type in initView.
     */
    private EditText mEditPhoneNum,mEditYanZheng,mEditPwd,mEditConfirmPwd;
    private ImageView mImagePwd,mImageConfirmPwd;
    private TextView mTextCommit,mTextTitle;

    private FrameLayout mFrameFloat; //显示提示框

    //语音验证
    private CountdownYZMTextView mTextYuyin;

    /**
     * Trimmed snapshots of the inputs, taken just before each check or request rather than kept
     * live.
     */
    private String mPhoneNum,mYanZhengString,mPwd,mConfirmPwd;

    /**
     * Set before a code request and cleared in both the success and failure callbacks, so a second
     * tap while a request is in flight returns early.
     */
    private boolean mBooleanIsGetYzm; //是否正在获取验证码
    /**
     * Both start false in initView, so the first tap on either eye icon takes the "show" branch.
     */
    private boolean mBooleanShowPwd,mBooleanShowConfirmPwd; //显示隐藏密码

    /**
     * "1" selects the SMS labels; any other value would select the voice labels. The shown code
     * only ever assigns "1".
     */
    private String mYanZhengType = "1"; //默认短信

    private TextView mTextHeadDes,mTextBottomDes;

    /**
     * Only one is visible: mLinearBind when the "bind" extra is true, otherwise mLinearUnbind with
     * the input fields.
     */
    private LinearLayout mLinearBind,mLinearUnbind;//已经绑定和未绑定
    private TextView mTextBindNum;
    String mStringTitle;
    /**
     * Comes from the "bind" intent extra and defaults to false when the extra is absent.
     */
    private boolean mBooleanBind; //是否已经绑定

    /**
     * A non-empty mStringBottomDes is what switches both the code request and the submit to the
     * reset-password requests.
     */
    private String mStringHeadDes,mStringBottomDes;

    /**
     * Set to 2 in initView when bottom text is supplied; request routing itself tests
     * mStringBottomDes directly.
     */
    private int mType = 1;//1手机绑定 2重置密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        // A missing extra yields null, which TextUtils.isEmpty treats as empty in initView.
        mStringTitle = getIntent().getStringExtra("title");

        mStringHeadDes = getIntent().getStringExtra("head");
        mStringBottomDes = getIntent().getStringExtra("bottom");
        mBooleanBind = getIntent().getBooleanExtra("bind",false);

        initView();
    }

    private void initView(){
        ScreenUtils.hideSystemUI(PhoneBind.this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(PhoneBind.this,true);

        mFrameFloat = findViewById(R.id.fl_float);

        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mTextTitle = findViewById(R.id.tv_title);
        // With no title extra the title is cleared, rather than keeping the text from the layout.
        if (!TextUtils.isEmpty(mStringTitle)){
            mTextTitle.setText(mStringTitle);
        }else{
            mTextTitle.setText("");
        }

        //tv_phone_bind_head_des  tv_phone_bind_bottom_des
        mTextHeadDes = findViewById(R.id.tv_phone_bind_head_des);
        mTextBottomDes = findViewById(R.id.tv_phone_bind_bottom_des);
        // The head and bottom texts replace the layout text only when supplied.
        if (!TextUtils.isEmpty(mStringHeadDes)){
            mTextHeadDes.setText(mStringHeadDes);
        }
        if (!TextUtils.isEmpty(mStringBottomDes)){
            mTextBottomDes.setText(mStringBottomDes);
            mType = 2;
        }

        mTextYuyin = findViewById(R.id.tv_phone_bind_yuyin);
        mTextYuyin.setOnClickListener(mClickListener);
        // The code button starts disabled and is enabled below only in the unbound branch. In the
        // bound branch it stays unclickable.
        mTextYuyin.setClickable(false);
        // When the countdown ends, this restores the label for the current code type and
        // re-enables the button. It pairs with setClickable(false) in getYuYinNum's success path.
        mTextYuyin.setiOnTimeFinished(new CountdownYZMTextView.IOnTimeFinished() {
            @Override
            public void onTimeFinish() {
                String buttonText = "1".equals(mYanZhengType) ? "获取验证码" : "语音验证码";
                mTextYuyin.setText(buttonText);
                mTextYuyin.setClickable(true);
            }
        });
        mEditPhoneNum = findViewById(R.id.et_phone_bind_phonenum);

        mEditYanZheng = findViewById(R.id.et_phone_bind_yanzheng);
        mEditPwd = findViewById(R.id.et_phone_bind_pwd);
        mEditConfirmPwd = findViewById(R.id.et_phone_bind_confirmpwd);

        mEditPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditYanZheng.setInputType(InputType.TYPE_CLASS_PHONE);

        mImagePwd = findViewById(R.id.iv_phone_bind_pwd);
        mImageConfirmPwd = findViewById(R.id.iv_phone_bind_confirmpwd);

        mImagePwd.setOnClickListener(mClickListener);
        mImageConfirmPwd.setOnClickListener(mClickListener);

        mTextCommit = findViewById(R.id.tv_phone_bind_commit);
        mTextCommit.setOnClickListener(mClickListener);

        //ll_phone_bind  ll_phone_unbind tv_phone_bind_bindnumber
        mLinearBind = findViewById(R.id.ll_phone_bind);
        mLinearUnbind = findViewById(R.id.ll_phone_unbind);
        mTextBindNum = findViewById(R.id.tv_phone_bind_bindnumber);
        // A bound account shows the bound panel and loads its number from the server. An unbound
        // account shows the input panel with SMS labels.
        if (mBooleanBind){
            mLinearBind.setVisibility(View.VISIBLE);
            mLinearUnbind.setVisibility(View.GONE);

            //获取绑定的手机号码
            toGetBindNum();
        }else{
            mLinearBind.setVisibility(View.GONE);
            mLinearUnbind.setVisibility(View.VISIBLE);

            mYanZhengType = "1";
            // With type "1" the button reads "获取验证码" and the hint reads "5位手机短信验证码".
            String buttonText = "1".equals(mYanZhengType) ? "获取验证码" : "语音验证码";
            String hintText = "1".equals(mYanZhengType) ? "5位手机短信验证码" : "4位手机语音验证码";
            mTextYuyin.setText(buttonText);
            mEditYanZheng.setHint(hintText);
            mTextYuyin.setClickable(true);
        }

        mBooleanShowPwd = false;
        mBooleanShowConfirmPwd = false;
    }

    //获取绑定的手机号码
    private void toGetBindNum(){
        // Posts action GetPhoneNo. getString throws when "msg" or "phone" is absent, so such a
        // reply ends in the catch and the number stays hidden.
        HashMap<String,String> params = new HashMap<>();
        params.put("action","GetPhoneNo");
        HttpUtil.getInstance().postFormRequest(PhoneBind.this, "https://app.example//webservice/account/BindPhone.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    jsonObject.getString("msg");
                    // Any status other than "0" passes the whole raw reply to the shared error
                    // handler.
                    if ("0".equals(status)){
                        String phone = jsonObject.getString("phone");

                        mTextBindNum.setText(phone);
                        mTextBindNum.setVisibility(View.VISIBLE);
                    }else{
                        RequestFailStausUtil.handlerRequestErrorStatus(PhoneBind.this,result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    //页面点击
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v){
        // A true result from mAntiShake.check drops the click entirely.
        if (mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back){ //返回
            finish();
        }else if (id == R.id.iv_phone_bind_pwd){ //显示隐藏密码
            if (mBooleanShowPwd){
                mBooleanShowPwd = false;
                mImagePwd.setImageResource(R.mipmap.fl_dl_sj_yj_off);
                mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                mBooleanShowPwd = true;
                mImagePwd.setImageResource(R.mipmap.fl_dl_sj_yj);
                mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor at the end of the trimmed length. With trailing spaces it lands
            // before them, e.g. "abc123 " (7 chars) gives selection 6.
            mPwd = mEditPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(mPwd)){
                mEditPwd.setSelection(mPwd.length());
            }
        }else if (id == R.id.iv_phone_bind_confirmpwd){ //显示隐藏密码
            if (mBooleanShowConfirmPwd){
                mBooleanShowConfirmPwd = false;
                mImageConfirmPwd.setImageResource(R.mipmap.fl_dl_sj_yj_off);
                mEditConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                mBooleanShowConfirmPwd = true;
                mImageConfirmPwd.setImageResource(R.mipmap.fl_dl_sj_yj);
                mEditConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            mConfirmPwd = mEditConfirmPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(mConfirmPwd)){
                mEditConfirmPwd.setSelection(mConfirmPwd.length());
            }
        }else if (id == R.id.tv_phone_bind_yuyin){
            // Only emptiness and an exact length of 11 are checked, not digits. For example, a
            // 10-character entry gets the "请输入11位手机号码" toast and sends nothing.
            mPhoneNum = mEditPhoneNum.getText().toString().trim();
            if (TextUtils.isEmpty(mPhoneNum)){
                ToastUtils.showShortToast("号码不能为空");
            }else if (mPhoneNum.length() != 11){
                ToastUtils.showShortToast("请输入11位手机号码");
            }else{
                getYuYinNum();

            }
        }else if (id == R.id.tv_phone_bind_commit){
            commitPhoneAndPwd();
        }
    }

    private void commitPhoneAndPwd(){
        // All four inputs are re-read on every submit, so edits made after a code request are what
        // get sent.
        mPhoneNum = mEditPhoneNum.getText().toString().trim();
        mYanZhengString = mEditYanZheng.getText().toString().trim();
        mPwd = mEditPwd.getText().toString().trim();
        mConfirmPwd = mEditConfirmPwd.getText().toString().trim();

        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),0);
        }

        // Checks run in order: empty code, empty phone or passwords, lengths 6–15 inclusive, then
        // equality. "abc12" fails the length check; "abc123" against "abc124" passes length but
        // fails equality. The phone length is not rechecked here.
        if (TextUtils.isEmpty(mYanZhengString)){
            ToastUtils.showShortToast("验证码不能为空");
        }else if (TextUtils.isEmpty(mPhoneNum) || TextUtils.isEmpty(mPwd)||TextUtils.isEmpty(mConfirmPwd)){
            ToastUtils.showShortToast("手机号或密码不能为空");
        }else if (mPwd.length() < 6||mPwd.length() > 15||mConfirmPwd.length() < 6||mConfirmPwd.length() > 15){
            ToastUtils.showShortToast("请输入6-15位字母或数字密码");
        }else if (!mPwd.equals(mConfirmPwd)){
            ToastUtils.showShortToast("两次输入密码不一致");
        }else{
            // Reset mode sends action ChangePwd and bind mode sends BindPhone. Both send phone,
            // code and psw, and the confirmation value is never sent.
            if (!TextUtils.isEmpty(mStringBottomDes)){
                HashMap<String,String> params = new HashMap<>();
                params.put("action","ChangePwd");
                params.put("phone",mPhoneNum);
                params.put("code",mYanZhengString);
                params.put("psw",mPwd);

                HttpUtil.getInstance().postFormRequest(PhoneBind.this, "https://app.example//webservice/account/ForgetPwd.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // This path requires "msg" even on success; a reply without it throws
                            // and is only logged.
                            String msg = jsonObject.getString("msg");
                            if ("0".equals(status)){
                                // The one-argument URLDecoder.decode uses the platform default
                                // charset and turns '+' into a space. Tapping "知道了" clears the
                                // float and finishes the activity.
                                FloatShowUtil.showPublicFloat(PhoneBind.this,mFrameFloat,"",
                                        URLDecoder.decode(msg),"知道了",false,new IOnBtnClick(){
                                            @Override
                                            public void onClick(Object... params) {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();

                                                finish();
                                            }
                                        });
                            }else if("-8".equals(status)||"-9".equals(status)){
                                RequestFailStausUtil.handlerRequestErrorStatus(PhoneBind.this,result);
                            }else{
                                if (!TextUtils.isEmpty(msg)){
                                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });

            }else{
                //绑定手机
                HashMap<String,String> params = new HashMap<>();
                params.put("action","BindPhone");
                params.put("phone",mPhoneNum);
                params.put("code",mYanZhengString);
                params.put("psw",mPwd);
                HttpUtil.getInstance().postFormRequest(PhoneBind.this, "https://app.example//webservice/account/BindPhone.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if ("0".equals(status)){

                                // Here "msg" is optional on success and defaults to "", so the
                                // float shows an empty body if it is absent.
                                String msg = "";

                                if (jsonObject.has("msg")){
                                    msg = jsonObject.getString("msg");
                                }

                                // Unlike the reset flow, the float gets the "绑定手机" title.
                                FloatShowUtil.showPublicFloat(PhoneBind.this,mFrameFloat,"绑定手机",
                                        URLDecoder.decode(msg),"知道了",false, new IOnBtnClick() {
                                            @Override
                                            public void onClick(Object... params) {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();

                                                finish();
                                            }
                                        });

                            }else if("-8".equals(status)||"-9".equals(status)){
                                RequestFailStausUtil.handlerRequestErrorStatus(PhoneBind.this,result);
                            }else{
                                // In the failure branch "msg" is required again; if it is missing,
                                // getString throws and nothing is shown.
                                String msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(msg)){
                                    msg = URLDecoder.decode(msg);
                                    ToastUtils.showShortToast(msg);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailure(final Request request,final IOException e) {

                    }
                });

            }

        }

    }

    /**
     * Uses the same mStringBottomDes test as commitPhoneAndPwd, so the code request and the submit
     * always go through the same flow.
     */
    private void getYuYinNum(){ //获取验证码
        if (!TextUtils.isEmpty(mStringBottomDes)){ //重置密码
            if (mBooleanIsGetYzm){ //防止点击过快造成重复请求
                return;
            }
            // Set before posting; each callback below clears it.
            mBooleanIsGetYzm = true;

            HashMap<String,String> params = new HashMap<>();
            params.put("action","GetCode");
            params.put("phone",mPhoneNum);
            HttpUtil.getInstance().postFormRequest(PhoneBind.this, "https://app.example//webservice/account/ForgetPwd.ashx", params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    // Cleared before parsing, so a malformed reply cannot leave the guard stuck
                    // on.
                    mBooleanIsGetYzm = false;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // On success the button is disabled, and the countdown view is reset and
                        // started with init(60). onTimeFinish from initView later re-enables it.
                        if ("0".equals(status)){
                            mTextYuyin.setClickable(false);
                            mTextYuyin.reset();
                            mTextYuyin.init(60);
                        }else if("-8".equals(status)||"-9".equals(status)){
                            RequestFailStausUtil.handlerRequestErrorStatus(PhoneBind.this,result);
                        }else{
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(msg)){
                                ToastUtils.showShortToast(URLDecoder.decode(msg));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    // A transport failure only releases the guard and shows no message.
                    mBooleanIsGetYzm = false;
                }
            });

        }else{ //绑定手机
            // Both flows share one guard flag, though only one flow is reachable in a given screen
            // instance.
            if (mBooleanIsGetYzm){ //防止点击过快造成重复请求
                return;
            }
            mBooleanIsGetYzm = true;

            //绑定手机验证码
            HashMap<String,String> params = new HashMap<>();
            params.put("action","GetCode");
            params.put("phone",mPhoneNum);
            HttpUtil.getInstance().postFormRequest(PhoneBind.this, "https://app.example//webservice/account/BindPhone.ashx", params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    // Same ordering as the reset branch: the guard is released before any parsing
                    // can throw.
                    mBooleanIsGetYzm = false;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Same countdown start as the reset branch.
                        if ("0".equals(status)){
                            mTextYuyin.setClickable(false);
                            mTextYuyin.reset();
                            mTextYuyin.init(60);

                        }else if("-8".equals(status)||"-9".equals(status)){
                            RequestFailStausUtil.handlerRequestErrorStatus(PhoneBind.this,result);
                        }else{
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(msg)){
                                ToastUtils.showShortToast(URLDecoder.decode(msg));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    // Releases the guard so the next tap can try again.
                    mBooleanIsGetYzm = false;
                }
            });

        }

    }

    /**
     * Only delegates to BaseActivity; no request is cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
