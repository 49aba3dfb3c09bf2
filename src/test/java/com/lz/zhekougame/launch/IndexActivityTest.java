/*
 * Launches IndexActivity as a cold start would and checks the start-up flow: the privacy consent
 * dialogs, registration or auto-login, the four-tab shell, links into tabs and their sub pages,
 * the activation and login overlays, the splash on return to the foreground, back-to-exit, and
 * what the application sets up. setUp starts recording every request the app sends, and count and
 * tapids read that record, so tests can check which endpoints were hit and how often. Most tests
 * use launchConsented, which stores consent before launching so no dialog appears, then waits for
 * the tabs. Behaviour timed by the wall clock is tested with waitRealMillis rather than looper
 * idling.
 */
package com.lz.zhekougame.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.provider.Settings;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.CommonWebViewWithoutParams;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.activity.PhoneLoginActivity;
import com.lz.zhekougame.activity.SplashActivity;
import com.lz.zhekougame.fragment.FragmentMine;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.PageUtils;
import com.next.easynavigation.view.EasyNavigationBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The start and the shell (IndexActivity), launched as the host does, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /** The device the stand-in forces activation on (data.json config force_active_devices). */
    private static final String FORCE_ACTIVE_DEVICE = "ac7100000000f0ce";

    /**
     * The controller and page of the latest launch; launch overwrites both, so tests that relaunch
     * destroy the previous controller first so only one page lives.
     */
    private ActivityController<IndexActivity> mController;
    private IndexActivity mActivity;

    /**
     * The request record filled from here on is what count and tapids read through
     * TestSupport.sentPaths and sentForms.
     */
    @Before
    public void setUp() throws Exception {
        // Watches what the app posts (the requests still go to the stand-in).
        TestSupport.watchRequests(null, 0);
    }

    @Test
    public void privacyDisagreeThreeTimesStaysOnTheLaunchOverlay() {
        // With no stored consent the user agreement dialog shows; each disagree replaces the text
        // with a firmer prompt, and the third closes the dialog without storing consent.
        launch();
        assertEquals("用户协议和隐私政策", dialogText(R.id.tv_title));
        dialogClick(R.id.tv_disagree);
        assertEquals("温馨提示", dialogText(R.id.tv_title));
        assertTrue(dialogText(R.id.tv_content).startsWith("您需要同意"));
        dialogClick(R.id.tv_disagree);
        assertTrue(dialogText(R.id.tv_content).startsWith("若不同意"));
        dialogClick(R.id.tv_disagree);
        // Two seconds of idling lets anything the third refusal scheduled run before the state is
        // checked.
        TestSupport.idleFor(2000);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_splashad).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(mActivity).getHasShowysxy());
        // A null view pager means the tabs were never built.
        assertNull(navigationBar().getViewPager());
        // Nothing that agreeing starts was asked for (a late reply of an earlier test may still post).
        assertEquals(0, count("/webservice/config/appconfig.ashx") + count("/webservice/base/userreg.ashx"));
    }

    @Test
    public void agreeOnTheSecondPromptStartsTheAppAndTheSecondLaunchAsksNothing() {
        // A fixed ANDROID_ID lets the test check that agreeing stores exactly this id as the
        // device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        launch();
        dialogClick(R.id.tv_disagree);
        dialogClick(R.id.tv_agree);
        waitForTabs();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mActivity);
        assertTrue(sp.getHasShowysxy());
        assertEquals("0123456789abcdef", sp.getAnZhuoid());
        assertEquals(1, count("/webservice/config/appconfig.ashx"));
        assertEquals(1, count("/webservice/base/userreg.ashx"));
        String userid = sp.getUserid();

        // The second launch finds consent and a user stored: no new dialog is created, so the
        // latest dialog is still the first one, and start-up logs in with the stored token through
        // autologin instead of registering, keeping the same user id.
        mController.pause().stop().destroy();
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        launch();
        waitForTabs();
        assertSame(firstDialog, ShadowDialog.getLatestDialog());
        assertEquals(1, count("/webservice/base/autologin.ashx"));
        assertEquals(userid, sp.getUserid());
    }

    @Test
    public void configIsReadAndANewUserGetsTheFourTabs() {
        // The user id, token, ad show ids, share info and the tap point looked up by its view path
        // are all read from the replies that start-up receives.
        launchConsented();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mActivity);
        assertFalse(sp.getUserid().isEmpty());
        assertFalse(sp.getToken().isEmpty());
        assertEquals(4, navigationBar().getViewPager().getAdapter().getCount());
        assertTrue(LzAdAndOcpcSharedPreferencesUtil.getInstance(mActivity).getAdShowIds().contains("887000101"));
        assertTrue(mActivity.getmStringShareInfo().length() > 0);
        assertEquals("101", mActivity.getTjPointBean("IndexActivity:FrameLayout/LinearLayout[0]/RelativeLayout[1]")
                .getTjid());
        // force_active "0" here: no activation overlay.
        assertEquals(View.GONE, mActivity.findViewById(R.id.fl_jihuo).getVisibility());
    }

    @Test
    public void aRefusedStoredTokenGoesToTheLogin() {
        // Consent, a user id and a token the server rejects are stored before launch, so start-up
        // goes straight to autologin and is refused.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setHasShowysxy(true);
        sp.setUserid("999999");
        sp.setToken("not-a-token");
        launch();
        TestSupport.waitFor(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        // The refusal restarts IndexActivity with type "login"; feeding that intent back with
        // newIntent makes the same page show its login overlay, by which time the stored user id
        // is cleared.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("login", intent.getStringExtra("type"));
        assertNull(navigationBar().getViewPager());

        mController.newIntent(intent);
        assertTrue(mActivity.isShowLogin());
        assertEquals("", sp.getUserid());
    }

    @Test
    public void tabTapsAndLinksSelectTheTabAndItsSubPage() {
        launchConsented();
        ViewPager pager = navigationBar().getViewPager();
        // A bar tap selects its pager page and switches every item's icon and text colour between
        // the on and gray states.
        mActivity.findViewById(R.id.rl_menu_find_game).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertIcon(R.id.iv_menu_find_game, R.mipmap.toolbar_zyx_on);
        assertIcon(R.id.iv_menu_tuijian, R.mipmap.toolbar_index_gray);
        assertEquals(Color.parseColor("#464e59"), textColor(R.id.tv_menu_find_game));
        assertEquals(Color.parseColor("#c2c9d5"), textColor(R.id.tv_menu_tuijian));

        // A link to the mine tab's second page ("已下载").
        PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE, "1");
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        TestSupport.idleFor(500);
        assertEquals(3, pager.getCurrentItem());
        assertIcon(R.id.iv_menu_mine, R.mipmap.toolbar_wd_on);
        assertIcon(R.id.iv_menu_find_game, R.mipmap.toolbar_zyx_gray);
        ViewPager minePages = mineFragment().getView().findViewById(R.id.viewpager);
        assertEquals(1, minePages.getCurrentItem());

        // An unknown tab id changes nothing.
        PageUtils.selectPage(mActivity, "menu_none", "");
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(3, pager.getCurrentItem());

        // A link to the home tab whose page is not a number: home, on the page it shows.
        PageUtils.selectPage(mActivity, IndexActivity.MENU_TUIJIAN, "rank");
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        TestSupport.idleFor(500);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void activationOverlayShowsOnceForAForcedDevice() {
        // Set to the device listed in the server config, this id makes start-up show the
        // activation overlay; tapping iv_jihuo hides it and stores the activation, which keeps it
        // hidden on the next launch.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, FORCE_ACTIVE_DEVICE);
        launchConsented();
        View overlay = mActivity.findViewById(R.id.fl_jihuo);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        mActivity.findViewById(R.id.iv_jihuo).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(mActivity).getJiHuoStatus());

        mController.pause().stop().destroy();
        launchConsented();
        assertEquals(View.GONE, mActivity.findViewById(R.id.fl_jihuo).getVisibility());
    }

    @Test
    public void loginOverlayNeedsTheTickForWeChatAndOpensPhoneLoginAndPolicies() throws Exception {
        launchConsented();
        // The LoginOut bridge call clears the stored user and token and starts IndexActivity
        // again, which newIntent then delivers to show the login overlay.
        bridge("LoginOut");
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        assertTrue(mActivity.isShowLogin());
        assertEquals("", SharedPreferencesUtil.getInstance(mActivity).getUserid());
        assertEquals("", SharedPreferencesUtil.getInstance(mActivity).getToken());
        // The intents started by the logout are dropped so the next getNextStartedActivity returns
        // what the clicks below open.
        skipStartedActivities();

        mActivity.findViewById(R.id.ll_wx_login).performClick();
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        mActivity.findViewById(R.id.fl_check_box).performClick();
        // With the tick set the WeChat check passes and the login fails only because no WeChat
        // client is installed on the Robolectric device.
        mActivity.findViewById(R.id.ll_wx_login).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        mActivity.findViewById(R.id.ll_phone_login).performClick();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        mActivity.findViewById(R.id.tv_zhengce).performClick();
        assertPolicyPage("file:///android_asset/yinsizhengce.html");
        mActivity.findViewById(R.id.tv_xieyi).performClick();
        assertPolicyPage("file:///android_asset/yonghuxieyi.html");
    }

    @Test
    public void backToTheForegroundAfterTheCooldownShowsTheSplashButNotForVip() throws Exception {
        // ProcessLifecycleOwner only tracks foreground and background once its provider is
        // installed; without it the return below would not be seen.
        installLifecycleProvider();
        launchConsented();
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED));
        skipStartedActivities();
        // Four real seconds pass the splash cooldown, which is measured on the wall clock.
        waitRealMillis(4000);
        // The review account the page opens is a VIP while it lasts: no splash.
        bridge("OpenDebugAccount");
        backgroundAndForeground();
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // Moving the debug account's expiry into the past ends its VIP state, so the next return
        // starts SplashActivity.
        SharedPreferencesUtil.getInstance(mActivity).setDebugAccountExpire(System.currentTimeMillis() - 1);
        backgroundAndForeground();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The cooldown (data.json kp_cd_sec 3) starts again.
        backgroundAndForeground();
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // The splash started on return finishes itself within 100 ms of idling.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        TestSupport.idleFor(100);
        assertTrue(splash.get().isFinishing());

        // Once the home page is closed, the app coming back after the cooldown opens nothing for it.
        splash.pause().stop().destroy();
        mController.pause().stop().destroy();
        TestSupport.idleFor(1000);
        waitRealMillis(4000);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.idleFor(100);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        launchConsented();
        // The first press shows the toast and opens a two-second window on the wall clock; after
        // 2.1 real seconds it has closed, so the next press only opens a new window and the third,
        // inside it, finishes the page.
        pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        waitRealMillis(2100);
        pressBack();
        assertFalse(mActivity.isFinishing());
        pressBack();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void versionIsCheckedOncePerLaunch() {
        launchConsented();
        // The version check runs once at start-up; switching through the other tabs afterwards
        // must not send versioncheck again.
        TestSupport.waitFor(() -> ShadowToast.showedToast("发现新版本1.0.1：新增试玩任务专区"));
        mActivity.findViewById(R.id.rl_menu_find_game).performClick();
        mActivity.findViewById(R.id.rl_menu_shiwan_game).performClick();
        mActivity.findViewById(R.id.rl_menu_mine).performClick();
        TestSupport.idleFor(1000);
        assertEquals(1, count("/webservice/base/versioncheck.ashx"));
    }

    @Test
    public void aTapOnAConfiguredViewPostsItsPoint() {
        launchConsented();
        mActivity.findViewById(R.id.rl_menu_mine).performClick();
        mActivity.findViewById(R.id.rl_menu_shiwan_game).performClick();
        // The mine tap posts no point and the shiwan tap posts 102; the extra idle lets any late
        // second post arrive before the list is compared.
        TestSupport.waitFor(() -> !tapids().isEmpty());
        TestSupport.idleFor(500);
        assertEquals(Collections.singletonList("102"), tapids());
    }

    @Test
    public void applicationStartUpSetsUpNameDownloaderAndCaches() {
        // Robolectric creates the application before each test runs, so this only reads what its
        // start-up set.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getAppName());
        assertNotNull(FileDownloadHelper.getAppContext());
        assertNotNull(HttpResponseCache.getInstalled());
    }

    // ------------------------------------------------------------------ helpers

    private void launch() {
        // setup takes the page through create, start, resume and visible; the 100 ms idle runs
        // what start-up posted to the main looper.
        mController = Robolectric.buildActivity(IndexActivity.class).setup();
        mActivity = mController.get();
        TestSupport.idleFor(100);
    }

    private void launchConsented() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
        launch();
        waitForTabs();
    }

    private void waitForTabs() {
        // Both must hold: the view pager set by the tab build and the launch overlay ll_splashad
        // gone.
        TestSupport.waitFor(() -> navigationBar().getViewPager() != null
                && mActivity.findViewById(R.id.ll_splashad).getVisibility() == View.GONE);
    }

    private EasyNavigationBar navigationBar() {
        return mActivity.findViewById(R.id.navigationBar);
    }

    /**
     * Reads the most recent dialog, so after a disagree it sees whichever prompt replaced the
     * previous one.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.idleFor(100);
    }

    private static int count(String path) {
        // Counts a copy of sentPaths, since the request watcher may still be appending to it.
        return Collections.frequency(new ArrayList<>(TestSupport.sentPaths), path);
    }

    /** The tapids of the addTapTj posts so far. */
    private static List<String> tapids() {
        List<String> tapids = new ArrayList<>();
        // sentForms is iterated while holding the sentPaths monitor, so a writer that takes the
        // same monitor cannot change the list mid-loop.
        synchronized (TestSupport.sentPaths) {
            for (Map<String, String> form : TestSupport.sentForms) {
                if ("addTapTj".equals(form.get("action"))) {
                    tapids.add(form.get("tapid"));
                }
            }
        }
        return tapids;
    }

    private void assertIcon(int viewId, int mipmap) {
        ImageView view = mActivity.findViewById(viewId);
        assertEquals(mipmap, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private int textColor(int viewId) {
        return ((TextView) mActivity.findViewById(viewId)).getCurrentTextColor();
    }

    /** The control page calls the bridge as its script would. */
    private void bridge(String action) {
        // Calls the page's WebViewClient with a bridge URL whose params are a percent-encoded
        // empty JSON array and whose callbackId is 1.
        WebView web = mActivity.getmWebControl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "ldjsbridge://H5GameBridge/" + action + "?callbackId=1&params=%5B%5D");
        TestSupport.idleFor(100);
    }

    private void skipStartedActivities() {
        // Each call removes one recorded intent, so looping until null empties the queue.
        while (shadowOf(mActivity).getNextStartedActivity() != null) {
            // drop what was started so far
        }
    }

    private void assertPolicyPage(String url) throws Exception {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CommonWebViewWithoutParams.class.getName(), intent.getComponent().getClassName());
        // The config extra is a JSON string whose url field names the asset page to show.
        assertEquals(url, new JSONObject(intent.getStringExtra("config")).getString("url"));
    }

    private FragmentMine mineFragment() {
        // Returns null if the mine tab's fragment has not been created yet.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMine) {
                return (FragmentMine) fragment;
            }
        }
        return null;
    }

    /**
     * Installs the manifest's lifecycle provider, as the host does at process start (Robolectric
     * installs no providers): it starts ProcessLifecycleOwner.
     */
    @SuppressWarnings("unchecked")
    private static void installLifecycleProvider() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            // Only providers from the android.arch.lifecycle package are installed, leaving the
            // app's own providers out.
            if (info.name.startsWith("android.arch.lifecycle.")) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
            }
        }
    }

    /** The app leaves (its only page stops) and comes back. */
    private void backgroundAndForeground() {
        // Stopping the only page makes the process lifecycle report the background after its
        // dispatch delay; the 1000 ms idle lets that happen before the restart.
        mController.pause().stop();
        TestSupport.idleFor(1000);
        mController.restart().resume();
        TestSupport.idleFor(100);
    }

    /** The code reads the wall clock (System.currentTimeMillis), which only real time moves. */
    private static void waitRealMillis(long ms) {
        // Idling the looper does not move System.currentTimeMillis, so this polls until that much
        // real time has passed.
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
    }

    private void pressBack() {
        // Both down and up are sent, so the page sees a complete back press whichever event it
        // acts on.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
