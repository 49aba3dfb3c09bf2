/*
 * Starts the home screen and checks its hidden control WebView. Its first load carries the stored
 * account, a page finish injects the bridge exactly once, and a login answer delivered to
 * WXEntryActivity reloads the page with the new token. The recorded scripts are cleared before the
 * finish, so the indices count only what that finish produced.
 */
package com.lz.zhekougame.web;

import static com.lz.zhekougame.web.WebTestSupport.loads;
import static com.lz.zhekougame.web.WebTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 36: the hidden control web page of IndexActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTestSupport.RecordingWebView.class)
public class ControlWebTest {

    /**
     * The doubled slash after the host is part of the expected prefix, so it must match the built
     * URL character for character; the toapptab value comes back as the argument of
     * pageViewDidLoaded.
     */
    private static final String CONTROL_URL = "https://app.gamehub.example//page/weblayer/wlayerCtrl.aspx?toapptab=menu_tuijian";

    @Test
    public void controlPageLoadsWithTheAccountAnnouncesTheBridgeAndReloads() {
        IndexActivity activity = TestSupport.startHome().get();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
        WebView web = activity.getmWebControl();

        // Loaded once the silent login has stored the account, with its common values.
        String url = shadowOf(web).getLastLoadedUrl();
        // A non-empty userid shows that the silent login had stored the account before the URL was
        // checked.
        assertFalse(sp.getUserid().isEmpty());
        // The trailing "&" shows that further common values follow the token.
        assertTrue(url, url.startsWith(CONTROL_URL + "&userid=" + sp.getUserid() + "&token=" + sp.getToken() + "&"));

        // Page finished: the bridge is given, its ready event fired, then pageViewDidLoaded.
        scripts(web).clear();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(3, scripts(web).size());
        assertTrue(scripts(web).get(0).contains("window.LDJSBridge"));
        assertTrue(scripts(web).get(1).contains("\"LDJSBridgeServiceReady\""));
        assertEquals("pageViewDidLoaded('menu_tuijian')", scripts(web).get(2));
        // A second finish without a new start announces nothing again.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // A second finish without a new start must not inject again, so the count stays at three.
        assertEquals(3, scripts(web).size());

        // A WeChat login (its answer reaching WXEntryActivity) reloads the page with the new account.
        String oldToken = sp.getToken();
        int loaded = loads(web).size();
        // Only created, not resumed; onResp is called directly with a hand-built response.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The state marks the answer as a login; the nanoTime suffix gives each run a distinct
        // code.
        resp.state = "wechat_sdk_login";
        resp.code = "wxcode" + System.nanoTime();
        wx.onResp(resp);
        // The reload does not happen within onResp, so the test waits on the load count instead of
        // checking at once.
        TestSupport.waitFor(() -> loads(web).size() > loaded);
        assertFalse(oldToken.equals(sp.getToken()));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(CONTROL_URL + "&userid=" + sp.getUserid() + "&token=" + sp.getToken() + "&"));
    }
}
