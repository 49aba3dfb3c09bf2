/*
 * Hosts one WebView page configured from a JSON config extra. titleStatus chooses between a native
 * title bar and a full-screen page with a floating back button, refreshStatus picks what
 * pull-to-refresh does, and backfinish decides whether back walks the web history first. The page
 * reaches native code through LDJSService, which takes ldjsbridge URLs, and through a
 * JavaScriptInterface named android; native events such as appear, refresh and download progress
 * reach the page through JsUtil.webLoadJs. Registering as download listener in onCreate pairs with
 * releasing it in onDestroy, and every load goes through loadUrl so the account params are joined
 * each time.
 */
package com.lz.zhekougame.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.FileDownLoad.DownloadListenerToWeb;
import com.lz.zhekougame.utils.FileDownLoad.DownloadListenerToWebInstance;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsBridge.LDJSActivityInterface;
import com.lz.zhekougame.utils.JsBridge.LDJSCallbackContext;
import com.lz.zhekougame.utils.JsBridge.LDJSService;
import com.lz.zhekougame.utils.JsUtils.JavaScriptInterface;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.JsonUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * In-app web page that carries the account params (joinUrlConfig). Downloads started from the page
 * report back to it.
 */
public class CommonWebView extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LDJSActivityInterface, DownloadListenerToWeb {

    private LinearLayout mLinearLayoutRoot;
    private RelativeLayout mRelativeTitle;
    private RelativeLayout mRelativeBack;
    private RelativeLayout mRelativeBackFullsc;

    private String mStringTitleStatus = "0";    //0:显示自定义标题     1:隐藏自定义标题

    private TextView mTextTitle;
    /**
     * The original URL, without the account params; they are joined on every load.
     */
    private String mStringUrl;

    private String mStringRefreshStatus;    //0:显示刷新       1:显示刷新，点击后js做刷新，显示菊花     2：无刷新

    private String mStringIsFinish; //1:返回按钮优先返回webview的前一界面，如果没有前一界面返回上一Activity

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };


    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mTextTitleRightBtn;

    /**
     * params is JSON such as {"text":"Rules","textColor":"#333333"}; empty params or an empty text
     * leave the button as it was.
     */
    public void setNavRightBtn(String params, final LDJSCallbackContext callbackContext) {

        if (TextUtils.isEmpty(params)) return;
        try {

            JSONObject jsonObject = new JSONObject(params);

            String text = JsonUtil.getStringInJson(jsonObject, "text", "");
            String textColor = JsonUtil.getStringInJson(jsonObject, "textColor", "");
            if (TextUtils.isEmpty(text)) {
                return;
            }

            mTextTitleRightBtn.setText(text);
            if (!TextUtils.isEmpty(textColor)) {
                // Color.parseColor throws on text it cannot read; the catch below swallows that,
                // so the text is set but the color stays unchanged.
                mTextTitleRightBtn.setTextColor(Color.parseColor(textColor));
            }

            // Each call replaces the previous listener, so only the latest callbackContext gets
            // success, once per tap.
            mTextTitleRightBtn.setOnClickListener(new CustClickListener() {
                @Override
                protected void onViewClick(View view) {
                    if (callbackContext != null) {
                        callbackContext.success();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created once in initview before the first load, because shouldOverrideUrlLoading and
     * onPageFinished both call it.
     */
    protected LDJSService jsBridgeService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_web);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //接收网页发起的下载进度
        DownloadListenerToWebInstance.getInstance().setDownloadListenerToWeb(this);

        initview();
    }

    /**
     * Reads a config such as {"url":"game%2Flist.html","titleStatus":"1"}; a missing config or url
     * finishes the page, and so does any exception during setup.
     */
    private void initview() {
        try {
            String config = getIntent().getStringExtra("config");

            if (TextUtils.isEmpty(config)) {
                finish();
                return;
            }
            JSONObject jsonObject = new JSONObject(config);

            if (jsonObject.has("titleStatus")) {
                mStringTitleStatus = jsonObject.getString("titleStatus");
            }

            if (jsonObject.has("url")) {
                mStringUrl = jsonObject.getString("url");
            }

            if (jsonObject.has("refreshStatus")) {
                mStringRefreshStatus = jsonObject.getString("refreshStatus");
            }

            if (jsonObject.has("backfinish")) {
                mStringIsFinish = jsonObject.getString("backfinish");
            }

            if (TextUtils.isEmpty(mStringUrl)) {
                finish();
                return;
            }
            // The url arrives URL-encoded; game%2Flist.html decodes to game/list.html.
            mStringUrl = URLDecoder.decode(mStringUrl);

            // A relative path such as game/list.html gets the built-in https base prepended; file,
            // http and https URLs pass through unchanged.
            if (!mStringUrl.startsWith("file://") && !mStringUrl.startsWith("http://") && !mStringUrl.startsWith("https://")) {
                mStringUrl = "https://app.example/" + mStringUrl;
            }


            mLinearLayoutRoot = findViewById(R.id.ll_root);
            mRelativeTitle = findViewById(R.id.rl_tile);
            mRelativeBackFullsc = findViewById(R.id.rl_back_fullsc);
            mTextTitle = findViewById(R.id.tv_title);
            mTextTitleRightBtn = findViewById(R.id.tv_right_btn);
            mSwipeRefreshLayout = findViewById(R.id.sw_web);

            mRelativeBack = findViewById(R.id.rl_back);

            mRelativeBack.setOnClickListener(mClickListener);

            // Refresh status 2 turns the pull gesture off; 0, 1 or a missing value keep it on, and
            // onRefresh decides what a pull does.
            if ("2".equals(mStringRefreshStatus)) {
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }


            // Full-screen mode removes the root's status-bar padding and hides the title bar. It
            // then moves the floating back button down by the status bar height so the button
            // stays clear of the translucent status bar.
            if ("1".equals(mStringTitleStatus)) {
                mLinearLayoutRoot.setPadding(0, 0, 0, 0);
                mRelativeTitle.setVisibility(View.GONE);

                mRelativeBackFullsc.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeBackFullsc.getLayoutParams();
                layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
                mRelativeBackFullsc.setLayoutParams(layoutParams);
                mRelativeBackFullsc.setOnClickListener(mClickListener);
            } else {
                // Otherwise the root is padded by the status bar height so the translucent status
                // bar does not cover the title bar.
                mLinearLayoutRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                mRelativeTitle.setVisibility(View.VISIBLE);
            }

            mWebView = findViewById(R.id.web_common);
            mWebView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
            mWebView.getBackground().setAlpha(0);
            // 设置背景色为透明

            final WebSettings mWebSettings = mWebView.getSettings();

            // The user agent is set before any load, so the very first request carries it.
            HttpUtil.getInstance().setWebViewUserAgent(mWebView);

            mWebSettings.setJavaScriptEnabled(true);

            //允许加载本地文件html  file协议
            mWebSettings.setAllowFileAccess(true);

            mWebSettings.setDomStorageEnabled(true);


            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //设置网页在加载的时候 不加载缓存
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setDefaultTextEncodingName("UTF-8");
            mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);      //提高渲染的优先级。
            // Text zoom is held at 100 so the page layout does not follow the system font size.
            mWebSettings.setTextZoom(100);

            //5.0以上 安全页面不加载http资源
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // In full-screen mode there is no title bar to fill.
                    if (!"1".equals(mStringTitleStatus)) {

                        if (mTextTitle != null) {
                            if (!TextUtils.isEmpty(title)) {

                                // A title found inside the raw or the decoded URL is skipped, so a
                                // page without its own title does not put its address in the bar;
                                // for example, a title list.html on a URL ending in
                                // /game/list.html keeps the previous text.
                                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains(title) && !URLDecoder.decode(view.getUrl()).contains(title)) {
                                    mTextTitle.setText(title);
                                }

                            }
                        }
                    }
                }


                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(message);
                    }
                    // confirm() releases the page's alert() call; the message is shown as a toast
                    // instead of a dialog.
                    result.confirm();

                    return true;
                }

            });
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // ldjsbridge URLs are bridge calls, not navigation: LDJSService handles them,
                    // and returning true stops the WebView from loading them.
                    if (url.startsWith("ldjsbridge")) {
                        jsBridgeService.handleURLFromWebview(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                }


                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //ssl 证书不合法时不加载
                    handler.cancel();
                }

                // Set in onPageStarted and cleared after every onPageFinished. As a result, bridge
                // setup and the pageViewDidLoaded event run once per started load, even if
                // onPageFinished fires more than once.
                private boolean isWebviewStarted = false;

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isWebviewStarted = true;
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isWebviewStarted) {
                        jsBridgeService.onWebPageFinished();

                        jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");

                        JsUtil.webLoadJs(mWebView, "pageViewDidLoaded");
                    }
                    isWebviewStarted = false;


                    // A finished load also ends any refresh spinner that onRefresh started, before
                    // its delayed reset fires.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }

            });

            // Built after both clients are set but before loadUrl, so it exists when the first
            // ldjsbridge URL or page finish arrives.
            if (jsBridgeService == null) {
                jsBridgeService = new LDJSService(mWebView, this, "PluginConfig.json");
            }

            //需要加入该方法，可进行Android与js交互，否则接收不到在js中Java暴露的对象
            mWebView.addJavascriptInterface(new JavaScriptInterface(CommonWebView.this), "android");

            loadUrl();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Re-applies the immersive and status bar settings each time the page comes to the front, then
     * tells the page through its pageViewDidAppear hook.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // mWebView is null when initview stopped early, for example when no url was given.
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "pageViewDidAppear");
        }
    }

    @Override
    protected void onDestroy() {
        // Another page may have registered since; only this page's own listener is released.
        if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() == this) {
            DownloadListenerToWebInstance.getInstance().release();
        }
        super.onDestroy();
    }

    /**
     * Loads the original URL with the account params joined.
     */
    private void loadUrl() {

        if (TextUtils.isEmpty(mStringUrl)) return;

        if (mWebView != null) {
            // joinUrlConfig always works on mStringUrl, so repeated loads never add the params
            // twice.
            mWebView.loadUrl(HttpUtil.getInstance().joinUrlConfig(this, mStringUrl, "", null));
        }
    }

    //在错误页面重新加载原地址
    public void loadUrlOnErrorPage() {
        loadUrl();
    }

    /**
     * Bound to the main looper, so the delayed spinner reset touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * In mode 1 the page refreshes itself through its onRefresh JS hook and the spinner is dropped
     * after 1000 ms. Other modes reload the URL and drop the spinner after 2500 ms, unless
     * onPageFinished ends it sooner.
     */
    @Override
    public void onRefresh() {
        int delay = 2500;
        if ("1".equals(mStringRefreshStatus)) {
            if (mWebView != null) {
                JsUtil.webLoadJs(mWebView, "onRefresh");
                delay = 1000;

            }

        } else {
            loadUrl();

        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, delay);
    }

    //点击事件
    private void onPageViewClick(View view) {

        int id = view.getId();

        if (id == R.id.rl_back) {
            if ("1".equals(mStringIsFinish)) {

                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return;
                    }
                }

            }

            finish();
        } else if (id == R.id.rl_back_fullsc) {

            // The floating button reuses rl_back's logic by clicking it, so both back buttons
            // behave the same; rl_back still exists even when the title bar is hidden.
            mRelativeBack.performClick();

        }
    }

    /**
     * Only the full-screen back button is hidden; the title bar's back button is left as it is.
     */
    public void hideBackBtn() {
        if (mRelativeBackFullsc != null) {
            mRelativeBackFullsc.setVisibility(View.GONE);
        }
    }

    /**
     * The page receives onDownloadProgress(id, progress), with progress as text, for example 42
     * becomes "42".
     */
    @Override
    public void downLoadProgress(String id, int Progress) {
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "onDownloadProgress", id, String.valueOf(Progress));
        }
    }

    @Override
    public void downLoadCompleted(String id, String path) {
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "onDownloadComplete", id, path);
        }
    }

    /**
     * A null error is sent as an empty string, so the JS call always gets both arguments.
     */
    @Override
    public void downLoadError(String id, String err) {
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "onDownloadError", id, err == null ? "" : err);
        }
    }


    /**
     * Bridge plugins get the application context here, and the activity through getActivity when
     * they need UI.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
