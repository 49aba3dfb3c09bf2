/*
 * Checks, under Robolectric, the notice popup that the game detail activity puts into its fl_float
 * host when the phone-state permission comes back refused. openDetail starts the activity and
 * waits for its start-download button. The test then calls onRequestPermissionsResult itself and
 * drives one page through three rounds: show twice, close, then show again and press the button,
 * whose intent WebTestSupport.nextStarted reads back.
 */
package com.lz.zhekougame.web;

import static com.lz.zhekougame.web.WebTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 39: the notice popup in a page's float host, from its caller (the task detail page). The
 * window forms (notice, bind WeChat) are run from the bridge in H5GameBridgeTest; the red-packet
 * and rule popups by the try-games tab's tests, the qualification, download-check and award
 * popups by the detail tests. showShareFloat has no caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /**
     * Looks the id up anywhere under root and casts the view to TextView. An id missing from the
     * tree ends in a NullPointerException, and an id on another view type ends in a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A game's detail page, as ClickUtil opens it. */
    private static TaskDetailActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("adid", "2").putExtra("imgurl", "");
        // setup() takes the activity through create, start and resume, so its views exist when
        // this line returns.
        TaskDetailActivity page = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        View button = page.findViewById(R.id.tv_start_download);
        // Waits for the start-download button, so the later steps act on a page that has already
        // shown its details.
        TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void noticePopupInTheHostAfterThePhonePermissionIsRefused() {
        TaskDetailActivity page = openDetail();
        ViewGroup host = page.findViewById(R.id.fl_float);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // Answers request code 103 the way the system would, so no permission dialog has to be
        // shown.
        page.onRequestPermissionsResult(103, permissions, denied);
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals("温馨提示", text(host, R.id.tv_title));
        assertEquals("请在设置界面打开设备码权限！【权限--电话--允许】", text(host, R.id.tv_content));
        assertEquals("去设置界面", text(host, R.id.tv_btn));
        // One popup per host: a second one is dropped.
        page.onRequestPermissionsResult(103, permissions, denied);
        assertEquals(1, host.getChildCount());
        // It can be closed...
        host.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, host.getVisibility());
        // The host is emptied, which lets the third refusal below show a new popup instead of
        // having it dropped.
        assertEquals(0, host.getChildCount());

        // ...or its button taken to the app's settings page.
        page.onRequestPermissionsResult(103, permissions, denied);
        host.findViewById(R.id.tv_btn).performClick();
        assertEquals(View.GONE, host.getVisibility());
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data is "package:" plus the app's own package name, so settings opens this app's
        // details page.
        assertEquals("package:" + page.getPackageName(), intent.getDataString());
    }
}
