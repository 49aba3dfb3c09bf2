/*
 * Receives named calls from web pages shown in the app's WebView and turns each into a native
 * action: playing ads, opening pages, reading and writing the clipboard, showing and closing popup
 * layers on the home screen, WeChat binding, and downloading, installing or launching apps.
 * execute moves every call onto the UI thread, picks a branch by the method string, reads
 * positional string arguments from LDJSParams, and answers through LDJSCallbackContext, often
 * later from a listener. The layer helpers share state held by the IndexActivity found through
 * AppManager: its mPopNativeMap of layer views keyed by layer id and its common float container.
 * They also share the single dialog kept by DialogUtil. Many branches only fill a ClickBean and
 * pass it to ClickUtil.click, so web calls and native taps go through the same routing.
 */
package com.lz.zhekougame.utils.H5Games;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.view.LoadingView;
import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.BaseActivity;
import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.CommonWebViewWithoutParams;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.interfac.IOnWxLoginOrBind;
import com.lz.zhekougame.utils.ApkFile;
import com.lz.zhekougame.utils.AppManager;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.DialogUtil;
import com.lz.zhekougame.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.zhekougame.utils.FloatShowUtil;
import com.lz.zhekougame.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.zhekougame.utils.JsBridge.LDJSCallbackContext;
import com.lz.zhekougame.utils.JsBridge.LDJSParams;
import com.lz.zhekougame.utils.JsBridge.LDJSPlugin;
import com.lz.zhekougame.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.zhekougame.utils.Md5Util;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin whose execute method is the single entry point for all web-side calls; the helper methods
 * below are reached only from its branches.
 */
public class H5GameBridge extends LDJSPlugin {
    public static final String TAG = "Device";

    public static String platform;                               // Device OS
    public static String uuid;                                   // Device UUID

    private static final String ANDROID_PLATFORM = "Android";
    private static final String AMAZON_PLATFORM = "amazon-fireos";
    private static final String AMAZON_DEVICE = "Amazon";

    private LoadingView loadingView;

    /**
     * 初始化插件*/
    @Override
    public void pluginInitialize() {
        // No setup of its own; initialization is left entirely to LDJSPlugin.
        super.pluginInitialize();
    }

    /**
     * 重写执行方法*/
    @Override
    public boolean execute(final String realMethod, final LDJSParams args, final LDJSCallbackContext callbackContext) throws JSONException {
        // activityInterface comes from LDJSPlugin; a null activity means the hosting page is gone,
        // and returning false reports the call as not handled.
        final Activity page = activityInterface.getActivity();
        if (page == null){//页面回收啦  就不处理了
            return false;
        }
        // Every branch touches views, dialogs, the clipboard or activities, so the work is posted
        // to the UI thread. execute returns before the branch runs, and its result does not depend
        // on whether realMethod matches any branch.
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showAd and playAd run the same code. The first argument picks the ad kind, and
                // the JS side gets the string "1000" when the ad finishes and "1001" when it
                // fails. playShow sends nothing.
                if("showAd".equals(realMethod) || "playAd".equals(realMethod)){//播放广告
                    String type = args.get(0);
                    AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean bean) {

                        }

                        @Override
                        public void playSuccess(AdSuccessBean bean) {
                            // The JS reply is sent before the upload, so a failure in the upload
                            // step cannot hold back the callback.
                            callbackContext.success("1000");
                            if (bean != null) {
                                String codeid = bean.getCodeid();
                                // This type is the bean's ad type and hides the outer argument of
                                // the same name inside this method.
                                String type = bean.getType();
                                int cliCount = bean.getClickCnt();
                                // The upload key joins the bridge method and the bean's type; for
                                // example realMethod "playAd" with bean type "x" gives "playAd_x".
                                String key = realMethod + "_" + type;
                                GameActionUpLoadUtil.submitAdAction(page, key, type, codeid, cliCount);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {
                            callbackContext.success("1001");
                        }
                    };
                    // "0", "1" and "2" pick the three AdPlayUtil players. Any other value,
                    // including null or "3", falls through to playJlAd, the same player as "0".
                    if ("0".equals(type)) {
                        AdPlayUtil.getInstance(page).playJlAd(page, adPlayStatus);
                    } else if ("1".equals(type)) {
                        AdPlayUtil.getInstance(page).playQpAd(page, adPlayStatus);
                    } else if ("2".equals(type)) {
                        AdPlayUtil.getInstance(page).playCpAd(page, adPlayStatus);
                    } else {
                        AdPlayUtil.getInstance(page).playJlAd(page, adPlayStatus);
                    }
                } else if("OpenWebView".equals(realMethod)){//打开H5页面
                    try{
                        String json = args.get(0);
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("WebView");
                        // The argument arrives URL-encoded, so it is decoded before it is parsed
                        // as JSON. A decode or parse error is only printed, and the page is not
                        // opened.
                        clickBean.setConfig(new JSONObject(URLDecoder.decode(json)));
                        ClickUtil.click(page, clickBean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if("screenShotWithQRcode".equals(realMethod)){//截屏
                } else if("hideBackBtn".equals(realMethod)){//隐藏H5页面的返回按钮
                    if(page instanceof CommonWebView){
                        ((CommonWebView) page).hideBackBtn();
                    }
                    if(page instanceof CommonWebViewWithoutParams){
                        ((CommonWebViewWithoutParams) page).hideBackBtn();
                    }
                } else if("colseAvtivity".equals(realMethod)){//关闭当前页面
                    // Closes whichever activity hosts the calling web page, not necessarily the
                    // top activity.
                    page.finish();
                } else if("BindWX".equals(realMethod)){//绑定微信
                    startBindWx(page, callbackContext);
                } else if("LoginOut".equals(realMethod)){//退出登录
                    PageUtils.turnLogin(page);
                } else if ("Browser".equals(realMethod)) {//浏览器打开
                    // A null or empty URL is ignored without any reply.
                    String url = args.get(0);
                    if(!TextUtils.isEmpty(url)){
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("Browser");
                        clickBean.setUrl(url);
                        ClickUtil.click(page, clickBean);
                    }
                } else if("copyContent".equals(realMethod)){//拷贝粘贴板
                    String msg = args.get(0);
                    String tipMsg = args.get(1);
                    try {
                        // This return only leaves run(); nothing is copied, no toast is shown and
                        // no callback is sent.
                        if(TextUtils.isEmpty(msg)){
                            return;
                        }
                        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(msg);
                        // The toast appears only when the page passed a second argument, so a copy
                        // can be silent.
                        if(!TextUtils.isEmpty(tipMsg)){
                            ToastUtils.showShortToast(tipMsg);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if("GetCopyContent".equals(realMethod)){//获取粘贴板内容
                    try {
                        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Content is read only when the primary clip is described as plain text or
                        // HTML. With no clip, or any other MIME type, the page receives an empty
                        // string.
                        if(clipboard.getPrimaryClipDescription() == null
                                || (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                                && !clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                            callbackContext.success("");
                        } else {
                            // Only the first item of the clip is read. If getText yields nothing,
                            // the inner catch leaves content as the empty string, so the page
                            // still receives a reply.
                            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                            String content = "";
                            try {
                                content = item.getText().toString();
                            }catch (Exception e){
                            }
                            callbackContext.success(content);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if("playCoinSound".equals(realMethod)){//播放音频
                    SoundPoolUtil.getInstance().playCoinVoice(page);
                } else if("toAppTab".equals(realMethod)){//跳转到主页
                    // The first argument becomes the tab and the second the subtab of the
                    // ClickBean.
                    String mode = args.get(0);
                    String tabid = args.get(1);
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("toAppTab");
                    clickBean.setTab(mode);
                    clickBean.setSubtab(tabid);
                    ClickUtil.click(page, clickBean);
                } else if("reload".equals(realMethod)){//H5页面刷新
                    // webView is the plugin's inherited WebView; reloading its current URL is
                    // skipped when either is missing.
                    if(webView != null && !TextUtils.isEmpty(webView.getUrl())){
                        webView.loadUrl(webView.getUrl());
                    }
                } else if("ShowNativeLayer".equals(realMethod)){//显示弹层
                    String json = args.get(0);
                    // Reply handling is delegated; see showNativeLayer below.
                    showNativeLayer(page, json, callbackContext);
                } else if("ShowWebViewLayer".equals(realMethod)){//显示H5中的网页弹层
                    String json = args.get(0);
                    ShowWebViewLayer(page, json);
                } else if("CloseWebViewLayer".equals(realMethod)){//关闭H5中的网页弹层
                    String layerid = args.get(0);
                    // Only CloseWebViewLayer can reply, and only on one of its paths.
                    CloseWebViewLayer(layerid, callbackContext);
                } else if("CloseAllLayer".equals(realMethod)){//关闭所有弹层
                    CloseAllLayer(realMethod, callbackContext);
                } else if("ShowIndexSmallHB".equals(realMethod)){//首页显示小红包
                    String hbid = args.get(0);
                    // The red-packet id is passed through to IndexActivity together with the
                    // callback, so any reply comes from IndexActivity.
                    showMainHuoDongArea(page,  hbid, callbackContext);
                } else if("HideIndexSmallHB".equals(realMethod)){//首页隐藏小红包
                    String hbid = args.get(0);
                    hideIndexSmallHB(page);
                } else if("ShowIndexSmallHB2".equals(realMethod)){//首页显示小红包
                    String hbid = args.get(0);
                    showMainHuoDongArea2(page,  hbid, callbackContext);
                } else if("HideIndexSmallHB2".equals(realMethod)){//首页隐藏小红包
                    String hbid = args.get(0);
                    hideIndexSmallHB2(page);
                } else if("OpenTaskDetail".equals(realMethod)){//打开任务详情页面
                    String config = args.get(0);
                    try {
                        // An empty task config is dropped here; the config string is handed on
                        // unparsed, unlike OpenWebView, which URL-decodes it and parses it as
                        // JSON.
                        if(page == null || TextUtils.isEmpty(config)){
                            return;
                        }
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("OpenTaskDetail");
                        clickBean.setConfig(config);
                        ClickUtil.click(page, clickBean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if("OpenTaskSearch".equals(realMethod)){//打开任务检索页
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("OpenTaskSearch");
                    ClickUtil.click(page, clickBean);
                } else if("downloadApkFile".equals(realMethod)){//直接下载Apk
                    String icon = args.get(0);
                    String name = args.get(1);
                    String filepath = args.get(2);
                    // Arguments are icon, display name and encoded download URL, in that order.
                    downloadApkFile(page, icon, name, filepath);
                } else if("InstallApk".equals(realMethod)){//提交安装
                    String localPath = args.get(0);
                    // The reply is a JSON object with status and msg fields; see installApk.
                    installApk(page, localPath, callbackContext);
                } else if("unInstallApp".equals(realMethod)){//卸载app
                    String packageName = args.get(0);
                    unInstallApp(page, packageName);
                } else if("CheckAppIsInstall".equals(realMethod)){//检查app是否安装
                    String packageName = args.get(0);
                    // The reply is {"status":"1"} when the package is installed and {"status":"0"}
                    // otherwise.
                    checkAppIsInstall(page, packageName, callbackContext);
                } else if("startAnotherApp".equals(realMethod)){//启动其他app
                    String packageName = args.get(0);
                    startAnotherApp(page, packageName);
                } else if("Share".equals(realMethod)){//微信或者QQ分享
                } else if("ShowSharePannel".equals(realMethod)){//显示分享弹框
                    String title = args.get(0);
                    String icon = args.get(1);
                    String url = args.get(2);
                    // The share panel opens only when a URL is given. The URL is decoded here,
                    // while title and icon are passed exactly as received.
                    if(!TextUtils.isEmpty(url)){
                        url = URLDecoder.decode(url);
                        FloatShowUtil.showPublicFloat(page, title, icon, url, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                // A reply is sent only when the panel reports at least one value.
                                // The first value is unboxed to an int and returned as the share
                                // source.
                                if(objects != null && objects.length>0){
                                    int source = (int) objects[0];
                                    callbackContext.success(source);
                                }
                            }
                        });
                    }
                } else if("ShowShortVideo".equals(realMethod)){//在用户剪切板中展示视频分享浮标
                    try {
                        String json = args.get(0);
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("ShowShortVideo");
                        // Uses the same decode-then-parse steps as OpenWebView. A bad argument is
                        // only printed.
                        clickBean.setConfig(new JSONObject(URLDecoder.decode(json)));
                        ClickUtil.click(page, clickBean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if("reloadOnErrorPage".equals(realMethod)){//在H5错误页面刷新
                    // Only CommonWebView supports reloading from its error page; other hosts
                    // ignore this call.
                    if(page instanceof CommonWebView){
                        ((CommonWebView) page).loadUrlOnErrorPage();
                    }
                } else if("OpenQQ".equals(realMethod)){//打开QQ
                    String qq = args.get(0);
                    ClickBean clickBean = new ClickBean();
                    clickBean.setQq(qq);
                    clickBean.setMethod("OpenQQ");
                    ClickUtil.click(page, clickBean);
                } else if("OpenWxkf".equals(realMethod)){//打开微信
                    // Checks the WeChat package name before routing, so users without the client
                    // get a toast instead of a failed launch.
                    if(ApkFile.isAPKinstall(page, "com.tencent.mm")){
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("OpenWxfk");
                        ClickUtil.click(page,clickBean);
                    }else{
                        ToastUtils.showShortToast("您的设备未安装微信客户端");
                    }
                } else if("OpenDebugAccount".equals(realMethod)){//使用机审账号登陆
                    // The expiry is set to now plus 3600*1000 ms, one hour ahead. The debug,
                    // WeChat-login and VIP flags are then stored as true. No callback is sent.
                    SharedPreferencesUtil.getInstance(page).setDebugAccountExpire(System.currentTimeMillis()+3600*1000);
                    SharedPreferencesUtil.getInstance(page).setIsDebugAccount(true);
                    SharedPreferencesUtil.getInstance(page).setIsWxLogin(true);
                    SharedPreferencesUtil.getInstance(page).setIsVip(true);
                } else if("goBindMobile".equals(realMethod)){//去绑定手机号
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("goBindMobile");
                    ClickUtil.click(page, clickBean);
                } else if ("AlertMsg".equals(realMethod)){//alert提示
                } else if("ShowBindWXFC".equals(realMethod)){//显示绑定微信浮层
                    // The floating panel's result is returned as Gson JSON; see showBindWx.
                    showBindWx(page, callbackContext);
                } else if("SetNavRightBtn".equals(realMethod)){//设置标题栏右边按钮
                    String btnType = args.get(0);
                    // The callback is passed to the page so it can report taps on the right button
                    // later.
                    if(page instanceof CommonWebView){
                        ((CommonWebView) page).setNavRightBtn(btnType, callbackContext);
                    }
                    if(page instanceof CommonWebViewWithoutParams){
                        ((CommonWebViewWithoutParams) page).setNavRightBtn(btnType, callbackContext);
                    }
                }
            }
        });
        return true;
    }

    /**
     * 隐藏首页显示的某个活动*/
    private void hideIndexSmallHB2(Activity page) {
        if(page == null){
            return;
        }
        // The calling page is used directly when it is the home activity. Otherwise the live
        // IndexActivity is fetched from AppManager, and if none exists the call does nothing.
        IndexActivity indexActivity = null;
        if(page instanceof IndexActivity){
            indexActivity = (IndexActivity) page;
        }else {
            indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        }
        if(indexActivity != null){
            indexActivity.hideIndexSmallHB2();
        }
    }

    /**
     * 首页显示某个活动*/
    private void showMainHuoDongArea2(Activity page, String hbid, LDJSCallbackContext callbackContext) {
        // An empty id is ignored. The callback is handed to IndexActivity, which alone decides
        // whether and when to reply.
        if(TextUtils.isEmpty(hbid) || page == null){
            return;
        }
        IndexActivity indexActivity = null;
        if(page instanceof IndexActivity){
            indexActivity = (IndexActivity) page;
        }else {
            indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        }
        if(indexActivity != null){
            indexActivity.showHuoDongArea2(hbid, callbackContext);
        }
    }

    /**
     * 隐藏首页显示的某个活动*/
    private void hideIndexSmallHB(Activity page) {
        if(page == null){
            return;
        }
        // Same lookup as hideIndexSmallHB2, but this calls the first red-packet area's hide
        // method.
        IndexActivity indexActivity = null;
        if(page instanceof IndexActivity){
            indexActivity = (IndexActivity) page;
        }else {
            indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        }
        if(indexActivity != null){
            indexActivity.hideIndexSmallHB();
        }
    }

    /**
     * 首页显示某个活动*/
    private void showMainHuoDongArea(Activity page, String hbid, LDJSCallbackContext callbackContext) {
        // Same lookup and guards as showMainHuoDongArea2, for the first activity area.
        if(TextUtils.isEmpty(hbid) || page == null){
            return;
        }
        IndexActivity indexActivity = null;
        if(page instanceof IndexActivity){
            indexActivity = (IndexActivity) page;
        }else {
            indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        }
        if(indexActivity != null){
            indexActivity.showHuoDongArea(hbid, callbackContext);
        }
    }

    /**
     * 关闭所有弹层*/
    private void CloseAllLayer(String realMethod, LDJSCallbackContext callbackContext) {
        // Collects the ids of all cached layers as a comma-separated string before clearing them.
        // For example, keys "a" and "b" give "a,b," and then "a,b". HashMap iteration order is
        // unspecified, so the id order can vary.
        String jsresult = "";
        IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        if (indexActivity != null){
            if (indexActivity.getmPopNativeMap() != null){
                HashMap<String, View> nativeMap = indexActivity.getmPopNativeMap();
                for (String key : nativeMap.keySet()){
                    jsresult += key + ",";
                }
                // The map is cleared only after all ids are read, so the reply lists every layer
                // that was removed.
                indexActivity.getmPopNativeMap().clear();
            }
            indexActivity.hideCommonFuceng();
            // The shared DialogUtil dialog is dismissed as well, covering layers shown over
            // non-home pages.
            Dialog dialog = DialogUtil.getInstance().getMyDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!TextUtils.isEmpty(jsresult)){
                jsresult = jsresult.substring(0, jsresult.length()-1);
            }
            // A reply, possibly an empty string, is sent only when an IndexActivity exists;
            // otherwise the page gets no answer.
            if(callbackContext != null){
                callbackContext.success(jsresult);
            }
        }
    }

    /**
     * 关闭H5弹层*/
    private void CloseWebViewLayer(String layerid, LDJSCallbackContext callbackContext) {
        if (TextUtils.isEmpty(layerid))
            return;
        IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        // The cached view for this layer id is dropped, so a later ShowWebViewLayer or
        // ShowNativeLayer with the same id inflates a fresh view.
        if (indexActivity != null && indexActivity.getmPopNativeMap() != null && indexActivity.getmPopNativeMap().containsKey(layerid)) {
            indexActivity.getmPopNativeMap().remove(layerid);
        }
        Activity page = AppManager.getInstance().getTopActivity();
        // When the home screen is on top, its common float is hidden and no reply is sent. On
        // other pages the shared dialog is closed, and the layer id is returned only if that
        // dialog was actually showing.
        if (page != null && page instanceof IndexActivity) {
            ((IndexActivity) page).hideCommonFuceng();
        } else {
            Dialog dialog = DialogUtil.getInstance().getMyDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                if(callbackContext != null){
                    callbackContext.success(layerid);
                }
            }
        }
    }

    /**
     * 在H5显示一个网页弹层*/
    private void ShowWebViewLayer(Activity page, String json) {
        try {
            if (TextUtils.isEmpty(json) || page == null) {
                return;
            }
            // Layers need the home activity's layer map even when shown over another page, so the
            // call is dropped if no IndexActivity is alive.
            IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
            if (indexActivity == null) {
                return;
            }
            HashMap<String, View> nativeMap = indexActivity.getmPopNativeMap();
            if (nativeMap == null) {
                return;
            }
            // The JSON is parsed as received, without URL decoding. A missing layerid or url
            // becomes an empty string, so layers without an id share the "" cache key.
            JSONObject jsonObj = new JSONObject(json);
            String layerid = jsonObj.has("layerid") ? jsonObj.getString("layerid") : "";
            String webviewurl = jsonObj.has("url") ? jsonObj.getString("url") : "";

            // A view cached under the same id is reused; otherwise the web layer layout is
            // inflated for this call.
            View contentView = nativeMap.get(layerid);
            if (contentView == null) {
                contentView = View.inflate(page, R.layout.view_web_layer, null);
            }
            contentView.setBackground(null);
            Activity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity != null && topActivity instanceof IndexActivity) {
                // Only one layer is shown on the home screen at a time: if the common float
                // container already has children, the request is dropped silently.
                if (indexActivity.getmRelativeCommonFc() != null && indexActivity.getmRelativeCommonFc().getChildCount() > 0){
                    return;
                }
                DialogUtil.getInstance().showMainWebControlWebLayer(indexActivity, indexActivity.getmRelativeCommonFc(), contentView, layerid, webviewurl);
            } else {
                // On any other top page the layer is shown through DialogUtil, with the home
                // activity passed along and the top activity as host.
                DialogUtil.getInstance().showInnerWebControlWebLayer(indexActivity, topActivity, contentView, layerid, webviewurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个原生弹层*/
    private void showNativeLayer(Activity page, String json, LDJSCallbackContext callbackContext) {
        try {
            if (TextUtils.isEmpty(json) || page == null) {
                return;
            }
            IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
            if (indexActivity == null) {
                return;
            }
            HashMap<String, View> nativeMap = indexActivity.getmPopNativeMap();
            if (nativeMap == null) {
                return;
            }
            // Parsing errors, like every other exception here, are only printed, and no callback
            // is sent.
            JSONObject jsonObj = new JSONObject(json);
            String layerid = jsonObj.has("layerid") ? jsonObj.getString("layerid") : "";
            String imgurl = jsonObj.has("imgurl") ? jsonObj.getString("imgurl") : "";
            // Geometry values stay strings and default to "0" when absent. JSON keys imgcx/imgcy
            // and btncx/btncy feed the x and y arguments.
            String imgw = jsonObj.has("imgw") ? jsonObj.getString("imgw") : "0";
            String imgx = jsonObj.has("imgcx") ? jsonObj.getString("imgcx") : "0";
            String imgy = jsonObj.has("imgcy") ? jsonObj.getString("imgcy") : "0";
            String btnw = jsonObj.has("btnw") ? jsonObj.getString("btnw") : "0";
            String btnh = jsonObj.has("btnh") ? jsonObj.getString("btnh") : "0";
            String btnx = jsonObj.has("btncx") ? jsonObj.getString("btncx") : "0";
            String btny = jsonObj.has("btncy") ? jsonObj.getString("btncy") : "0";

            // Same cache-or-inflate rule as ShowWebViewLayer, using the native layer layout.
            View contentView = nativeMap.get(layerid);
            if (contentView == null) {
                contentView = View.inflate(page, R.layout.view_native_layer, null);
            }

            Activity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity != null && topActivity instanceof IndexActivity) {
                // Same one-layer-at-a-time rule as ShowWebViewLayer. Only the DialogUtil methods
                // receive the callback, so any reply comes from there.
                if (indexActivity.getmRelativeCommonFc() != null && indexActivity.getmRelativeCommonFc().getChildCount() > 0){
                    return;
                }
                DialogUtil.getInstance().showMainWebControlNativeLayer(indexActivity, indexActivity.getmRelativeCommonFc(), contentView, layerid, imgurl, imgw, imgx, imgy, btnw, btnh, btnx, btny, callbackContext);
            } else {
                DialogUtil.getInstance().showInnerWebControlNativeLayer(indexActivity, topActivity, contentView, layerid, imgurl, imgw, imgx, imgy, btnw, btnh, btnx, btny, callbackContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定微信*/
    private void startBindWx(Activity page, final LDJSCallbackContext callbackContext) {
        if (page == null || callbackContext == null){
            return;
        }
        try {
            // The result listener is set on the home activity before the WeChat request goes out.
            // If no IndexActivity exists, no listener is set and the page never receives the bind
            // result.
            Activity indexPage = AppManager.getInstance().getActivity(IndexActivity.class);
            if (indexPage != null){
                ((IndexActivity) indexPage).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean bean) {
                        Gson gson = new Gson();
                        // The account bean is serialized with Gson and returned as a JSON string.
                        callbackContext.success(gson.toJson(bean));
                    }
                });
            }
            // The same app id is used to create the API object and to register the app.
            IWXAPI api = WXAPIFactory.createWXAPI(page, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShortToast("您的设备未安装微信客户端");
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo requests user-profile authorization. The state string goes out
                // with the request and comes back in WeChat's auth response.
                req.scope = "snsapi_userinfo";
                //自定义标识
                req.state = "wechat_bind";
                api.sendReq(req);
            }
        }catch (Exception e){

        }

    }

    /**
     * 显示绑定微信浮层*/
    private void showBindWx(Activity page, final LDJSCallbackContext callbackContext) {
        if (page == null || callbackContext == null){
            return;
        }
        // The floating bind panel reports its result through the listener, which returns the
        // account as Gson JSON. Dismissing it without a result sends nothing.
        FloatShowUtil.showBindWxFloat(page, new IOnWxLoginOrBind() {
            @Override
            public void onBindOrLoginResult(UserAccountBean bean) {
                Gson gson = new Gson();
                callbackContext.success(gson.toJson(bean));
            }
        });
    }

    /**
     * 启动其他app*/
    private void startAnotherApp(Activity page, String packageName) {
        // A missing page or package name is ignored without a reply.
        if (page == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        ApkFile.startAnotherApp(page, packageName);
    }

    /**
     * 检查APP是否存在*/
    private void checkAppIsInstall(Activity page, String packageName, LDJSCallbackContext callbackContext) {
        if (page == null || TextUtils.isEmpty(packageName) || callbackContext == null) {
            return;
        }
        try {
            // Status is sent as a string, "1" or "0", unlike installApk, which sends integers.
            String status = "0";
            boolean result = ApkFile.isAPKinstall(page, packageName);
            if(result){
                status = "1";
            }
            JSONObject cb = new JSONObject();
            cb.put("status", status);
            callbackContext.success(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卸载app*/
    private void unInstallApp(Activity page, String packageName) {
        if (page == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        ApkFile.uninstallApk(page, packageName);
    }

    /**
     * 安装apk*/
    private void installApk(Activity page, String localPath, final LDJSCallbackContext callbackContext) {
        // Installing requires a BaseActivity host. Otherwise the call returns without any reply.
        if (callbackContext == null || page == null || !(page instanceof BaseActivity)) {
            return;
        }
        try {
            JSONObject cb = new JSONObject();
            // An empty path and a missing file both return status 0, each with its own message,
            // and stop before installation.
            if (TextUtils.isEmpty(localPath)) {
                cb.put("status", 0);
                cb.put("msg", "安装路径为空");
                callbackContext.success(cb);
                return;
            }
            File file = new File(localPath);
            if (!file.exists()) {
                cb.put("status", 0);
                cb.put("msg", "安装路径不存在");
                callbackContext.success(cb);
                return;
            }
            // Status 1 is sent once ApkFile.install returns without throwing. An exception skips
            // the reply entirely.
            ApkFile.install(file);
            cb.put("status", 1);
            cb.put("msg", "唤起安装成功");
            callbackContext.success(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接下载Apk*/
    private void downloadApkFile(Activity page, String icon, String name, String filepath) {
        // Icon and URL are required, but the display name is not checked and may be empty.
        if (page == null || !(page instanceof BaseActivity) || TextUtils.isEmpty(icon) || TextUtils.isEmpty(filepath)) {
            return;
        }
        BaseActivity activity = (BaseActivity) page;
        // The local file name comes from the MD5 of icon plus the still-encoded URL. For example,
        // icon "i" and filepath "p" give "ddzwebad_" + MD5("ip") + ".apk", so repeated requests
        // for the same pair map to the same file.
        String fileName = "ddzwebad_" + Md5Util.MD5(icon+filepath)+".apk";
        String localPath = ApkFile.getDownLoadPath(page, fileName);
        // Decoding happens after the file name is built, so the name depends on the encoded form
        // of the URL.
        filepath = URLDecoder.decode(filepath);
        FileDownLoadUtil.startDownLoadFileToWeb(activity, filepath, localPath, icon, name);
    }
}
