/*
 * A feedback form: while the user types, a character count and the upload button's color update,
 * and tapping upload posts the trimmed text as form data to the feedback endpoint. A flag blocks
 * overlapping uploads until the request's callback arrives, and a response status of 0 closes the
 * screen. The soft keyboard is hidden both on upload and on finish.
 */
package com.lz.zhekougame.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsonUtil;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity {

    private EditText mEditText;

    private TextView mTextUpload;

    private TextView mTextLength;

    //标识是否正在上传
    private boolean mBooleanIsUpload;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fankui);


        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));

        StatusBarUtils.setStatusBarFontColor(this, true);

        initView();
    }

    private void initView() {

        ImageView ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(mClickListener);

        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(mClickListener);

        // The background must be a GradientDrawable or this cast throws. It starts in the lighter
        // color because the field starts empty.
        GradientDrawable gradientDrawable = (GradientDrawable) mTextUpload.getBackground();
        gradientDrawable.setColor(Color.parseColor("#92a2d5"));
        mTextUpload.setBackground(gradientDrawable);


        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");

        mEditText = findViewById(R.id.et_fankui);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();

                if (TextUtils.isEmpty(text)) {

                    mTextLength.setText("0");

                } else {
                    mTextLength.setText(text.length() + "");
                }


                String s = text.trim();

                GradientDrawable gradientDrawable = (GradientDrawable) mTextUpload.getBackground();
                if (TextUtils.isEmpty(s)) {
                    gradientDrawable.setColor(Color.parseColor("#92a2d5"));
                } else {
                    gradientDrawable.setColor(Color.parseColor("#3d57ae"));
                }
                mTextUpload.setBackground(gradientDrawable);
            }
        });


    }


    //点击事件
    private void onPageViewClick(View view) {

        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_back) {

            finish();
        } else if (id == R.id.tv_upload) {
            if (mEditText == null) return;

            // Fetched lazily and cached; finish() shares the same instance.
            if (mInputManager == null) {
                mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


            String s = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }

            // startUploadSuggestion checks for empty text again, so other callers are covered too.
            startUploadSuggestion(s);
        }
    }

    private InputMethodManager mInputManager;

    @Override
    public void finish() {
        super.finish();

        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void startUploadSuggestion(String suggestion) {

        if (TextUtils.isEmpty(suggestion)) {
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }

        // Taps while a request is still pending are dropped without any message.
        if (mBooleanIsUpload) {
            return;
        }

        mBooleanIsUpload = true;

        String url = "https://app.example/" + "/miniapp/com/feedback.ashx";

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        // The text is URL-encoded before it goes into the form params; the reply's "msg" is
        // URL-decoded before it is shown.
        params.put("content", URLEncoder.encode(suggestion));

        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                mBooleanIsUpload = false;
                JSONObject jsonObject = new JSONObject(result);

                // status defaults to -1 when it is missing, so only an explicit 0 closes the
                // screen; a non-empty msg is shown either way.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);

                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");

                if (!TextUtils.isEmpty(msg)) {

                    ToastUtils.showShortToast(URLDecoder.decode(msg));

                }
                if (status == 0) {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clearing the flag lets the user retry after a network failure.
                mBooleanIsUpload = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });

    }

}
