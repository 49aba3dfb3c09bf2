/*
 * Calls every H5GameBridge action through WebTestSupport.bridge, mostly on the home screen's
 * control WebView and sometimes on a CommonWebView opened over it. Outcomes are read from the
 * started-activity queue, callback scripts found by heard(), toasts, the clipboard, popups found
 * by last(), and IndexActivity's layer host and layer map. Each test calls startHome() first,
 * which empties the started-activity queue so that nextStarted sees only what the bridge starts.
 * Popups added over the window are found by searching the whole view tree for the last view with a
 * given id.
 */
package com.lz.zhekougame.web;

import static com.lz.zhekougame.web.WebTestSupport.answer;
import static com.lz.zhekougame.web.WebTestSupport.bridge;
import static com.lz.zhekougame.web.WebTestSupport.loads;
import static com.lz.zhekougame.web.WebTestSupport.nextStarted;
import static com.lz.zhekougame.web.WebTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.activity.PhoneBind;
import com.lz.zhekougame.activity.SearchTaskActivity;
import com.lz.zhekougame.activity.TaskDetailActivity;
import com.lz.zhekougame.utils.DialogUtil;
import com.lz.zhekougame.view.CheckBoxView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 37: every action of H5GameBridge, called as the control page of IndexActivity (or an
 * in-app web page) calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTestSupport.RecordingWebView.class)
public class H5GameBridgeTest {

    /**
     * Set by startHome(), which every test calls before anything else.
     */
    private IndexActivity mIndex;
    private WebView mWeb;

    private void startHome() {
        mIndex = TestSupport.startHome().get();
        mWeb = mIndex.getmWebControl();
        // Drains every intent queued while the home screen started; the condition pops one intent
        // per pass, so the loop body stays empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened is not this test's
        }
    }

    private boolean heard(WebView web, String callbackId, String jsValue) {
        // The answer script for a callback must be among all scripts evaluated on this view;
        // jsValue is already in script form, so a string is passed quoted, as in "\"1001\"".
        return scripts(web).contains(answer(callbackId, jsValue));
    }

    /** The last view with this id in the window: a popup added over it (addContentView) comes last. */
    private static View last(Activity activity, int id) {
        // Depth-first with the parent before its children, so a view added to the window later
        // comes after older ones.
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        // Null when no view has the id; the share panel test relies on this to show nothing
        // appeared.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** An in-app web page over the home screen, opened as ClickUtil opens it. */
    private CommonWebView openWebPage(String config) {
        // The config goes in as a raw JSON string under "config", the same extra that ClickUtil's
        // WebView route sets.
        Intent intent = new Intent(mIndex, CommonWebView.class).putExtra("config", config);
        return Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
    }

    @Test
    public void anAdAnswersNoAd() {
        startHome();
        bridge(mWeb, "showAd", "ad0", "0");
        // The answer can arrive after the call returns, so the test polls for the "1001" reply
        // instead of checking once.
        TestSupport.waitFor(() -> heard(mWeb, "ad0", "\"1001\""));
    }

    @Test
    public void pagesOpenedByThePage() throws Exception {
        startHome();
        // The config is URL-encoded here, and the opened page's config extra holds it decoded.
        String config = URLEncoder.encode("{\"url\":\"https://app.game-portal.example/page/a.aspx\",\"titleStatus\":\"1\"}");
        bridge(mWeb, "OpenWebView", "", config);
        Intent intent = nextStarted();
        assertEquals(CommonWebView.class.getName(), intent.getComponent().getClassName());
        JSONObject opened = new JSONObject(intent.getStringExtra("config"));
        assertEquals("https://app.game-portal.example/page/a.aspx", opened.getString("url"));
        assertEquals("1", opened.getString("titleStatus"));

        bridge(mWeb, "Browser", "", "https://app.game-portal.example/page/share/share.aspx");
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app.game-portal.example/page/share/share.aspx", intent.getDataString());

        bridge(mWeb, "OpenTaskDetail", "", "{\"adid\":\"7\",\"imgurl\":\"https://app.game-portal.example/img/game7.png\"}");
        intent = nextStarted();
        assertEquals(TaskDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("adid"));
        // No config: nothing opens.
        bridge(mWeb, "OpenTaskDetail", "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        bridge(mWeb, "OpenTaskSearch", "");
        assertEquals(SearchTaskActivity.class.getName(), nextStarted().getComponent().getClassName());

        bridge(mWeb, "goBindMobile", "");
        intent = nextStarted();
        assertEquals(PhoneBind.class.getName(), intent.getComponent().getClassName());
        // The default is true, so a missing extra fails; the bridge must put false explicitly.
        assertFalse(intent.getBooleanExtra("bind", true));
        assertEquals("绑定手机号", intent.getStringExtra("title"));

        bridge(mWeb, "OpenQQ", "", "800012345");
        // The number passed is placed in the uin parameter of a fixed URI.
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=800012345&version=1&src_type=web&web_src=oicqzone.com",
                nextStarted().getDataString());

        // The two arguments after the callback, a tab id and a tag id, become extras of an intent
        // back to IndexActivity with type "menu".
        bridge(mWeb, "toAppTab", "", IndexActivity.MENU_SHIWAN_GAME, "2");
        intent = nextStarted();
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("menu", intent.getStringExtra("type"));
        assertEquals(IndexActivity.MENU_SHIWAN_GAME, intent.getStringExtra("tabid"));
        assertEquals("2", intent.getStringExtra("tagid"));

        // WeChat is not installed here.
        bridge(mWeb, "OpenWxkf", "");
        assertTrue(ShadowToast.showedToast("您的设备未安装微信客户端"));

        // An unknown action, or a page without its URL, does nothing.
        bridge(mWeb, "NoSuchAction", "u1", "x");
        bridge(mWeb, "Browser", "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Callback id "u1" appears in no script, so the unknown action sent no answer.
        assertFalse(String.join("\n", scripts(mWeb)).contains("\"u1\""));
    }

    @Test
    public void pageControlActsOnTheWebPage() {
        startHome();
        CommonWebView page = openWebPage("{\"url\":\"https://app.game-portal.example/page/a.aspx\",\"titleStatus\":\"1\"}");
        WebView web = page.findViewById(R.id.web_common);
        String url = shadowOf(web).getLastLoadedUrl();

        // titleStatus 1 means full screen, so the floating back button starts visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_back_fullsc).getVisibility());
        bridge(web, "hideBackBtn", "");
        assertEquals(View.GONE, page.findViewById(R.id.rl_back_fullsc).getVisibility());

        int loaded = loads(web).size();
        bridge(web, "reload", "");
        // Counting loads tells a reload apart from no call, because the URL does not change.
        assertEquals(loaded + 1, loads(web).size());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The page's own error page reloads the original URL, the params joined again.
        bridge(web, "reloadOnErrorPage", "");
        assertEquals(loaded + 2, loads(web).size());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // colseAvtivity finishes the web page that made the call.
        bridge(web, "colseAvtivity", "");
        assertTrue(page.isFinishing());
        // On the home screen hideBackBtn has nothing to hide.
        bridge(mWeb, "hideBackBtn", "");
        // On IndexActivity the call must leave the home screen running.
        assertFalse(mIndex.isFinishing());
    }

    @Test
    public void bindWeChatPopupNeedsTheTick() {
        startHome();
        // ShowBindWXFC: the bind popup; binding needs the agreement ticked; close clears the slot.
        // (job 39: the bind popup's agreement tick)
        bridge(mWeb, "ShowBindWXFC", "b2");
        // last() picks this popup's views; the second popup added below would be found instead.
        View bind = last(mIndex, R.id.ll_wx_bind);
        ((CheckBoxView) last(mIndex, R.id.cb_xieyi)).setChecked(true);
        // Reset so that the toast check below sees only what this tap produced.
        ShadowToast.reset();
        bind.performClick();
        assertTrue(ShadowToast.showedToast("您的设备未安装微信客户端"));
        // Even without the app installed, the tap leaves a login-or-bind listener on
        // IndexActivity; the final close clears it.
        assertTrue(mIndex.getiOnWxLoginOrBind() != null);
        // A second popup over it starts unticked; each close icon closes its own popup.
        bridge(mWeb, "ShowBindWXFC", "b3");
        View second = last(mIndex, R.id.ll_wx_bind);
        // The new popup starts unticked, so its tap is refused with the agreement toast.
        second.performClick();
        assertTrue(ShadowToast.showedToast("请先勾选同意用户协议"));
        // The topmost close icon belongs to the second popup; closing it leaves the first one
        // attached.
        last(mIndex, R.id.iv_close).performClick();
        assertFalse(second.isAttachedToWindow());
        assertTrue(bind.isAttachedToWindow());
        last(mIndex, R.id.iv_close).performClick();
        // Closing the last popup both clears the listener and detaches the first popup.
        assertNull(mIndex.getiOnWxLoginOrBind());
        assertFalse(bind.isAttachedToWindow());
    }

    @Test
    public void clipboardWriteAndRead() {
        startHome();
        // Nothing on the clipboard: the page is answered with empty text.
        bridge(mWeb, "GetCopyContent", "c1");
        // On an empty clipboard the answer is the quoted empty string, not null.
        assertTrue(heard(mWeb, "c1", "\"\""));

        // The arguments are the text to copy and the toast to show afterwards.
        bridge(mWeb, "copyContent", "", "#邀请码-10086#", "复制成功");
        ClipboardManager clipboard = (ClipboardManager) mIndex.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#邀请码-10086#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("复制成功"));
        // Empty text copies nothing.
        bridge(mWeb, "copyContent", "", "", "又复制了");
        assertEquals("#邀请码-10086#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // showedToast covers every toast since the last reset, so this proves the second toast
        // never appeared.
        assertFalse(ShadowToast.showedToast("又复制了"));

        bridge(mWeb, "GetCopyContent", "c2");
        assertTrue(heard(mWeb, "c2", "\"#邀请码-10086#\""));
    }

    @Test
    public void otherAppsCheckedStartedInstalledAndRemoved() throws Exception {
        TestSupport.dropStaticsOfEarlierTests();
        startHome();
        String pkg = "com.example.game1";
        bridge(mWeb, "CheckAppIsInstall", "k1", pkg);
        // Status "0" is a string inside a JSON object meaning not installed; after installApp the
        // same call answers "1".
        assertTrue(heard(mWeb, "k1", "{\"status\":\"0\"}"));
        // Not installed: nothing to start.
        bridge(mWeb, "startAnotherApp", "", pkg);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The returned component is the one startAnotherApp is expected to start.
        ComponentName main = TestSupport.installApp(pkg);

        bridge(mWeb, "CheckAppIsInstall", "k2", pkg);
        assertTrue(heard(mWeb, "k2", "{\"status\":\"1\"}"));
        bridge(mWeb, "startAnotherApp", "", pkg);
        assertEquals(main, nextStarted().getComponent());
        bridge(mWeb, "unInstallApp", "", pkg);
        Intent intent = nextStarted();
        // Removal goes through the system delete screen with a package: URI.
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:" + pkg, intent.getDataString());
        // Without a package name: no answer.
        bridge(mWeb, "CheckAppIsInstall", "k3");
        // With no package argument the bridge sends no answer at all, not even a failure.
        assertFalse(String.join("\n", scripts(mWeb)).contains("\"k3\""));

        // InstallApk answers with a numeric status: 0 with a reason for an empty or missing path,
        // and 1 once the installer has been started.
        bridge(mWeb, "InstallApk", "i1", "");
        assertTrue(heard(mWeb, "i1", "{\"status\":0,\"msg\":\"安装路径为空\"}"));
        bridge(mWeb, "InstallApk", "i2", new File(mIndex.getFilesDir(), "none.apk").getPath());
        assertTrue(heard(mWeb, "i2", "{\"status\":0,\"msg\":\"安装路径不存在\"}"));
        File apk = new File(mIndex.getExternalFilesDir("Download"), "game.apk");
        // The parent folder is created first; createNewFile returns false when the file already
        // exists, hence the exists() fallback.
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile() || apk.exists());
        bridge(mWeb, "InstallApk", "i3", apk.getPath());
        assertTrue(heard(mWeb, "i3", "{\"status\":1,\"msg\":\"唤起安装成功\"}"));
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The installer intent carries the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void downloadFromAWebPageReportsToThatPage() {
        startHome();
        // Passing true makes TestSupport provide the download service; the reports must reach the
        // page that asked, not the control page.
        TestSupport.provideDownloadService(true);
        CommonWebView page = openWebPage("{\"url\":\"https://app.game-portal.example/page/a.aspx\"}");
        WebView web = page.findViewById(R.id.web_common);
        String icon = "https://app.game-portal.example/img/game1.png";
        // The arguments are the icon, which tags every progress and completion callback, the name,
        // and the URL-encoded file URL.
        bridge(web, "downloadApkFile", "", icon, "仙侠奇缘",
                URLEncoder.encode("https://app.game-portal.example/apk/game1.apk"));
        // FileDownloader hands its messages to the main thread a little later: let the clock run.
        TestSupport.waitFor(() -> {
            TestSupport.idleFor(50);
            return String.join("\n", scripts(web)).contains("onDownloadComplete('" + icon + "'");
        });
        // At least one progress report reached the page before the completion.
        assertTrue(String.join("\n", scripts(web)).contains("onDownloadProgress('" + icon + "','"));
        // No file URL: nothing is downloaded or reported.
        scripts(web).clear();
        bridge(web, "downloadApkFile", "", icon, "仙侠奇缘", "");
        // Advancing the clock 500 ms gives any report time to arrive before checking that none
        // did.
        TestSupport.idleFor(500);
        assertTrue(scripts(web).isEmpty());
    }

    @Test
    public void layersShownAndClosed() {
        startHome();
        // The container in which IndexActivity shows layers; its visibility and child count show
        // whether a layer is up.
        ViewGroup host = mIndex.getmRelativeCommonFc();
        // Sizes and centres are fractions given as strings, and %s is filled with each layer's id.
        String layer = "{\"layerid\":\"%s\",\"imgurl\":\"https://app.game-portal.example/img/hb.png\",\"imgw\":\"0.8\","
                + "\"imgcx\":\"0.5\",\"imgcy\":\"0.5\",\"btnw\":\"0.4\",\"btnh\":\"0.1\",\"btncx\":\"0.5\",\"btncy\":\"0.7\"}";

        // A native layer on the home screen; its button answers 1 and closes it.
        bridge(mWeb, "ShowNativeLayer", "n1", String.format(layer, "n1"));
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals(1, host.getChildCount());
        assertTrue(mIndex.getmPopNativeMap().containsKey("n1"));
        // A layer already shown: others wait.
        bridge(mWeb, "ShowNativeLayer", "n2", String.format(layer, "n2"));
        // While n1 is shown, neither the second native layer nor the web layer is added to the
        // host or tracked in the map.
        bridge(mWeb, "ShowWebViewLayer", "", "{\"layerid\":\"w0\",\"url\":\"https://app.game-portal.example/page/l.aspx\"}");
        assertEquals(1, host.getChildCount());
        assertFalse(mIndex.getmPopNativeMap().containsKey("n2"));
        host.getChildAt(0).findViewById(R.id.view_layer_btn).performClick();
        // The button answers its callback with "1", and the close finishes after a delay, so the
        // clock is advanced 1000 ms.
        assertTrue(heard(mWeb, "n1", "\"1\""));
        TestSupport.idleFor(1000);
        assertEquals(View.GONE, host.getVisibility());
        assertTrue(mIndex.getmPopNativeMap().isEmpty());

        // CloseAllLayer answers the ids it closed.
        bridge(mWeb, "ShowNativeLayer", "n3", String.format(layer, "n3"));
        bridge(mWeb, "CloseAllLayer", "all");
        // The answer lists the ids that were closed, here only n3.
        assertTrue(heard(mWeb, "all", "\"n3\""));
        TestSupport.idleFor(1000);
        assertEquals(View.GONE, host.getVisibility());

        // A web layer on the home screen, closed by its id.
        bridge(mWeb, "ShowWebViewLayer", "", "{\"layerid\":\"w1\",\"url\":\"https://app.game-portal.example/page/l.aspx\"}");
        // The web layer has its own WebView inside the host, which loads the layer URL with
        // parameters appended.
        WebView layerWeb = host.findViewById(R.id.web_layer);
        assertTrue(shadowOf(layerWeb).getLastLoadedUrl().startsWith("https://app.game-portal.example/page/l.aspx"));
        bridge(mWeb, "CloseWebViewLayer", "w1c", "w1");
        TestSupport.idleFor(1000);
        assertEquals(View.GONE, host.getVisibility());
        assertFalse(mIndex.getmPopNativeMap().containsKey("w1"));

        // With another page on top the layer is a dialog over it; CloseWebViewLayer answers its id.
        openWebPage("{\"url\":\"https://app.game-portal.example/page/a.aspx\"}");
        // With another activity on top, the layer goes into a dialog held by DialogUtil instead of
        // the host; closing it sets that dialog back to null.
        bridge(mWeb, "ShowNativeLayer", "n4", String.format(layer, "n4"));
        assertTrue(DialogUtil.getInstance().getMyDialog().isShowing());
        bridge(mWeb, "CloseWebViewLayer", "n4c", "n4");
        assertNull(DialogUtil.getInstance().getMyDialog());
        assertTrue(heard(mWeb, "n4c", "\"n4\""));
        // Empty arguments show nothing.
        bridge(mWeb, "ShowNativeLayer", "n5");
        // With no arguments, no dialog is created.
        assertNull(DialogUtil.getInstance().getMyDialog());
    }

    @Test
    public void sharePanelAndCoinSound() {
        startHome();
        // The arguments are a title, a content text and a URL-encoded comma list of button texts,
        // the first of which labels the button.
        bridge(mWeb, "ShowSharePannel", "s1", "分享给好友", "https://app.game-portal.example/img/icon.png",
                URLEncoder.encode("去分享,关闭"));
        TextView button = (TextView) last(mIndex, R.id.tv_btn);
        assertEquals("分享给好友", ((TextView) last(mIndex, R.id.tv_title)).getText().toString());
        // The second argument is shown as the content text even though it is an image URL.
        assertEquals("https://app.game-portal.example/img/icon.png", ((TextView) last(mIndex, R.id.tv_content)).getText().toString());
        assertEquals("去分享", button.getText().toString());
        button.performClick();
        // The button answers "0" and the close icon answers "1"; either one removes the panel.
        assertTrue(heard(mWeb, "s1", "0"));
        assertFalse(button.isAttachedToWindow());

        bridge(mWeb, "ShowSharePannel", "s2", "分享给好友", "", URLEncoder.encode("去分享,关闭"));
        button = (TextView) last(mIndex, R.id.tv_btn);
        last(mIndex, R.id.iv_close).performClick();
        assertTrue(heard(mWeb, "s2", "1"));
        assertFalse(button.isAttachedToWindow());
        // Without the url nothing is shown.
        bridge(mWeb, "ShowSharePannel", "s3", "分享给好友", "", "");
        // With an empty third argument nothing is shown, so last() finds no button.
        assertNull(last(mIndex, R.id.tv_btn));

        bridge(mWeb, "playCoinSound", "");
        // The first tone that ShadowToneGenerator recorded must be of the beep type.
        ShadowToneGenerator.Tone tone = ShadowToneGenerator.getPlayedTones().get(0);
        assertEquals(ToneGenerator.TONE_PROP_BEEP, tone.type());
    }
}
