/*
 * Opens CommonWebView and CommonWebViewWithoutParams through ClickUtil with a config JSON, then
 * drives them through the recording WebView shadow: loaded URLs, evaluated scripts, the chrome and
 * web clients, and bridge calls made by WebTestSupport.bridge. The config flags decide what each
 * test expects. titleStatus chooses between the title bar and the floating back button.
 * refreshStatus chooses a script refresh, a reload or no pull-to-refresh. backfinish decides
 * whether back walks the page history first. Account values are stored in SharedPreferencesUtil
 * before the page opens, since the test expects them in the first loaded URL.
 */
package com.lz.zhekougame.web;

import static com.lz.zhekougame.web.WebTestSupport.answer;
import static com.lz.zhekougame.web.WebTestSupport.bridge;
import static com.lz.zhekougame.web.WebTestSupport.loads;
import static com.lz.zhekougame.web.WebTestSupport.nextStarted;
import static com.lz.zhekougame.web.WebTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.CommonWebViewWithoutParams;
import com.lz.zhekougame.activity.DebugActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.FileDownLoad.DownloadListenerToWebInstance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/**
 * Job 35: the in-app web pages opened by ClickUtil's "WebView" / "WebViewWithoutParams" routes
 * with a config JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTestSupport.RecordingWebView.class)
public class CommonWebViewTest {

    /** Opens the route from a page as a click would, and starts the page it asks for. */
    private static <T extends Activity> T open(Class<T> page, String method, JSONObject config) {
        // DebugActivity serves only as a started activity to pass as the caller; the click's
        // intent is read back with nextStarted and then built for real.
        Activity caller = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ClickBean bean = new ClickBean();
        bean.setMethod(method);
        bean.setConfig(config);
        ClickUtil.click(caller, bean);
        Intent intent = nextStarted();
        // Confirms the route chose the expected activity before starting it with that same intent.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void webViewPageCarriesTheAccountAndTalksWithItsPage() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("20001");
        sp.setToken("tk20001");
        // The url is URL-encoded inside the config and the page decodes it before loading.
        // titleStatus 0 shows the title bar, refreshStatus 1 turns pull-to-refresh into a script
        // call, and backfinish 1 sends back through the history first.
        JSONObject config = new JSONObject().put("url", URLEncoder.encode("page/act/act.aspx?aid=3"))
                .put("titleStatus", "0").put("refreshStatus", "1").put("backfinish", "1");
        CommonWebView page = open(CommonWebView.class, "WebView", config);
        WebView web = page.findViewById(R.id.web_common);

        // A bare path gets the app's host, then the account values.
        String url = shadowOf(web).getLastLoadedUrl();
        // Trace: "page/act/act.aspx?aid=3" has no scheme, so the app's host goes in front; it
        // already holds a query, so userid and token follow with "&".
        assertTrue(url, url.startsWith("https://app.example/page/act/act.aspx?aid=3&userid=20001&token=tk20001"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_tile).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_back_fullsc).getVisibility());

        // The page's title is shown (unless the URL holds it), a bare percent sign too.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "夏日活动");
        assertEquals("夏日活动", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A trailing percent sign is kept as received instead of being treated as the start of an
        // escape.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "全场5折%");
        assertEquals("全场5折%", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // Pull to refresh with refreshStatus 1: the page refreshes itself.
        SwipeRefreshLayout swipe = page.findViewById(R.id.sw_web);
        swipe.setRefreshing(true);
        page.onRefresh();
        assertEquals("onRefresh()", shadowOf(web).getLastEvaluatedJavascript());
        // The refresh indicator is cleared after a delay; advancing the clock 1000 ms lets that
        // run.
        TestSupport.idleFor(1000);
        assertFalse(swipe.isRefreshing());

        // The page sets the right title button; a tap calls it back.
        bridge(web, "SetNavRightBtn", "7", "{\"text\":\"规则\",\"textColor\":\"#ff0000\"}");
        TextView right = page.findViewById(R.id.tv_right_btn);
        assertEquals("规则", right.getText().toString());
        // "#ff0000", sent as textColor with callback id "7", is parsed to Color.RED.
        assertEquals(Color.RED, right.getCurrentTextColor());
        right.performClick();
        // answer builds the script that returns a value to a callback id; null means the tap is
        // answered with no value.
        assertEquals(answer("7", null), shadowOf(web).getLastEvaluatedJavascript());
        // A page of another site, reached from this one, can't use the bridge.
        web.loadUrl("https://www.elsewhere.test/a.html");
        // On another host the same bridge call is ignored, so the button keeps its text; the
        // original URL is then loaded again so the later steps run on the app's page.
        bridge(web, "SetNavRightBtn", "8", "{\"text\":\"领奖\"}");
        assertEquals("规则", right.getText().toString());
        web.loadUrl(url);

        // Download progress reported for the page.
        DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadProgress("icon1", 42);
        assertEquals("onDownloadProgress('icon1','42')", shadowOf(web).getLastEvaluatedJavascript());

        // Loaded: the bridge is announced, then pageViewDidLoaded.
        scripts(web).clear();
        // The scripts were cleared just before, so indices 0 to 2 below count only this
        // start-and-finish pair.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(scripts(web).get(0).contains("window.LDJSBridge"));
        assertTrue(scripts(web).get(1).contains("\"LDJSBridgeServiceReady\""));
        assertEquals("pageViewDidLoaded()", scripts(web).get(2));

        // Back (backfinish 1): through the page's history first, then the page closes.
        shadowOf(web).setCanGoBack(true);
        // With history, the first tap goes back once and leaves the activity open; once history is
        // gone, the next tap finishes it.
        page.findViewById(R.id.rl_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.rl_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewWithoutParamsPageFullScreenReloadsAndBacksOutAtOnce() throws Exception {
        // A local asset URL, not encoded; titleStatus 1 means full screen and refreshStatus 0
        // means a reload on pull.
        JSONObject config = new JSONObject().put("url", "file:///android_asset/yonghuxieyi.html")
                .put("titleStatus", "1").put("refreshStatus", "0");
        CommonWebViewWithoutParams page = open(CommonWebViewWithoutParams.class, "WebViewWithoutParams", config);
        WebView web = page.findViewById(R.id.web_common);

        // No account values: only the app's name and company. A secure page loads no plain-HTTP parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String url = shadowOf(web).getLastLoadedUrl();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(page);
        // The URL is compared whole, so any extra parameter, such as the account values, fails it;
        // both values go through the platform's default URL encoder.
        assertEquals("file:///android_asset/yonghuxieyi.html?appname=" + URLEncoder.encode(sp.getAppName())
                + "&company=" + URLEncoder.encode(sp.getAppCompany()), url);
        assertFalse(url.contains("token="));

        // Full screen: no title bar, a floating back button; the page's title is not shown.
        assertEquals(View.GONE, page.findViewById(R.id.rl_tile).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_back_fullsc).getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        // In full screen the received title is dropped and the title text stays empty.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // Pull to refresh with refreshStatus 0: the page is loaded again.
        int loaded = loads(web).size();
        // Counting loads proves a real reload, because the reloaded URL is the same as the old
        // one.
        page.onRefresh();
        assertEquals(loaded + 1, loads(web).size());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The page's right button works here too.
        bridge(web, "SetNavRightBtn", "3", "{\"text\":\"分享\"}");
        TextView right = page.findViewById(R.id.tv_right_btn);
        assertEquals("分享", right.getText().toString());
        right.performClick();
        assertEquals(answer("3", null), shadowOf(web).getLastEvaluatedJavascript());
        // Without a text the button is left as it is.
        bridge(web, "SetNavRightBtn", "4", "{\"textColor\":\"#000000\"}");
        // A colour without text leaves the earlier text in place.
        assertEquals("分享", right.getText().toString());

        // Without backfinish the back button closes the page even with history.
        shadowOf(web).setCanGoBack(true);
        // The floating back button is used because the title bar is hidden; zero goBack calls
        // shows the history was ignored.
        page.findViewById(R.id.rl_back_fullsc).performClick();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutUrlClosesAndRefreshCanBeOff() throws Exception {
        // A config with no url makes the page finish itself right after setup.
        CommonWebView noUrl = open(CommonWebView.class, "WebView", new JSONObject().put("titleStatus", "0"));
        assertTrue(noUrl.isFinishing());

        // refreshStatus 2 turns pull-to-refresh off altogether.
        CommonWebView page = open(CommonWebView.class, "WebView", new JSONObject()
                .put("url", "https://app.game-portal.example/page/a.aspx").put("refreshStatus", "2"));
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.sw_web)).isEnabled());
    }
}
