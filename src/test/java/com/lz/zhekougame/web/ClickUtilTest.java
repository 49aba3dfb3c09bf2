/*
 * Feeds ClickUtil click beans that Gson parses from JSON strings, using a real AboutUsActivity as
 * the caller. Each route is checked by the next activity Robolectric recorded as started, by the
 * URL the opened web view loaded, or by the latest toast. The routes that start nothing are
 * grouped at the end, so one final null check covers all of them.
 */
package com.lz.zhekougame.web;

import static com.lz.zhekougame.web.WebTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.AboutUsActivity;
import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.FanKuiActivity;
import com.lz.zhekougame.activity.MyTaskListActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.utils.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 38: ClickUtil's routes, with clicks as the server sends them (the "click" JSON read by
 * Gson). The routes the web bridge uses (OpenQQ, Browser, OpenTaskDetail, OpenTaskSearch,
 * goBindMobile, toAppTab) are run from the bridge in H5GameBridgeTest, WebView and
 * WebViewWithoutParams in CommonWebViewTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickUtilTest {

    private static void click(Activity caller, String json) {
        // A new Gson per call; the bean takes whatever shape ClickBean's fields accept, so a
        // config can arrive as an object or as a string holding JSON.
        ClickUtil.click(caller, new Gson().fromJson(json, ClickBean.class));
    }

    @Test
    public void serverClicksOpenTheirScreens() throws Exception {
        Activity caller = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        click(caller, "{\"method\":\"OpenMyTaskList\"}");
        // nextStarted consumes the recorded intent, so each assertion sees only the activity its
        // own click started.
        assertEquals(MyTaskListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(caller, "{\"method\":\"OpenFanKui\"}");
        assertEquals(FanKuiActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A config sent as a string holding JSON, its url URL-encoded: the page loads it decoded.
        click(caller, "{\"method\":\"WebView\",\"config\":\"{\\\"url\\\":\\\"https%3A%2F%2Fapp.game-portal.example%2Fpage%2Fa.aspx\\\"}\"}");
        Intent intent = nextStarted();
        assertEquals(CommonWebView.class.getName(), intent.getComponent().getClassName());
        // The intent ClickUtil built is handed to a fresh CommonWebView, so the URL it loads can
        // be read from the shadow.
        WebView web = Robolectric.buildActivity(CommonWebView.class, intent).setup().get().findViewById(R.id.web_common);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is compared, because the page appends query parameters after the "?".
        assertTrue(url, url.startsWith("https://app.game-portal.example/page/a.aspx?"));

        // WeChat customer service: no WeChat here, so its version is too low.
        click(caller, "{\"method\":\"OpenWxfk\"}");
        assertEquals("微信版本过低，请先升级微信", ShadowToast.getTextOfLatestToast());

        // Accepted but doing nothing, unknown, or no method at all.
        click(caller, "{\"method\":\"Share\"}");
        click(caller, "{\"method\":\"ShowSharePannel\"}");
        click(caller, "{\"method\":\"NoSuchRoute\",\"url\":\"https://app.game-portal.example/\"}");
        click(caller, "{\"url\":\"https://app.game-portal.example/\"}");
        // OpenTaskDetail with apptemplate CPA is one of the clicks that start nothing here.
        click(caller, "{\"method\":\"OpenTaskDetail\",\"config\":{\"apptemplate\":\"CPA\",\"adid\":\"3\"}}");
        // One check covers all five clicks above: any activity one of them started would still be
        // queued here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
