/*
 * A debug screen with two tools: open a typed address through the app's WebView click flow, and
 * build the full request URL for a typed address so it can be shown and copied. Every button goes
 * through one listener into onPageViewClick, where the inherited mAntiShake check drops repeated
 * taps.
 */
package com.lz.zhekougame.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.CopyBoardContentUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugActivity extends BaseActivity {

    private EditText mEditUrl;

    private EditText mEditGetWholeUrl;
    private TextView tvWholeUrl;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(mClickListener);

        Button btnOpen = findViewById(R.id.open_web);

        btnOpen.setOnClickListener(mClickListener);

        mEditUrl = findViewById(R.id.et_url);

        mEditGetWholeUrl = findViewById(R.id.et_url_getconfig);
        tvWholeUrl = findViewById(R.id.tv_whole_url);

        Button btnGetWholeUrl = findViewById(R.id.btn_get_whole_url);

        btnGetWholeUrl.setOnClickListener(mClickListener);

        Button btnCopyWholeUrl = findViewById(R.id.btn_copy_whole_url);

        btnCopyWholeUrl.setOnClickListener(mClickListener);

    }

    //点击事件
    private void onPageViewClick(View view) {

        // mAntiShake comes from BaseActivity; a true result means this click is ignored.
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_back) {

            finish();
        } else if (id == R.id.open_web) {
            try {
                if (mEditUrl == null) return;

                String url = mEditUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) return;

                // Input without an http or https scheme is treated as a path under the fixed base
                // address, e.g. "a/b.html" becomes base + "a/b.html".
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://app.example/" + url;
                }

                // Builds a ClickBean with method "WebView" and a config of {"url": url}, and hands
                // it to ClickUtil.click; only put can throw the JSONException caught below.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();

                clickBean.setMethod("WebView");
                jsonObject.put("url", url);
                clickBean.setConfig(jsonObject);
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_get_whole_url) {
            if (mEditGetWholeUrl == null) return;
            String url = mEditGetWholeUrl.getText().toString().trim();
            if (TextUtils.isEmpty(url)) return;

            // The joined URL is shown in tvWholeUrl, and that text is what the copy button reads
            // later.
            tvWholeUrl.setText(HttpUtil.getInstance().joinUrlConfig(this, url, "", null));
        }else if (id == R.id.btn_copy_whole_url) {
            // Copies only what is currently shown, so the build button has to run first; text that
            // is empty after trimming is refused.
            String text = tvWholeUrl.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShortToast("完整请求连接为空");
                return;
            }
            CopyBoardContentUtil.setCopyContent(this, text);
            ToastUtils.showShortToast("复制成功");
        }
    }

}
