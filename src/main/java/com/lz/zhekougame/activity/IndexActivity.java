/*
 * Runs the app's main screen: once the privacy agreement is accepted or already on record, it
 * starts the ad SDKs, fetches the app config, plays a kp ad or fades the launch overlay, and logs
 * the user in. Only after a successful login does it build the four-tab bottom navigation and load
 * the control WebView. getAppConfig, the optional OAID lookup and loadUser form a chain of
 * asynchronous callbacks, and loadUser is reached exactly once per config attempt. The config
 * response is merged, one ad type at a time, into a single play list stored in the ad library's
 * shared preferences. Once a status-0 config arrives, the activity also observes the process
 * lifecycle to re-fetch device ids and to reopen a splash screen after a cooldown. Tab taps, menu
 * intents and the login overlay all switch tabs through the same fragment-position lookup and menu
 * restyling.
 */
package com.lz.zhekougame.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.lz.zhekougame.R;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.Config;
import com.lz.zhekougame.bean.StartAppConfigBean;
import com.lz.zhekougame.bean.TjPointBean;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.fragment.FragmentFindGame;
import com.lz.zhekougame.fragment.FragmentMine;
import com.lz.zhekougame.fragment.FragmentShiWanGame;
import com.lz.zhekougame.fragment.FragmentTuiJian;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.interfac.IOnWxLoginOrBind;
import com.lz.zhekougame.utils.ApkFile;
import com.lz.zhekougame.utils.AppManager;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.CheckDeviceidUtil;
import com.lz.zhekougame.utils.ChuanShanJiaOcpcUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.DialogUtil;
import com.lz.zhekougame.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsBridge.LDJSActivityInterface;
import com.lz.zhekougame.utils.JsBridge.LDJSCallbackContext;
import com.lz.zhekougame.utils.JsBridge.LDJSService;
import com.lz.zhekougame.utils.JsUtils.JavaScriptInterface;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.OaidHelper;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;
import com.lz.zhekougame.utils.UserAccountUtil;
import com.lz.zhekougame.view.CheckBoxView;
import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Added as an observer of the process-wide lifecycle only after a status-0 config response, and
 * removed again in onDestroy. Its private annotated methods then run on every app foreground and
 * background transition, not on this activity's own start and stop.
 */
public class IndexActivity extends BaseActivity implements LifecycleObserver {

    /**
     * Control page WebView. initControlWeb configures and loads it, and that happens only inside
     * startMainPage after a successful login, so before then it holds no page and no bridge.
     */
    private WebView mWebControl;
    /**
     * Created once, in initControlWeb, and reused on later calls. The WebViewClient hands it every
     * URL starting with ldjsbridge and signals it when a page that was seen starting has finished.
     */
    protected LDJSService jsBridgeService;
    /**
     * One shared listener for the four bottom tab views. startMainPage attaches it, so tab taps do
     * nothing before login succeeds; every tap goes through onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };



    /**
     * Built in startMainPage from mFragments. Its current position is compared with fragment
     * positions before any tab switch.
     */
    private EasyNavigationBar mEasyNavigationBar;
    /**
     * Tab positions follow the order of the adds in initView: 0 TuiJian, 1 FindGame, 2 ShiWanGame,
     * 3 Mine. getPagePosition, isSelectedPage, startMenuAnimator's switch and the navigation bar
     * all depend on this order, so reordering the adds moves every tab.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    //推荐
    private ImageView mImageTuiJian;
    /**
     * Tappable area of the tab; it carries the view id that onPageViewClick switches on.
     */
    private RelativeLayout mRelativeTuiJian;
    private TextView mTextTuiJian;
    //找游戏
    private ImageView mImageFindGame;
    private RelativeLayout mRelativeFindGame;
    private TextView mTextFindGame;
    //试玩游戏
    private ImageView mImageShiWanGame;
    private RelativeLayout mRelativeShiWanGame;
    private TextView mTextShiWanGame;
    //我的
    private ImageView mImageMine;
    private RelativeLayout mRelativeMine;
    private TextView mTextMine;

    /**
     * Tab ids that toMenuPage accepts through a menu intent's tabid extra. MENU_TUIJIAN is also
     * sent to the control page, both in its load URL and as the argument of the pageViewDidLoaded
     * and pageViewDidAppear JS events.
     */
    public static String MENU_TUIJIAN="menu_tuijian";
    public static String MENU_FIND_GAME ="menu_find_game";
    public static String MENU_SHIWAN_GAME="menu_shiwan_game";
    public static String MENU_MINE="menu_mine";

    /**
     * Kept as fields as well as in mFragments, so toMenuPage can pass a page name to the right
     * fragment and the public methods at the end can forward calls to the TuiJian fragment. They
     * are never null after initView.
     */
    private FragmentTuiJian mFragmentTuiJian;
    private FragmentFindGame mFragmentFindGame;
    private FragmentShiWanGame mFragmentShiWanGame;
    private FragmentMine mFragmentMine;

    /**
     * The kp ad is drawn into this container. hideSplashAd removes all of its children once the
     * overlay's fade-out animation ends.
     */
    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;

    /**
     * Overlay layer handed out through getmRelativeCommonFc and hidden by hideCommonFuceng, which
     * animates it out and empties it.
     */
    private RelativeLayout mRelativeCommonFc;

    /**
     * Map from string key to view, shared with callers through getmPopNativeMap. The activity
     * itself never reads or writes it.
     */
    private HashMap<String, View> mPopNativeMap = new HashMap<>();
    private FrameLayout mFrameFloat;

    /**
     * Passed to playKpAd as the width of the ad.
     */
    private int mIntScreenWidth;
    /**
     * Height passed to playKpAd, computed in initView as screen height plus status bar height
     * minus a 100 dp bottom strip.
     */
    private int mIntKpAdHeight;

    /**
     * Time of the last splash in epoch seconds, not milliseconds. It stays 0 until a status-0
     * config, and while it is 0 onAppForeground never launches SplashActivity.
     */
    private long mLongLastShowSplashTime;
    /**
     * Cooldown in seconds, taken from the config's kp_cd_sec. A value of 0 turns off splash
     * replays when the app returns to the foreground.
     */
    private long mLongSplashCdSec;

    /**
     * Share text from the config, or null until a status-0 response. Read through
     * getmStringShareInfo.
     */
    private String mStringShareInfo;

    /**
     * Set when the 1000 ms OAID wait expires. A late OAID callback checks it, so loadUser is not
     * called a second time.
     */
    private boolean mBooleanIsGetOaidTimeOut;
    /**
     * Certificate string from the config, URL-decoded before it is passed to OaidHelper. When it
     * is empty, no OAID is requested, either at startup or on foreground.
     */
    private String mStringOaid_cert;

    /**
     * Tracking points from the config. getTjPointBean searches them and returns null while the
     * field is null or empty.
     */
    private List<TjPointBean> mListTjBeans;

    //是否广告已完成
    private boolean mBooleanAdComplete;

    private int mIntScreenHeight;

    /**
     * True from onStop until the next onResume, or until a menu intent clears it in onNewIntent.
     */
    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    private boolean mBooleanPageStop;

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    public WebView getmWebControl() {
        return mWebControl;
    }

    public HashMap<String, View> getmPopNativeMap() {
        return mPopNativeMap;
    }

    public RelativeLayout getmRelativeCommonFc() {
        return mRelativeCommonFc;
    }


    /**
     * Immersive mode and status bar styling are reapplied on every resume, not only at creation,
     * and the stopped flag is cleared here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mBooleanPageStop=false;
    }

    /**
     * Marks the activity as stopped for callers of ismBooleanPageStop. This activity-level stop is
     * separate from the process-level ON_STOP handled by onAppBackground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mBooleanPageStop=true;
    }

    /**
     * Removing the observer matters: the process lifecycle owner outlives this activity, and
     * without the removal it would keep calling onAppForeground on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // All startup work starts from initView. The network chain it begins later calls
        // startMainPage, so the tabs are not ready when onCreate returns.
        initView();
    }


    /**
     * Records launch statistics, binds the views, creates the four tab fragments in a fixed order,
     * then gates everything else behind the privacy agreement. Networking, SDK setup and tab
     * building all wait until doAfterYinsi runs.
     */
    private void initView() {

        mIntScreenHeight= ScreenUtils.getScreenHeight(this);

        //获取设备分辨率
        mIntScreenWidth= ScreenUtils.getScreenWidth(this);
        int statusH=StatusBarUtils.getStatusBarHeight(this);
        // For example, a 1920 px screen with a 72 px status bar, where the 100 dp conversion
        // returns 300 px, gives 1920 + 72 − 300 = 1692 px of ad height.
        mIntKpAdHeight=ScreenUtils.getScreenHeight(this)+statusH
                - ScreenUtils.getFitScreenSizeDp2Px(this,100);

        // The stored newer-version string is cleared on every launch. versionCheck writes it again
        // only if the server still reports a newer version than the installed one.
        SharedPreferencesUtil.getInstance(this).setNewVersion("");
        String firstInTime=SharedPreferencesUtil.getInstance(this).getFirstInTime();
        // The first launch time is written once, as a millisecond timestamp string, and is never
        // overwritten after that.
        if(TextUtils.isEmpty(firstInTime)){
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis()+"");
        }
        //记录启动次数
        int launchTimes=SharedPreferencesUtil.getInstance(this).getLaunchTimes();
        // Launch count is read, increased by one and written back on every creation of this
        // activity, including recreations.
        launchTimes=launchTimes+1;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);

        mWebControl= findViewById(R.id.web_control);
        mFrameLayoutSplashAdContainer=findViewById(R.id.splash_container);
        mLinearSplash=findViewById(R.id.ll_splashad);
        // The launch overlay starts visible, and only hideSplashAd removes it.
        mLinearSplash.setVisibility(View.VISIBLE);
        mRelativeCommonFc=findViewById(R.id.rl_common_fuceng);

        mFrameFloat= findViewById(R.id.fl_float);

        //底部页卡
        mEasyNavigationBar=findViewById(R.id.navigationBar);

        mImageTuiJian=findViewById(R.id.iv_menu_tuijian);
        mImageFindGame=findViewById(R.id.iv_menu_find_game);
        mImageShiWanGame=findViewById(R.id.iv_menu_shiwan_game);
        mImageMine=findViewById(R.id.iv_menu_mine);

        mTextTuiJian=findViewById(R.id.tv_menu_tuijian);
        mTextFindGame=findViewById(R.id.tv_menu_find_game);
        mTextShiWanGame=findViewById(R.id.tv_menu_shiwan_game);
        mTextMine=findViewById(R.id.tv_menu_mine);

        mRelativeTuiJian=findViewById(R.id.rl_menu_tuijian);
        mRelativeFindGame=findViewById(R.id.rl_menu_find_game);
        mRelativeShiWanGame=findViewById(R.id.rl_menu_shiwan_game);
        mRelativeMine=findViewById(R.id.rl_menu_mine);

        //推荐
        mFragmentTuiJian=new FragmentTuiJian();
        //找游戏
        mFragmentFindGame=new FragmentFindGame();
        //试玩游戏
        mFragmentShiWanGame=new FragmentShiWanGame();
        //我的
        mFragmentMine=new FragmentMine();

        mFragments.add(mFragmentTuiJian);
        mFragments.add(mFragmentFindGame);
        mFragments.add(mFragmentShiWanGame);
        mFragments.add(mFragmentMine);

        // Up to three dialogs in a chain. The first argument 0 means agree and runs doAfterYinsi.
        // The argument 1 opens the next, firmer dialog. A 1 from the third dialog does nothing
        // here, so the app stays on the launch overlay with no config request.
        if(!SharedPreferencesUtil.getInstance(this).getHasShowysxy()){
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... objs) {
                    if(((Integer)objs[0])==0){
                        doAfterYinsi();
                    }else if(1==((Integer)objs[0])){
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objs) {
                                if(((Integer)objs[0])==0){
                                    doAfterYinsi();
                                }else if(1==((Integer)objs[0])){
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objs) {
                                            if(((Integer)objs[0])==0){
                                                doAfterYinsi();
                                            }

                                        }
                                    });
                                }
                            }
                        });

                    }

                }
            });
        }else{
            doAfterYinsi();
        }
    }

    /**
     * Runs only after agreement, so the Android ID is read and the ad and tracking SDKs are
     * started only from that point. getAppConfig then begins the asynchronous startup chain.
     */
    private void doAfterYinsi() {
        String anz_androidid= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferencesUtil.getInstance(this).setAnZhuoid(anz_androidid);

        AdAndOcpcInitUtil.initAdSdks(this);
        ChuanShanJiaOcpcUtil.init(this);

        getAppConfig();
    }


    /**
     * Returns the first tracking point whose URL-decoded tjpath equals path exactly. It returns
     * null when there are no points, the path is empty, or AppManager has no top activity. Points
     * with an empty id or path are skipped.
     */
    public TjPointBean getTjPointBean(String path){
        if(mListTjBeans==null || mListTjBeans.size()<=0){
            return null;
        }
        if(TextUtils.isEmpty(path)){
            return null;
        }
        Activity activity= AppManager.getInstance().getTopActivity();
        if(activity==null){
            return null;
        }
        String classname=activity.getClass().getSimpleName();
        if(TextUtils.isEmpty(classname)){
            return null;
        }
        for(TjPointBean tjPointBean:mListTjBeans){
            String tjid=tjPointBean.getTjid();
            String tjpath=tjPointBean.getTjpath();
            if(TextUtils.isEmpty(tjid) || TextUtils.isEmpty(tjpath)){
                continue;
            }
            // The one-argument URLDecoder.decode also turns '+' into a space. For example, a
            // stored tjpath of %2Fgame%2Flist decodes to /game/list and matches the path
            // /game/list.
            if(path.equals(URLDecoder.decode(tjpath))){
                return tjPointBean;
            }
        }
        return null;
    }

    /**
     * Fetches the app config. Every outcome ends by calling hideSplashAd and loadUser, either
     * directly or through the ad and OAID callbacks. On status 0 it also rewrites ad settings,
     * splash timing, tracking points and share text before login starts.
     */
    private void getAppConfig(){
        HashMap<String,String> params=new HashMap<>();
        params.put("action","getAppConfig");

        HttpUtil.getInstance().postFormRequest(this,"https://app.gamehub.example//webservice/config/appConfig.ashx",params, "",new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body, a null parse result, a non-zero status and a network failure are
                // all treated alike: drop the overlay and go straight to login, with no ad
                // settings changed.
                if(TextUtils.isEmpty(result)){
                    hideSplashAd();
                    loadUser();
                    return;
                }
                StartAppConfigBean appConfigBean=mGson.fromJson(result,StartAppConfigBean.class);
                if(appConfigBean==null){
                    hideSplashAd();
                    loadUser();
                    return;
                }
                // Four blocks follow, for jl, kp, qp and cp. Each one reads the shared
                // AdShowConfig list, replaces the entries of its own type and saves the list back.
                // Because each block rereads what the block before it saved, they must stay
                // sequential.
                if(appConfigBean.getStatus()==0){

                    String awPlatCfg=appConfigBean.getAw_plat_cfg();
                    String kpPlatCfg=appConfigBean.getKp_plat_cfg();
                    String qpPlatCfg=appConfigBean.getQp_plat_cfg();
                    String cpPlatCfg=appConfigBean.getCp_plat_cfg();

                    String csjArId=appConfigBean.getCsj_aw_codeid();
                    String csjKpId=appConfigBean.getCsj_kp_codeid();
                    String csjQpId=appConfigBean.getCsj_qp_codeid();
                    String csjCpId=appConfigBean.getCsj_cp_codeid();

                    String gdtArId=appConfigBean.getGdt_aw_codeid();
                    String gdtKpId=appConfigBean.getGdt_kp_codeid();
                    String gdtQpId=appConfigBean.getGdt_qp_codeid();
                    String gdtCpId=appConfigBean.getGdt_cp_codeid();

                    String xxl_csj_id=appConfigBean.getCsj_xxl_codeid();

                    // Stored for startMainPage. The value "1" enables the activation page, but
                    // only on channel 1.
                    force_active=appConfigBean.getForce_active();

                    mListTjBeans=appConfigBean.getTj_points();
                    //分享文案
                    mStringShareInfo=appConfigBean.getShare_text();

                    if(TextUtils.isEmpty(xxl_csj_id)){
                        xxl_csj_id="";
                    }
                    // An empty string, not null, is saved when the config has no id.
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(xxl_csj_id);

                    mLongSplashCdSec=appConfigBean.getKp_cd_sec();
                    // Registered before mLongLastShowSplashTime is set at the end of this branch.
                    // The catch-up ON_START the lifecycle library delivers to a newly added
                    // observer therefore sees a time of 0 and does not open SplashActivity.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);

					// Keeps only entries whose plat is csj, gdt or lz, and uses the filtered array
					// as the change key. A change to an entry with any other plat alone does not
					// trigger a rewrite.
					if(!TextUtils.isEmpty(awPlatCfg)){
                        JSONArray jsonArrayFilterJl=new JSONArray(URLDecoder.decode(awPlatCfg));
                        JSONArray jsonArrayFiltered=new JSONArray();
                        String plat_type = "";
                        for (int i = 0; i < jsonArrayFilterJl.length(); i++) {
                            JSONObject jsonObject = jsonArrayFilterJl.getJSONObject(i);
                            if(jsonObject.has("plat")){
                                plat_type = jsonObject.getString("plat");
                            }else{
                                plat_type = "";
                            }
                            if(TextUtils.isEmpty(plat_type)){
                                continue;
                            }
                            if("csj".equals(plat_type) || "gdt".equals(plat_type) || "lz".equals(plat_type)){
                                jsonArrayFiltered.put(jsonObject);
                            }
                        }
                        // Nothing changes unless the filtered config differs from the stored copy,
                        // or no copy is stored. An identical config on each launch keeps the
                        // stored play list, including the play counts already made.
                        String jlCfg = jsonArrayFiltered.toString();

                        String jlCfgort=LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        if(TextUtils.isEmpty(jlCfgort) || !jlCfgort.equals(jlCfg)){
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(jlCfg);
                            String adShowJsonStrLjq=LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> adPlayDetailBeanLjq;
                            if(!TextUtils.isEmpty(adShowJsonStrLjq)){
                                adPlayDetailBeanLjq=mGson.fromJson(adShowJsonStrLjq,new TypeToken<List<AdPlayDetailBean>>(){}.getType());
                            }else{
                                adPlayDetailBeanLjq=new ArrayList<>();
                            }

                            //先过滤已有激励广告
                            if(adPlayDetailBeanLjq!=null && adPlayDetailBeanLjq.size()>0){
                                // Removes every existing jl entry while it iterates. Stepping i
                                // back after each removal keeps the next element from being
                                // skipped. For example, with [jl, jl, kp], both jl entries go and
                                // kp stays.
                                for(int i=0;i<adPlayDetailBeanLjq.size();i++){
                                    AdPlayDetailBean adPlayDetailBean=adPlayDetailBeanLjq.get(i);
                                    if(adPlayDetailBean==null){
                                        continue;
                                    }
                                    String adType=adPlayDetailBean.getType();
                                    if("jl".equals(adType)){
                                        adPlayDetailBeanLjq.remove(i);
                                        i--;
                                    }
                                }
                            }

                            // Rebuilds the jl entries from the raw value. Entries whose plat is
                            // not csj, gdt or lz reach the else-continue below, so the result
                            // matches the filtered key.
                            if(!TextUtils.isEmpty(awPlatCfg)){
                                String jsonStrJl=URLDecoder.decode(awPlatCfg);
                                JSONArray jsonArrayJl=new JSONArray(jsonStrJl);
                                for (int i = 0; i < jsonArrayJl.length(); i++) {
                                    // 遍历 jsonArray 数组，把小格式 json 信息再次取出成 json 对象
                                    JSONObject job = jsonArrayJl.getJSONObject(i);
                                    if(job!=null){
                                        String plat="";
                                        // An entry without cnt gets a target count of 0. Each new
                                        // entry starts with 0 plays and orientation 1.
                                        int cnt=0;
                                        if(job.has("plat")){
                                            plat=job.getString("plat");
                                        }
                                        if(job.has("cnt")){
                                            cnt=job.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean=new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        //广告类型
                                        adPlayDetailBean.setType("jl");
                                        adPlayDetailBean.setOritation(1);
                                        // Maps the config's short plat name to the ad library's
                                        // plat name. For example, {"plat":"gdt","cnt":3} becomes a
                                        // jl entry with plat_gdt and a target of 3.
                                        if("csj".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_csj");
                                        }else if("gdt".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        }else if("lz".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_lz");
                                        }else{
                                            continue;
                                        }

                                        adPlayDetailBeanLjq.add(adPlayDetailBean);
                                    }
                                }
                            }

                            // Saves the merged list, with the old non-jl entries followed by the
                            // new jl entries, for the kp block below to read.
                            String netJson=mGson.toJson(adPlayDetailBeanLjq);
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(netJson);
                        }
                    }

                    // Same filter, compare, remove and rebuild steps as the jl block, for entries
                    // of type kp. Their change key is stored separately under the Kp release key.
                    if(!TextUtils.isEmpty(kpPlatCfg)){
                        JSONArray jsonArrayFilterJl=new JSONArray(URLDecoder.decode(kpPlatCfg));
                        JSONArray jsonArrayFiltered=new JSONArray();
                        String plat_type = "";
                        for (int i = 0; i < jsonArrayFilterJl.length(); i++) {
                            JSONObject jsonObject = jsonArrayFilterJl.getJSONObject(i);
                            if(jsonObject.has("plat")){
                                plat_type = jsonObject.getString("plat");
                            }else{
                                plat_type = "";
                            }
                            if(TextUtils.isEmpty(plat_type)){
                                continue;
                            }
                            if("csj".equals(plat_type) || "gdt".equals(plat_type) || "lz".equals(plat_type)){
                                jsonArrayFiltered.put(jsonObject);
                            }
                        }

                        String kpCfg = jsonArrayFiltered.toString();
                        String kpCfgort = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        // For example, if the stored kp key is [{"plat":"csj","cnt":1}] and the
                        // server now sends cnt 2, the key differs. All kp entries are then
                        // replaced by one plat_csj entry with a target of 2.
                        if(TextUtils.isEmpty(kpCfgort) || !kpCfgort.equals(kpCfg)){
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(kpCfg);
                            String adShowJsonStrLjq=LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> adPlayDetailBeanLjq;
                            if(!TextUtils.isEmpty(adShowJsonStrLjq)){
                                adPlayDetailBeanLjq=mGson.fromJson(adShowJsonStrLjq,new TypeToken<List<AdPlayDetailBean>>(){}.getType());
                            }else{
                                adPlayDetailBeanLjq=new ArrayList<>();
                            }

                            //先过滤已有同类型广告
                            if(adPlayDetailBeanLjq!=null && adPlayDetailBeanLjq.size()>0){
                                for(int i=0;i<adPlayDetailBeanLjq.size();i++){
                                    AdPlayDetailBean adPlayDetailBean=adPlayDetailBeanLjq.get(i);
                                    if(adPlayDetailBean==null){
                                        continue;
                                    }
                                    String adType=adPlayDetailBean.getType();
                                    if("kp".equals(adType)){
                                        adPlayDetailBeanLjq.remove(i);
                                        i--;
                                    }
                                }
                            }

                            if(!TextUtils.isEmpty(kpPlatCfg)){
                                String jsonStrJl=URLDecoder.decode(kpPlatCfg);
                                JSONArray jsonArrayJl=new JSONArray(jsonStrJl);
                                for (int i = 0; i < jsonArrayJl.length(); i++) {
                                    // 遍历 jsonArray 数组，把小格式 json 信息再次取出成 json 对象
                                    JSONObject job = jsonArrayJl.getJSONObject(i);
                                    if(job!=null){
                                        String plat="";
                                        int cnt=0;
                                        if(job.has("plat")){
                                            plat=job.getString("plat");
                                        }
                                        if(job.has("cnt")){
                                            cnt=job.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean=new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        //广告类型
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if("csj".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_csj");
                                        }else if("gdt".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        }else if("lz".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_lz");
                                        }else{
                                            continue;
                                        }

                                        adPlayDetailBeanLjq.add(adPlayDetailBean);
                                    }
                                }
                            }

                            String netJson=mGson.toJson(adPlayDetailBeanLjq);
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(netJson);
                        }
                    }

                    // Same steps again, for entries of type qp with their own release key.
                    if(!TextUtils.isEmpty(qpPlatCfg)){
                        JSONArray jsonArrayFilterJl=new JSONArray(URLDecoder.decode(qpPlatCfg));
                        JSONArray jsonArrayFiltered=new JSONArray();
                        String plat_type = "";
                        for (int i = 0; i < jsonArrayFilterJl.length(); i++) {
                            JSONObject jsonObject = jsonArrayFilterJl.getJSONObject(i);
                            if(jsonObject.has("plat")){
                                plat_type = jsonObject.getString("plat");
                            }else{
                                plat_type = "";
                            }
                            if(TextUtils.isEmpty(plat_type)){
                                continue;
                            }
                            if("csj".equals(plat_type) || "gdt".equals(plat_type) || "lz".equals(plat_type)){
                                jsonArrayFiltered.put(jsonObject);
                            }
                        }

                        String qpCfg = jsonArrayFiltered.toString();
                        String qpCfgort = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        // The release key is saved before the list is rebuilt, so an unchanged
                        // value on the next launch skips all of this work.
                        if(TextUtils.isEmpty(qpCfgort) || !qpCfgort.equals(qpCfg)){
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(qpCfg);
                            String adShowJsonStrLjq=LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> adPlayDetailBeanLjq;
                            if(!TextUtils.isEmpty(adShowJsonStrLjq)){
                                adPlayDetailBeanLjq=mGson.fromJson(adShowJsonStrLjq,new TypeToken<List<AdPlayDetailBean>>(){}.getType());
                            }else{
                                adPlayDetailBeanLjq=new ArrayList<>();
                            }

                            //先过滤已有同类型广告
                            if(adPlayDetailBeanLjq!=null && adPlayDetailBeanLjq.size()>0){
                                for(int i=0;i<adPlayDetailBeanLjq.size();i++){
                                    AdPlayDetailBean adPlayDetailBean=adPlayDetailBeanLjq.get(i);
                                    if(adPlayDetailBean==null){
                                        continue;
                                    }
                                    String adType=adPlayDetailBean.getType();
                                    if("qp".equals(adType)){
                                        adPlayDetailBeanLjq.remove(i);
                                        i--;
                                    }
                                }
                            }

                            if(!TextUtils.isEmpty(qpPlatCfg)){
                                String jsonStrJl=URLDecoder.decode(qpPlatCfg);
                                JSONArray jsonArrayJl=new JSONArray(jsonStrJl);
                                for (int i = 0; i < jsonArrayJl.length(); i++) {
                                    // 遍历 jsonArray 数组，把小格式 json 信息再次取出成 json 对象
                                    JSONObject job = jsonArrayJl.getJSONObject(i);
                                    if(job!=null){
                                        String plat="";
                                        int cnt=0;
                                        if(job.has("plat")){
                                            plat=job.getString("plat");
                                        }
                                        if(job.has("cnt")){
                                            cnt=job.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean=new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        //广告类型
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if("csj".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_csj");
                                        }else if("gdt".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        }else if("lz".equals(plat)){
                                            adPlayDetailBean.setPlat("plat_lz");
                                        }else{
                                            continue;
                                        }

                                        adPlayDetailBeanLjq.add(adPlayDetailBean);
                                    }
                                }
                            }

                            String netJson=mGson.toJson(adPlayDetailBeanLjq);
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(netJson);
                        }
                    }

                    // Unlike the three blocks above, the "cp" value is compared raw, before any
                    // platform filter and with no emptiness check. An empty server value that
                    // differs from the stored one still removes every "cp" entry.
                    String cpCfgort = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    if(TextUtils.isEmpty(cpCfgort) || !cpCfgort.equals(cpPlatCfg)){
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cpPlatCfg);
                        String adShowJsonStrLjq=LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        List<AdPlayDetailBean> adPlayDetailBeanLjq;
                        if(!TextUtils.isEmpty(adShowJsonStrLjq)){
                            adPlayDetailBeanLjq=mGson.fromJson(adShowJsonStrLjq,new TypeToken<List<AdPlayDetailBean>>(){}.getType());
                        }else{
                            adPlayDetailBeanLjq=new ArrayList<>();
                        }

                        //先过滤已有同类型广告
                        if(adPlayDetailBeanLjq!=null && adPlayDetailBeanLjq.size()>0){
                            for(int i=0;i<adPlayDetailBeanLjq.size();i++){
                                AdPlayDetailBean adPlayDetailBean=adPlayDetailBeanLjq.get(i);
                                if(adPlayDetailBean==null){
                                    continue;
                                }
                                String adType=adPlayDetailBean.getType();
                                if("cp".equals(adType)){
                                    adPlayDetailBeanLjq.remove(i);
                                    i--;
                                }
                            }
                        }

                        // When cpPlatCfg is empty, the cp entries removed above are not replaced,
                        // so the saved list then has no cp entries at all.
                        if(!TextUtils.isEmpty(cpPlatCfg)){
                            String jsonStrJl=URLDecoder.decode(cpPlatCfg);
                            JSONArray jsonArrayJl=new JSONArray(jsonStrJl);
                            for (int i = 0; i < jsonArrayJl.length(); i++) {
                                // 遍历 jsonArray 数组，把小格式 json 信息再次取出成 json 对象
                                JSONObject job = jsonArrayJl.getJSONObject(i);
                                if(job!=null){
                                    String plat="";
                                    int cnt=0;
                                    if(job.has("plat")){
                                        plat=job.getString("plat");
                                    }
                                    if(job.has("cnt")){
                                        cnt=job.getInt("cnt");
                                    }
                                    AdPlayDetailBean adPlayDetailBean=new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    //广告类型
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    if("csj".equals(plat)){
                                        adPlayDetailBean.setPlat("plat_csj");
                                    }else if("gdt".equals(plat)){
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    }else if("lz".equals(plat)){
                                        adPlayDetailBean.setPlat("plat_lz");
                                    }else{
                                        continue;
                                    }

                                    adPlayDetailBeanLjq.add(adPlayDetailBean);
                                }
                            }
                        }

                        String netJson=mGson.toJson(adPlayDetailBeanLjq);
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(netJson);
                    }

                    String oldIds=LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    String newIds=csjArId+csjKpId+gdtArId+gdtKpId+csjQpId+csjCpId+gdtQpId+gdtCpId;
                    if(TextUtils.isEmpty(oldIds) || !oldIds.equals(newIds)){
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(newIds);
                        Adids adids=new Adids();
                        adids.setCsj_aw_codeid(csjArId);
                        adids.setCsj_kp_codeid(csjKpId);
                        adids.setGdt_aw_codeid(gdtArId);
                        adids.setGdt_kp_codeid(gdtKpId);
                        adids.setCsj_qp_codeid(csjQpId);
                        adids.setCsj_cp_codeid(csjCpId);
                        adids.setGdt_qp_codeid(gdtQpId);
                        adids.setGdt_cp_codeid(gdtCpId);
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(adids));
                    }

                    // Starts the splash cooldown clock in seconds at the moment the config is
                    // applied.
                    mLongLastShowSplashTime = System.currentTimeMillis()/1000;

                    //会员不需要开屏广告
                    if(UserAccountUtil.canUseVip(IndexActivity.this)){
                        hideSplashAd();
                    }else{
                        // The ad renders into the splash container at full screen width and the
                        // height computed in initView. playShow does nothing here, so the overlay
                        // stays up until the ad finishes or fails.
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this,mFrameLayoutSplashAdContainer,
                                mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playShow(AdShowBean adShowBean) {
                                            }

                                            @Override
                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                //隐藏启动页面
                                                hideSplashAd();

                                                // Only a successful ad is reported, with scene
                                                // splash1, the ad code id, its type and its click
                                                // count.
                                                if(adSuccessBean!=null){
                                                    String adid=adSuccessBean.getCodeid();
                                                    String adpt=adSuccessBean.getType();
                                                    int clickCnt=adSuccessBean.getClickCnt();
                                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this,Config.AdScene.splash1,
                                                            adpt,adid,clickCnt);
                                                }
                                            }

                                            @Override
                                            public void playFailed(AdErrorBean adErrorBean) {

                                                //隐藏启动页面
                                                hideSplashAd();

                                            }
                                        }

                        );
                    }

                    // With a certificate, login waits up to 1000 ms for an OAID. Without one,
                    // login starts at once, in parallel with the kp ad.
                    mStringOaid_cert=appConfigBean.getOaid_cert();
                    if(!TextUtils.isEmpty(mStringOaid_cert)){
                        try{
                            Runnable getOaidTimeOut = new Runnable() {
                                @Override
                                public void run() {
                                    //不等待了
                                    mBooleanIsGetOaidTimeOut=true;
                                    loadUser();
                                }
                            };
                            // Whichever runs first, this timeout or OnIdsAvalid, decides the
                            // single loadUser call. For example, an OAID arriving after 400 ms
                            // cancels the timeout and logs in. One arriving after 1200 ms finds
                            // the timeout flag set and only saves the OAID.
                            mHandler.postDelayed(getOaidTimeOut,1000);


                            OaidHelper oaidHelper = new OaidHelper(
                                    new OaidHelper.AppIdsUpdater(){
                                        @Override
                                        public void OnIdsAvalid(String oaid){
                                            // The timeout is cancelled before anything else, so it
                                            // cannot fire after a timely callback has already
                                            // started login.
                                            mHandler.removeCallbacks(getOaidTimeOut);

                                            // An empty OAID is not saved, but login still goes
                                            // ahead.
                                            if(!TextUtils.isEmpty(oaid)){
                                                //保存OAID
                                                SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(oaid);
                                            }
                                            if(!mBooleanIsGetOaidTimeOut){
                                                loadUser();
                                            }

                                        }
                                    });
                            oaidHelper.getDeviceIds(IndexActivity.this,URLDecoder.decode(mStringOaid_cert));

                        }catch (Exception e){
                            e.printStackTrace();
                            loadUser();
                        }
                    }else{
                        loadUser();
                    }
                }else{
                    hideSplashAd();
                    loadUser();
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                hideSplashAd();
                loadUser();
            }
        });
    }

    /**
     * Set only by a status-0 login response. onAppForeground skips its device-id and OAID refresh
     * until it is true, and the login overlay uses it to choose between a full login and a
     * refresh.
     */
    private boolean mBooleanLoadSuccess;

    /**
     * Process-level background event; nothing happens besides a log line.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test","LifecycleChecker onAppBackground ON_STOP");
    }

    /**
     * Runs each time the whole app returns to the foreground. It first refreshes device ids, then
     * may open SplashActivity when the kp cooldown has passed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        //回到前台时按需重新获取deviceid和oaid
        try {
            // The device id is reset only after login succeeded, on Android 9 or lower, with
            // READ_PHONE_STATE granted, and when HttpUtil reports that a reset is needed.
            if (mBooleanLoadSuccess && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED &&
                    HttpUtil.getInstance().needResetDeviceid()) {
                CheckDeviceidUtil.resetDeviceidAndOaid(IndexActivity.this, null);
            }

            String oaid = SharedPreferencesUtil.getInstance(IndexActivity.this).getOaid();
            // The OAID is requested again only after login, when a certificate exists and the
            // stored OAID is empty or equals the fixed all-zero string below.
            if (mBooleanLoadSuccess && !TextUtils.isEmpty(mStringOaid_cert)
                    && (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid))) {
                try {
                    OaidHelper oaidHelper = new OaidHelper(
                            new OaidHelper.AppIdsUpdater() {
                                @Override
                                public void OnIdsAvalid(String oaid) {
                                    if (!TextUtils.isEmpty(oaid)) {
                                        //保存OAID
                                        SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(oaid);
                                    }

                                }
                            });
                    oaidHelper.getDeviceIds(IndexActivity.this, URLDecoder.decode(mStringOaid_cert));

                } catch (Exception e) {
                    e.printStackTrace();
                    loadUser();
                }
            }
        }catch (Exception e){

        }

        //会员不需要开屏广告
        if(UserAccountUtil.canUseVip(this)){
            // VIP users never get a foreground splash, whatever the cooldown.
            return;
        }

        Log.e("test","LifecycleChecker onAppForeground ON_START");

        long nowSecond = System.currentTimeMillis()/1000;
        // For example, with the last splash at second 1000 and a cooldown of 300, a return at 1299
        // does nothing. A return at 1300 opens SplashActivity and moves the clock to 1300, so the
        // next one can come at 1600 at the earliest.
        if(mLongLastShowSplashTime>0 && mLongSplashCdSec>0
                && nowSecond>=(mLongLastShowSplashTime + mLongSplashCdSec)){
            mLongLastShowSplashTime=nowSecond;
            //需要显示开屏广告
            startActivity(new Intent(IndexActivity.this, SplashActivity.class));
        }
    }

    /**
     * Fades out the launch overlay once. Several paths call this, including VIP, ad success, ad
     * failure and config failure, and the flag turns every later call into a no-op. When the
     * animation ends, the overlay is hidden, the ad views are removed and the control page is told
     * the TuiJian tab appeared.
     */
    private void hideSplashAd() {

        if(mBooleanAdComplete){
            return;
        }
        mBooleanAdComplete=true;

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                //移除广告容器内的所有广告
                mFrameLayoutSplashAdContainer.removeAllViews();

                // The WebView is bound in initView, so it is not null here. The JS event reaches a
                // page only if startMainPage has already loaded one.
                if(mWebControl!=null){
                    JsUtil.webLoadJs(mWebControl, "pageViewDidAppear", MENU_TUIJIAN);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
    }

    /**
     * Logs in when a user id and token are stored, and registers a new user otherwise. Only a
     * status-0 reply completes startup, by calling startMainPage.
     */
    private void loadUser(){
        String userid = SharedPreferencesUtil.getInstance(IndexActivity.this).getUserid();
        String token = SharedPreferencesUtil.getInstance(IndexActivity.this).getToken();
        String url = "";
        // Both values are needed for the auto-login URL. showLogin clears them, so the next call
        // after it goes to the registration endpoint.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            url = "https://app.gamehub.example//webservice/base/UserReg.ashx";
        } else {
            url = "https://app.gamehub.example//webservice/base/AutoLogin.ashx";
        }

        HttpUtil.getInstance().postFormRequest(this, url, null, "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // No retry is made. The tabs and control page stay unbuilt until another
                        // loadUser call, for example from the login overlay.
                        ToastUtils.showShortToast("请检查当前网络!");
                    }

                    @Override
                    public void requestSuccess(String result)
                            throws Exception {

                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                        if(bean==null){
                            return;
                        }

                        // Any other status is passed to RequestFailStausUtil with the raw body,
                        // and startMainPage is not called.
                        if(bean.getStatus() == 0){
                            String userid=bean.getUserid();
                            String token=bean.getToken();
                            if(!TextUtils.isEmpty(userid)){
                                // An empty returned user id keeps the stored one, but the token is
                                // always overwritten, even with an empty or null value.
                                SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                            }
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);

                            mBooleanLoadSuccess=true;
                            // startMainPage runs on every successful loadUser call. The login
                            // overlay therefore calls loadUser only while mBooleanLoadSuccess is
                            // still false, and refreshes the TuiJian page otherwise.
                            startMainPage();
                        }else{
                            RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this,result);
                        }
                    }
                });
    }

    /**
     * Guards versionCheck so the request is sent at most once per activity instance, even though
     * every tab calls it.
     */
    private boolean mBooleanVersionChecked;

    /**
     * Called by the tabs whenever they show. Asks once per launch; a newer version than this
     * app's versionName is stored and its message shown.
     */
    public void versionCheck(){
        if(mBooleanVersionChecked){
            return;
        }
        // Set before the request goes out, so a failed request is not retried during this launch.
        mBooleanVersionChecked=true;
        HashMap<String,String> params=new HashMap<>();
        params.put("action","VersionCheck");
        HttpUtil.getInstance().postFormRequest(this,UrlFianl.VERISON_CHECK,params, "",new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject=new JSONObject(result);
                String version=jsonObject.optString("version");
                // Any non-zero or missing status, or an empty version, ends the check without
                // storing anything.
                if(jsonObject.optInt("status",-1)!=0 || TextUtils.isEmpty(version)){
                    return;
                }
                // Compares "x.y.z" part by part, a missing part counting as 0.
                String[] newParts=version.split("\\.");
                String[] curParts=getPackageManager().getPackageInfo(getPackageName(),0).versionName.split("\\.");
                // For example, a server version of 1.10 against an installed 1.9.3: part 0 gives 1
                // = 1, and part 1 gives 10 > 9, so the version is stored and its msg is shown. A
                // server 2.0 against 2.0.0 compares equal at every part and stores nothing. A part
                // that is not a number makes parseInt throw.
                for(int i=0;i<Math.max(newParts.length,curParts.length);i++){
                    int newPart=i<newParts.length?Integer.parseInt(newParts[i]):0;
                    int curPart=i<curParts.length?Integer.parseInt(curParts[i]):0;
                    if(newPart!=curPart){
                        if(newPart>curPart){
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setNewVersion(version);
                            ToastUtils.showShortToast(URLDecoder.decode(jsonObject.optString("msg")));
                        }
                        return;
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Builds the bottom navigation from mFragments, binds the custom tab views, loads the control
     * page, and then shows the activation overlay when required. It runs after every successful
     * loadUser.
     */
    private void startMainPage() {
        String titles[] = {"首页", "找游戏", "试玩游戏", "我的"};
        int normalicons[] = {R.mipmap.toolbar_index_on,
                R.mipmap.toolbar_index_on,
                R.mipmap.toolbar_index_on,
                R.mipmap.toolbar_index_on};
        int selecticons[] = {R.mipmap.toolbar_index_on, R.mipmap.toolbar_index_on,
                R.mipmap.toolbar_index_on, R.mipmap.toolbar_index_on};

        // All eight icons use the same resource. Scrolling between tabs is disabled, so tab
        // changes happen only through selectTab calls, which go together with startMenuAnimator
        // restyling the custom menu views.
        mEasyNavigationBar.titleItems(titles)
                .normalIconItems(normalicons)
                .selectIconItems(selecticons).scaleType(ImageView.ScaleType.FIT_XY)
                .setTabContentRule(-1)
                .tabTextSize(11)
                .iconSize(21)
                .setSelectIconSize(21)
                .setTabContentBottomMargin(5)//与下面间距
                .navigationHeight(ScreenUtils.getFitScreenSizeDp2Px(this,55))
                .normalTextColor(Color.parseColor("#3d3d3d")) //正常状态文字颜色 设置固定的
                .selectTextColor(Color.parseColor("#3da477")) //选中状态颜色
                .canScroll(false)
                .smoothScroll(false)
                .fragmentList(mFragments)
                .fragmentManager(getSupportFragmentManager())
                .build();


        mRelativeTuiJian.setOnClickListener(mClickListener);
        mRelativeFindGame.setOnClickListener(mClickListener);
        mRelativeShiWanGame.setOnClickListener(mClickListener);
        mRelativeMine.setOnClickListener(mClickListener);

        initControlWeb();

        boolean isNeedJihuo=false;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Channel id from the manifest meta-data. Missing meta-data throws, and the exception
            // is caught, which leaves isNeedJihuo false.
            int channelid = appInfo.metaData.getInt("LZ_CHANNEL_ID");
            if(channelid==1){
                //需要激活页面
                if("1".equals(force_active)){
                    isNeedJihuo=true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }

        //激活页
        FrameLayout flJihuo=findViewById(R.id.fl_jihuo);
        ImageView jihuoView=findViewById(R.id.iv_jihuo);
        // The activation overlay appears only when it is required and has not been completed
        // before. Completion is saved on the first tap, before the ad plays, so the overlay never
        // returns even if the ad fails.
        if(!SharedPreferencesUtil.getInstance(IndexActivity.this).getJiHuoStatus() && isNeedJihuo
        ){
            flJihuo.setVisibility(View.VISIBLE);
            jihuoView.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    flJihuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);

                    // Plays a jl ad after activation and reports success under scene jh. A failure
                    // is ignored.
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            if(adSuccessBean!=null){
                                String adid=adSuccessBean.getCodeid();
                                String adpt=adSuccessBean.getType();
                                int clickCnt=adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this,"jh",
                                        adpt,adid,clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {

                        }
                    });
                }
            });
        }else{
            flJihuo.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the control WebView, sets up JS alert handling and bridge routing, attaches the
     * JS interface, then loads the control page URL with the app's parameters added by
     * joinUrlConfig.
     */
    private void initControlWeb(){
        WebSettings webSettings= mWebControl.getSettings();

        HttpUtil.getInstance().setWebViewUserAgent(mWebControl);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Caching is disabled, so every load, including reloadMainWebs, fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setTextZoom(100);

        try{
            //android5.0以上按兼容模式处理http和https混合内容
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mWebControl.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.showShortToast(message);
                }
                result.confirm();
                return true;
            }
        });

        mWebControl.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Bridge calls arrive as navigations to ldjsbridge URLs. They are consumed here
                // and never loaded, while every other URL follows the default handling.
                if (url.startsWith("ldjsbridge")) {
                    jsBridgeService.handleURLFromWebview(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks that this load was seen starting. onPageFinished acts only for such loads.
                isWebviewStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Bridge readiness and the pageViewDidLoaded event fire once for each started
                // load. The flag is then cleared, so an extra finish callback without a new start
                // does nothing.
                if (isWebviewStarted) {
                    jsBridgeService.onWebPageFinished();
                    // 通知JS已经加载必要的JSBridge内容了
                    jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");

                    JsUtil.webLoadJs(mWebControl, "pageViewDidLoaded", MENU_TUIJIAN);
                }

                isWebviewStarted = false;
            }
        });

        // Assigned after the client is installed, but no page callback can arrive before loadUrl
        // below, so the service already exists when the client first uses it.
        if(jsBridgeService==null){
            jsBridgeService=new LDJSService(mWebControl,new LDJSActivityInterface(){
                @Override
                public Activity getActivity() {
                    return IndexActivity.this;
                }

                @Override
                public Context getContext() {
                    return getApplicationContext();
                }
            },"PluginConfig.json");
        }

        // Exposes a JavaScriptInterface object to page scripts under the name android.
        mWebControl.addJavascriptInterface(new JavaScriptInterface(this),"android");

        // The same base URL is rebuilt in reloadMainWebs, so both must change together.
        String url= "https://app.gamehub.example//page/weblayer/wlayerCtrl.aspx?toapptab=" + MENU_TUIJIAN;
        String finalUrl=HttpUtil.getInstance().joinUrlConfig(this,url,"",null);

        mWebControl.loadUrl(finalUrl);
        Log.e("addGameView","initControlWeb: "+finalUrl);
    }

    /**
     * Main-looper handler. It is needed so the OAID timeout posted from the config callback runs
     * on the UI thread and can be cancelled from the OAID callback.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    private boolean isWebviewStarted = false;

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exits on a second back press within 2000 ms. For example, a press at time t shows
            // the toast; another at t+1500 finishes the activity; one at t+2500 shows the toast
            // again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast( "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {

                finish();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a tapped tab view to its fragment's position and switches there, unless that tab is
     * already current. Repeated taps on the current tab do nothing.
     */
    private void onPageViewClick(View view) {
        // A true result from the inherited anti-shake check drops the tap.
        if(mAntiShake.check(view)){
            return;
        }
        switch (view.getId()){
            case R.id.rl_menu_tuijian:
                int currentTuijian =mEasyNavigationBar.getCurrentPosition();
                int currentTuijianPosition=getPagePosition(FragmentTuiJian.class);
                // A position of −1, meaning the fragment is not in mFragments, or the current
                // position leaves both the tab and the menu styling unchanged.
                if(currentTuijianPosition>=0 && currentTuijianPosition!=currentTuijian){
                    mEasyNavigationBar.selectTab(currentTuijianPosition,false);
                    startMenuAnimator(currentTuijianPosition);
                }
                break;
            case R.id.rl_menu_find_game:
                int currentFindgame =mEasyNavigationBar.getCurrentPosition();
                int currentFindgamePosition=getPagePosition(FragmentFindGame.class);
                if(currentFindgamePosition>=0 && currentFindgamePosition!=currentFindgame){
                    mEasyNavigationBar.selectTab(currentFindgamePosition,false);
                    startMenuAnimator(currentFindgamePosition);
                }
                break;
            case R.id.rl_menu_shiwan_game:
                int currentShiwanGame =mEasyNavigationBar.getCurrentPosition();
                int currentShiwanGamePosition=getPagePosition(FragmentShiWanGame.class);
                if(currentShiwanGamePosition>=0 && currentShiwanGamePosition!=currentShiwanGame){
                    mEasyNavigationBar.selectTab(currentShiwanGamePosition,false);
                    startMenuAnimator(currentShiwanGamePosition);
                }
                break;
            case R.id.rl_menu_mine:
                int currentMine =mEasyNavigationBar.getCurrentPosition();
                int currentMinePosition=getPagePosition(FragmentMine.class);
                if(currentMinePosition>=0 && currentMinePosition!=currentMine){
                    mEasyNavigationBar.selectTab(currentMinePosition,false);
                    startMenuAnimator(currentMinePosition);
                }
                break;
        }

    }

    /**
     * Returns the index in mFragments of the first fragment whose class is exactly clazz. It
     * returns −1 when nothing matches or when either input is null or empty.
     */
    private int getPagePosition(Class<?> clazz){
        if(mFragments==null || clazz==null
                || mFragments.size()<=0){
            return -1;
        }

        for(int i=0;i<mFragments.size();i++){
            Fragment fragment=mFragments.get(i);
            if(fragment==null){
                continue;
            }
            // Exact class equality: a subclass instance does not match its parent's class.
            if(clazz.equals(fragment.getClass())){
                return i;
            }

        }

        return -1;
    }

    /**
     * Answers from the ViewPager's current item rather than from the navigation bar's position. It
     * is false before the tabs are built or when the index is out of range.
     */
    public boolean isSelectedPage(Class<?> clazz){
        if(mEasyNavigationBar==null || clazz==null){
            return false;
        }
        ViewPager viewPager=mEasyNavigationBar.getViewPager();
        if(viewPager==null){
            return false;
        }
        int currentPosition=viewPager.getCurrentItem();
        // Guards the index so a pager item beyond the fragment list returns false instead of
        // throwing.
        if(currentPosition>=mFragments.size()){
            return false;
        }
        Fragment fragment=mFragments.get(currentPosition);
        if(fragment==null){
            return false;
        }
        if(clazz.equals(fragment.getClass())){
            return true;
        }

        return false;
    }

    private String force_active;

    /**
     * Reuses this activity for two intent types. The type "login" opens the login overlay. The
     * type "menu" switches to the tab named by tabid, passing tagid as the page name within it.
     * Any other type is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent==null){
            return;
        }
        String typeStr=intent.getStringExtra("type");
        if("login".equals(typeStr)){
            //显示登录页面
            showLogin();

        }else if("menu".equals(typeStr)){
            // The stopped flag is cleared before the switch, ahead of onResume, which runs after
            // onNewIntent.
            mBooleanPageStop=false;
            String pid=intent.getStringExtra("tabid");
            String pathName=intent.getStringExtra("tagid");
            toMenuPage(pid,pathName);
        }
    }

    /**
     * Passes the URL-decoded page name to the target fragment first and then selects its tab. Even
     * when the tab is already current, the page name is still handed over. An unknown id leaves
     * the position at −1, so nothing switches.
     */
    private void toMenuPage(String pid,String pageName){
        if(TextUtils.isEmpty(pid)){
            return;
        }
        if(mEasyNavigationBar==null){
            return;
        }
        int willPosition=-1;
        if(MENU_TUIJIAN.equals(pid)){
            willPosition=getPagePosition(FragmentTuiJian.class);
            if(!TextUtils.isEmpty(pageName)){
                if(mFragmentTuiJian!=null){
                    mFragmentTuiJian.setmIntWillSelectPage(URLDecoder.decode(pageName));
                }
            }
        }else if(MENU_MINE.equals(pid)){
            willPosition=getPagePosition(FragmentMine.class);
            if(!TextUtils.isEmpty(pageName)){
                if(mFragmentMine!=null){
                    mFragmentMine.setmIntWillSelectPage(URLDecoder.decode(pageName));
                }
            }

        }else if(MENU_FIND_GAME.equals(pid)){
            willPosition=getPagePosition(FragmentFindGame.class);
            if(!TextUtils.isEmpty(pageName)){
                if(mFragmentFindGame!=null){
                    mFragmentFindGame.setmStringWillSelectClass(URLDecoder.decode(pageName));
                }
            }

        } else if(MENU_SHIWAN_GAME.equals(pid)){
            willPosition=getPagePosition(FragmentShiWanGame.class);
            if(!TextUtils.isEmpty(pageName)){
                if(mFragmentShiWanGame!=null){
                    mFragmentShiWanGame.setmStringWillSelectClass(URLDecoder.decode(pageName));
                }
            }

        }
        // Does nothing before startMainPage has built the bar, because its current position is
        // read here and selectTab needs the fragments in place.
        if(willPosition>=0 && willPosition!=mEasyNavigationBar.getCurrentPosition()){
            mEasyNavigationBar.selectTab(willPosition,false);
            startMenuAnimator(willPosition);
        }

    }

    /*
    底部菜单选中状态切换。
     */
    private void startMenuAnimator(int position){
        // Resets all four tabs to gray icons and gray text first, so exactly one tab is
        // highlighted afterwards. For any position outside 0 to 3, all four stay gray.
        mImageTuiJian.setImageResource(R.mipmap.toolbar_index_gray);
        mImageFindGame.setImageResource(R.mipmap.toolbar_zyx_gray);
        mImageShiWanGame.setImageResource(R.mipmap.toolbar_swyx_gray);
        mImageMine.setImageResource(R.mipmap.toolbar_wd_gray);

        int cnGrayColor=Color.parseColor("#c2c9d5");

        mTextTuiJian.setTextColor(cnGrayColor);
        mTextFindGame.setTextColor(cnGrayColor);
        mTextShiWanGame.setTextColor(cnGrayColor);
        mTextMine.setTextColor(cnGrayColor);

        int cnSelectedColor=Color.parseColor("#464e59");
        // Case numbers follow mFragments order: 0 TuiJian, 1 FindGame, 2 ShiWanGame, 3 Mine.
        switch (position){
            case 0:
                mImageTuiJian.setImageResource(R.mipmap.toolbar_index_on);
                mTextTuiJian.setTextColor(cnSelectedColor);
                break;
            case 1:
                mImageFindGame.setImageResource(R.mipmap.toolbar_zyx_on);
                mTextFindGame.setTextColor(cnSelectedColor);
                break;
            case 2:
                mImageShiWanGame.setImageResource(R.mipmap.toolbar_swyx_on);
                mTextShiWanGame.setTextColor(cnSelectedColor);
                break;
            case 3:
                mImageMine.setImageResource(R.mipmap.toolbar_wd_on);
                mTextMine.setTextColor(cnSelectedColor);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full-screen login overlay, signs the current user out locally, resets the
     * agreement checkbox and binds the login options, then returns the tabs to TuiJian.
     */
    private void showLogin(){
        FrameLayout flWxloginPage=findViewById(R.id.fl_wx_login_page);
        // Returning while the overlay is visible keeps the credentials and checkbox as they are
        // and avoids binding the listeners again.
        if(flWxloginPage.getVisibility() == View.VISIBLE){
            return;
        }

        flWxloginPage.setVisibility(View.VISIBLE);

        // Clearing the id and token makes the next loadUser call use the registration endpoint.
        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid("");
        SharedPreferencesUtil.getInstance(IndexActivity.this).setToken("");

        LinearLayout llWxlogin=findViewById(R.id.ll_wx_login);
        LinearLayout llPhoneLogin=findViewById(R.id.ll_phone_login);

        CheckBoxView checkBoxView=findViewById(R.id.cb_xieyi);
        // The checkbox starts unchecked each time, and the surrounding frame forwards its taps to
        // it, so the touch area is larger than the box.
        checkBoxView.setChecked(false);

        FrameLayout flCheckbox=findViewById(R.id.fl_check_box);
        flCheckbox.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                checkBoxView.performClick();
            }
        });

        TextView tvZhengce=findViewById(R.id.tv_zhengce);
        tvZhengce.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    ClickBean clickBean=new ClickBean();
                    JSONObject config=new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    // Opens a bundled asset page through ClickUtil's WebViewWithoutParams method.
                    // The user agreement handler below differs only in the file it opens.
                    config.put("url","file:///android_asset/yinsizhengce.html");

                    clickBean.setConfig(config);

                    ClickUtil.click(IndexActivity.this,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvXieyi=findViewById(R.id.tv_xieyi);
        tvXieyi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    ClickBean clickBean=new ClickBean();
                    JSONObject config=new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    config.put("url","file:///android_asset/yonghuxieyi.html");

                    clickBean.setConfig(config);

                    ClickUtil.click(IndexActivity.this,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        llWxlogin.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {

                // The agreement must be ticked first, and the WeChat client must be installed,
                // before any login callback is registered.
                if(!checkBoxView.isChecked()){
                    ToastUtils.showShortToast("请先勾选同意用户协议与隐私政策");
                    return;
                }
                if(!ApkFile.isAPKinstall(IndexActivity.this,"com.tencent.mm")){
                    ToastUtils.showShortToast("您的设备未安装微信客户端");
                    return;
                }

                // Only one login callback is held at a time, and each button tap replaces it.
                // Whichever login finishes calls the callback from the last tap, which hides the
                // overlay and either logs in for the first time or refreshes TuiJian.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean result) {
                        flWxloginPage.setVisibility(View.GONE);

                        if(!mBooleanLoadSuccess){
                            loadUser();
                        }else{
                            //刷新推荐页面
                            if(mFragmentTuiJian!=null){
                                mFragmentTuiJian.onPageResume();
                            }
                        }
                    }
                });

                IWXAPI api = WXAPIFactory.createWXAPI(IndexActivity.this, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");

                if(!api.isWXAppInstalled()){
                    ToastUtils.showShortToast("您的设备未安装微信客户端");
                    return;
                }

                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });

        llPhoneLogin.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {

                // Same callback as the WeChat path, registered before PhoneLoginActivity opens, so
                // a phone login that completes leads to the same result.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean result) {
                        flWxloginPage.setVisibility(View.GONE);

                        if(!mBooleanLoadSuccess){
                            loadUser();
                        }else{
                            //刷新推荐页面
                            if(mFragmentTuiJian!=null){
                                mFragmentTuiJian.onPageResume();
                            }
                        }
                    }
                });

                Intent intent=new Intent(IndexActivity.this,PhoneLoginActivity.class);
                startActivity(intent);
            }
        });

        // The tab selection is routed through PageUtils with an empty page name, so the user sees
        // TuiJian behind the overlay.
        PageUtils.selectPage(this,MENU_TUIJIAN,"");
    }
    /**
     * Looks up the overlay on each call and reports whether it is currently visible.
     */
    public boolean isShowLogin(){
        FrameLayout flWxloginPage=findViewById(R.id.fl_wx_login_page);
        return flWxloginPage.getVisibility() == View.VISIBLE;
    }

    //微信登录或绑定回调
    private IOnWxLoginOrBind iOnWxLoginOrBind;

    /**
     * Returns the callback stored by the last login button tap, or null if no login button has
     * been tapped yet.
     */
    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Reloads the control page from its start URL. Before startMainPage has run, the WebView has
     * none of its settings, clients or bridge.
     */
    public void reloadMainWebs(){
        if(mWebControl!=null){
            String url= "https://app.gamehub.example//page/weblayer/wlayerCtrl.aspx?toapptab=" + MENU_TUIJIAN;
            String finalUrl=HttpUtil.getInstance().joinUrlConfig(this,url,"",null);
            mWebControl.loadUrl(finalUrl);
        }
    }

    //隐藏上层
    public void hideFuCeng(final ViewGroup viewGroup){
        // Fades the group out with the notice_out animation, then removes its children and hides
        // it. A null group is ignored. Because clearing waits for the animation to end, views
        // added during the fade are removed as well.
        if(viewGroup==null){
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.notice_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                viewGroup.removeAllViews();

                viewGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewGroup.startAnimation(animation);
    }

    public void hideCommonFuceng() {
        // Hides the shared overlay layer returned by getmRelativeCommonFc.
        hideFuCeng(mRelativeCommonFc);
    }

    public void showHuoDongArea(String actid, LDJSCallbackContext ldjsCallbackContext) {
        // Forwards to the TuiJian fragment with the bridge callback, so the fragment can answer
        // the calling page directly. The other forwarding methods below follow the same pattern.
        if(mFragmentTuiJian!=null){
            mFragmentTuiJian.showHuoDongArea(actid,ldjsCallbackContext);
        }
    }

    public void showHuoDongArea2(String actid, LDJSCallbackContext ldjsCallbackContext){
        if(mFragmentTuiJian!=null){
            mFragmentTuiJian.showHuoDongArea2(actid,ldjsCallbackContext);
        }
    }

    public void hideIndexSmallHB() {
        if(mFragmentTuiJian!=null){
            mFragmentTuiJian.hideIndexSmallHB();
        }
    }

    public void hideIndexSmallHB2(){
        if(mFragmentTuiJian!=null){
            mFragmentTuiJian.hideIndexSmallHB2();
        }
    }
}
