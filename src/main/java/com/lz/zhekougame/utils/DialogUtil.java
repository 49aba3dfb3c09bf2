/*
 * Builds every dialog and pop-up layer from one lazily created instance. The privacy prompts and
 * the cancellation confirm share createDialog, which makes a non-cancelable box, and
 * dismissAndReport, which closes it before calling back. The control page's layers are either a
 * WebView page or a placed image with a transparent button. They are added either to a host view
 * on IndexActivity or to a full-screen dialog on another activity. Either way, the layer view is
 * recorded in IndexActivity's popup map under its layer id until it closes, and only the latest
 * dialog layer is tracked in myDialog.
 */
package com.lz.zhekougame.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsBridge.LDJSActivityInterface;
import com.lz.zhekougame.utils.JsBridge.LDJSCallbackContext;
import com.lz.zhekougame.utils.JsBridge.LDJSService;
import com.lz.zhekougame.utils.JsUtils.JavaScriptInterface;
import com.lz.zhekougame.utils.JsUtils.JsUtil;

import java.net.URLDecoder;

/**
 * Dialogs: the privacy consent prompts, the account-cancellation confirm, and the layers the
 * control web page opens (a web page or an image with a button), shown either in IndexActivity's
 * rl_common_fuceng or in a full-screen dialog over the top page.
 * Button callbacks pass an Integer: 0 = agree/confirm, 1 = disagree/cancel.
 */
public class DialogUtil {

    /**
     * Unlike the other singletons here, getInstance is not synchronized.
     */
    private static DialogUtil mInstance;

    /**
     * The dialog showing a web-control layer over a page other than IndexActivity, or null.
     */
    private Dialog myDialog;

    public static DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    /**
     * Null once the tracked dialog has been dismissed, or when no dialog layer was shown.
     */
    public Dialog getMyDialog() {
        return myDialog;
    }

    //隐私协议弹窗
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsiDialog(activity, "用户协议和隐私政策",
                "欢迎使用！我们非常重视您的个人信息和隐私保护。在您使用我们的服务前，请仔细阅读",
                "，了解我们对您个人信息的收集、使用和保护规则。如您同意，请点击“同意”开始使用我们的服务。",
                iOnBtnClick);
    }

    //不同意隐私协议后的第二次提示
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        // Second prompt: the same dialog with different text around the two links.
        showYinsiDialog(activity, "温馨提示",
                "您需要同意",
                "才能继续使用我们的服务。我们将严格按照协议保护您的个人信息安全。",
                iOnBtnClick);
    }

    //第三次提示
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        // Third prompt: again the same dialog, with only the surrounding text changed.
        showYinsiDialog(activity, "温馨提示",
                "若不同意",
                "，将无法使用我们的服务。请点击“同意”继续使用。",
                iOnBtnClick);
    }

    /**
     * The content reads textBefore + 《用户协议》和《隐私政策》 + textAfter, with both titles
     * opening their pages. Agreeing stores the consent so later launches skip the prompt.
     */
    private void showYinsiDialog(final Activity activity, String title, String textBefore, String textAfter, final IOnBtnClick iOnBtnClick) {
        // Showing a dialog on a finishing activity can throw BadTokenException, so nothing is
        // shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = createDialog(activity, R.layout.dialog_yinsi, title);

        // The text is built in order so each appendLink span covers exactly its title. For
        // example, a textBefore of length 40 puts 《用户协议》 at 40 to 46, 和 at 46 and 《隐私政策》 at 47 to
        // 53.
        SpannableStringBuilder content = new SpannableStringBuilder(textBefore);
        appendLink(activity, content, "《用户协议》", UrlFianl.USER_XIEYI);
        content.append("和");
        appendLink(activity, content, "《隐私政策》", UrlFianl.USER_ZHENGCE);
        content.append(textAfter);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the highlight that would otherwise be drawn behind a tapped link.
        tvContent.setHighlightColor(Color.TRANSPARENT);

        TextView tvAgree = dialog.findViewById(R.id.tv_agree);
        tvAgree.setBackground(createRoundBg(activity, "#45a4fd", 20));
        tvAgree.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Consent is stored before the dialog closes and before the caller hears 0, so a
                // callback that reads getHasShowysxy already sees true.
                SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                dialog.dismiss();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        TextView tvDisagree = dialog.findViewById(R.id.tv_disagree);
        // Disagree only reports 1 and stores nothing, so the caller decides whether to show the
        // next, firmer prompt.
        tvDisagree.setOnClickListener(dismissAndReport(dialog, iOnBtnClick, 1));
        dialog.show();
    }

    private void appendLink(final Activity activity, SpannableStringBuilder builder, String text, final String url) {
        // start is taken before the append, so the span covers just the newly added title.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each span captures its own url, so the two titles open different pages.
                PageUtils.openWebPage(activity, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with a fixed blue and no underline.
                ds.setColor(Color.parseColor("#45a4fd"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //注销确认弹窗
    public void showZhuxiaoDialog(Activity activity, String title, String content, String okText, String cancelText, boolean showCancel, final IOnBtnClick iOnBtnClick) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = createDialog(activity, R.layout.dialog_zhuxiao, title);

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);

        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        tvOk.setText(okText);
        tvOk.setBackground(createRoundBg(activity, "#45a4fd", 20));
        // OK reports 0 and Cancel reports 1, each after the dialog is dismissed.
        tvOk.setOnClickListener(dismissAndReport(dialog, iOnBtnClick, 0));
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        if (showCancel) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelText);
            tvCancel.setBackground(createRoundBg(activity, "#f6f7f9", 20));
            tvCancel.setOnClickListener(dismissAndReport(dialog, iOnBtnClick, 1));
        } else {
            // GONE takes the button out of the layout rather than just hiding it.
            tvCancel.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * A dialog of layoutId that only its buttons close: white rounded box, title set.
     */
    private Dialog createDialog(Activity activity, int layoutId, String title) {
        // Translucent, full-window and without a title bar, so ll_dialog in the layout is the only
        // visible box.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = View.inflate(activity, layoutId, null);
        dialog.setContentView(view);
        // Neither the back key nor an outside tap closes it, so the caller always gets a button
        // result.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Every layout passed in must contain ll_dialog and tv_title. Otherwise findViewById
        // returns null and this line or the title line throws.
        view.findViewById(R.id.ll_dialog).setBackground(createRoundBg(activity, "#ffffff", 10));

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return dialog;
    }

    /**
     * A button that closes the dialog, then reports button (0 or 1).
     */
    private CustClickListener dismissAndReport(final Dialog dialog, final IOnBtnClick iOnBtnClick, final int button) {
        return new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Dismissed before the callback, so a callback that opens another dialog does not
                // find this one still showing.
                dialog.dismiss();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(button);
                }
            }
        };
    }

    private GradientDrawable createRoundBg(Context context, String color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // The radius is given in dp and converted to pixels, so 20 dp looks the same size on any
        // screen density.
        drawable.setCornerRadius(ScreenUtils.dp2px(context, radiusDp));
        return drawable;
    }

    //首页上显示网页弹层
    public void showMainWebControlWebLayer(IndexActivity indexActivity, RelativeLayout host, View contentView, String layerid, String url) {
        if (host == null || contentView == null) {
            return;
        }
        // The bridge and the page are tied to indexActivity, because this layer lives in its
        // window.
        initLayerWeb(indexActivity, contentView, url);
        showInHost(indexActivity, host, contentView, layerid);
    }

    //其它页面上以弹窗显示网页弹层
    public void showInnerWebControlWebLayer(IndexActivity indexActivity, Activity topActivity, View contentView, String layerid, String url) {
        if (topActivity == null || topActivity.isFinishing() || contentView == null) {
            return;
        }
        // Here the bridge is tied to topActivity, the page the dialog covers.
        initLayerWeb(topActivity, contentView, url);
        showInDialog(indexActivity, topActivity, contentView, layerid);
    }

    //首页上显示原生弹层
    public void showMainWebControlNativeLayer(final IndexActivity indexActivity, RelativeLayout host, View contentView, final String layerid,
                                              String imgurl, String imgw, String imgx, String imgy,
                                              String btnw, String btnh, String btnx, String btny,
                                              final LDJSCallbackContext callbackContext) {
        if (host == null || contentView == null) {
            return;
        }
        initLayerNative(indexActivity, contentView, imgurl, imgw, imgx, imgy, btnw, btnh, btnx, btny, new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                // Closing on the home page drops the layer from the map, hides the shared host,
                // then reports "1" or "0" to the page's callback.
                indexActivity.getmPopNativeMap().remove(layerid);
                indexActivity.hideCommonFuceng();
                if (callbackContext != null) {
                    callbackContext.success(String.valueOf(objects[0]));
                }
            }
        });
        showInHost(indexActivity, host, contentView, layerid);
    }

    //其它页面上以弹窗显示原生弹层
    public void showInnerWebControlNativeLayer(IndexActivity indexActivity, Activity topActivity, View contentView, String layerid,
                                               String imgurl, String imgw, String imgx, String imgy,
                                               String btnw, String btnh, String btnx, String btny,
                                               final LDJSCallbackContext callbackContext) {
        if (topActivity == null || topActivity.isFinishing() || contentView == null) {
            return;
        }
        // On other pages, closing means dismissing the tracked dialog; its dismiss listener then
        // removes the map entry.
        IOnBtnClick iOnLayerClose = new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                // Guarded because these dialogs are cancelable, so the back key may already have
                // closed it.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                if (callbackContext != null) {
                    callbackContext.success(String.valueOf(objects[0]));
                }
            }
        };
        initLayerNative(topActivity, contentView, imgurl, imgw, imgx, imgy, btnw, btnh, btnx, btny, iOnLayerClose);
        showInDialog(indexActivity, topActivity, contentView, layerid);
    }

    private void showInHost(IndexActivity indexActivity, RelativeLayout host, View contentView, String layerid) {
        // addView throws IllegalStateException for a view that already has a parent, for example
        // one shown before, so the view is detached first.
        detach(contentView);
        host.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        host.setVisibility(View.VISIBLE);
        // Keyed by layerid, so a later layer with the same id replaces the map entry.
        indexActivity.getmPopNativeMap().put(layerid, contentView);
    }

    private void showInDialog(final IndexActivity indexActivity, Activity topActivity, View contentView, final String layerid) {
        detach(contentView);
        // The full-screen translucent theme lets the layer's own layout cover the whole screen.
        final Dialog dialog = new Dialog(topActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(contentView);
        // The back key closes these layers, unlike the privacy and cancellation dialogs.
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (indexActivity != null && indexActivity.getmPopNativeMap() != null) {
                    indexActivity.getmPopNativeMap().remove(layerid);
                }
                // Clears the field only if no newer dialog has replaced it since this one opened.
                if (myDialog == dialog) {
                    myDialog = null;
                }
            }
        });
        // Set before show() so the close callbacks can already reach it.
        myDialog = dialog;
        if (indexActivity != null && indexActivity.getmPopNativeMap() != null) {
            indexActivity.getmPopNativeMap().put(layerid, contentView);
        }
        dialog.show();
    }

    private void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Loads the layer page in the layer's WebView, with the JS bridge so the page can use the
     * app's actions (e.g. CloseWebViewLayer).
     */
    private void initLayerWeb(final Activity activity, View contentView, String url) {
        final WebView webView = contentView.findViewById(R.id.web_layer);
        // Transparent so the page shows through wherever it paints no background.
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        HttpUtil.getInstance().setWebViewUserAgent(webView);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // No cache, so each opening fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // A fixed 100% zoom keeps the page layout independent of the system font size setting.
        webSettings.setTextZoom(100);
        // Compatibility mode lets an https page load some http content, such as images.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // One bridge per layer WebView. Its context is the application context, while getActivity
        // hands out the activity itself.
        final LDJSService jsBridgeService = new LDJSService(webView, new LDJSActivityInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity.getApplicationContext();
            }
        }, "PluginConfig.json");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts become short toasts. confirm() must be called, or the page's alert() call
                // never returns.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(message);
                }
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            private boolean isWebviewStarted = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Bridge calls arrive as navigations to ldjsbridge URLs; returning true keeps the
                // WebView from trying to load them.
                if (url.startsWith("ldjsbridge")) {
                    jsBridgeService.handleURLFromWebview(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the page load is cancelled.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isWebviewStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag pairs each finish with a start, so the ready events fire once per page
                // load and not for a finish that had no start.
                if (isWebviewStarted) {
                    jsBridgeService.onWebPageFinished();
                    jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                    JsUtil.webLoadJs(webView, "pageViewDidLoaded");
                }
                isWebviewStarted = false;
            }
        });
        // Exposed to page script as window.android.
        webView.addJavascriptInterface(new JavaScriptInterface(activity), "android");

        if (!TextUtils.isEmpty(url)) {
            // The url arrives URL-encoded, so it is decoded before HttpUtil.joinUrlConfig builds
            // the final address.
            String finalUrl = HttpUtil.getInstance().joinUrlConfig(activity, URLDecoder.decode(url), "", null);
            webView.loadUrl(finalUrl);
        }
    }

    /**
     * Places the image (width imgw x screen width, centred at imgx x screen width, imgy x screen
     * height) and the transparent button (btnw x btnh, both x screen width, centred at btnx x
     * screen width, btny x screen height). A button tap reports 1, a tap elsewhere closes the
     * layer and reports 0.
     */
    private void initLayerNative(Context context, View contentView, String imgurl, String imgw, String imgx, String imgy,
                                 String btnw, String btnh, String btnx, String btny, final IOnBtnClick iOnLayerClose) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        // A non-numeric value throws NumberFormatException here. For example, with screenWidth
        // 1080, imgw "0.8" gives 864 px and imgx "0.5" a centre of 540, so leftMargin is 540 - 432
        // = 108.
        int imageWidth = (int) (screenWidth * Float.parseFloat(imgw));
        int imageCenterX = (int) (screenWidth * Float.parseFloat(imgx));
        final int imageCenterY = (int) (screenHeight * Float.parseFloat(imgy));
        int btnWidth = (int) (screenWidth * Float.parseFloat(btnw));
        // The button height also scales with the screen width, so the button keeps its shape
        // whatever the screen's aspect ratio.
        int btnHeight = (int) (screenWidth * Float.parseFloat(btnh));
        int btnCenterX = (int) (screenWidth * Float.parseFloat(btnx));
        // For example, screenHeight 1920 and btny "0.75" give a centre of 1440; with btnHeight
        // 200, topMargin is 1440 - 100 = 1340.
        int btnCenterY = (int) (screenHeight * Float.parseFloat(btny));

        ImageView ivImg = contentView.findViewById(R.id.iv_layer_img);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(imageWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        imgParams.leftMargin = imageCenterX - imageWidth / 2;
        ivImg.setLayoutParams(imgParams);
        // The height follows the picture, so the vertical centre is placed once it is known.
        ivImg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This runs on every layout, so it re-centres when the bitmap arrives. For
                // example, imgy "0.5" on a 1920 px screen and a 600 px tall image put the top at
                // 960 - 300 = 660.
                v.setY(imageCenterY - (bottom - top) / 2f);
            }
        });
        // Taps on the picture itself do nothing.
        ivImg.setClickable(true);
        if (!TextUtils.isEmpty(imgurl)) {
            GlideUtil.loadBitmap(context, ivImg, URLDecoder.decode(imgurl));
        }

        View viewBtn = contentView.findViewById(R.id.view_layer_btn);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btnWidth, btnHeight);
        btnParams.leftMargin = btnCenterX - btnWidth / 2;
        btnParams.topMargin = btnCenterY - btnHeight / 2;
        viewBtn.setLayoutParams(btnParams);
        viewBtn.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The result is passed as the string "1"; both close callbacks forward it with
                // String.valueOf.
                iOnLayerClose.onClick("1");
            }
        });

        // Set on the whole layer, so it takes every tap that no clickable child claims.
        contentView.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iOnLayerClose.onClick("0");
            }
        });
    }
}
