/*
 * Reaches the debug page the way a user does, by long-pressing the version text in
 * AboutUsActivity. It then checks three actions: opening a typed URL in CommonWebView, building
 * the full request URL with the common values, and copying that URL. The second test presses the
 * same buttons with empty fields. Account values are stored before the page opens, since the full
 * URL must carry them.
 */
package com.lz.zhekougame.web;

import static com.lz.zhekougame.web.WebTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.AboutUsActivity;
import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.DebugActivity;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 40: the debug page, opened by a long press on the version in 关于我们.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private static DebugActivity openFromAboutUs() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The long press starts DebugActivity by intent; the test builds the activity from that
        // same intent.
        about.findViewById(R.id.tv_version).performLongClick();
        Intent intent = nextStarted();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
    }

    @Test
    public void typedUrlOpensShowsAndCopiesTheFullUrl() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("30001");
        sp.setToken("tk30001");
        DebugActivity page = openFromAboutUs();

        // A bare path gets the app's host and opens in the web page.
        ((EditText) page.findViewById(R.id.et_url)).setText(" page/act/act.aspx?aid=2 ");
        // The text was typed with spaces around it and the expected URL has none, so the input is
        // trimmed before the host is added.
        page.findViewById(R.id.open_web).performClick();
        Intent intent = nextStarted();
        assertEquals(CommonWebView.class.getName(), intent.getComponent().getClassName());
        // The config extra is a JSON string; only its url is checked, and unlike the full URL
        // below it carries no account values.
        assertEquals("https://app.example/page/act/act.aspx?aid=2",
                new JSONObject(intent.getStringExtra("config")).getString("url"));

        // The full request URL with the common values, then copied.
        ((EditText) page.findViewById(R.id.et_url_getconfig)).setText("https://app.game-portal.example//webservice/x.ashx");
        // The URL is already absolute, so no host is added; the common values start with "?"
        // because it has no query yet.
        page.findViewById(R.id.btn_get_whole_url).performClick();
        String whole = ((TextView) page.findViewById(R.id.tv_whole_url)).getText().toString();
        assertTrue(whole, whole.startsWith("https://app.game-portal.example//webservice/x.ashx?userid=30001&token=tk30001&"));
        page.findViewById(R.id.btn_copy_whole_url).performClick();
        // The toast confirms the copy, and the clip's first item must equal the shown text
        // exactly.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(whole, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Back simply finishes the page.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptyFieldsDoNothingOrSaySo() {
        DebugActivity page = openFromAboutUs();
        // With nothing typed, opening does nothing and no activity is queued.
        page.findViewById(R.id.open_web).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.findViewById(R.id.btn_get_whole_url).performClick();
        // The full URL stays empty, and copying then only shows a toast saying the link is empty.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_whole_url)).getText().toString());
        page.findViewById(R.id.btn_copy_whole_url).performClick();
        assertEquals("完整请求连接为空", ShadowToast.getTextOfLatestToast());
    }
}
