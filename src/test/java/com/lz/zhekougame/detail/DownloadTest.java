/*
 * Drives the detail page's download button end to end. Each test registers an account, opens
 * TaskDetailActivity for one adid and taps the button. It then checks the progress area, the
 * notification built for the download, and the install, uninstall, web or launch intent the app
 * starts. TestSupport.provideDownloadService decides whether the download succeeds, so it is
 * called before the page opens. After a download, adinfo and adlist are queried directly to check
 * that the page's reports changed what the server returns.
 */
package com.lz.zhekougame.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.CommonWebView;
import com.lz.zhekougame.activity.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Job 32: downloading a game's APK from the detail page, and what the page does around it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class DownloadTest {

    /**
     * adinfo returns one game's details, including its iscy flag; adlist with source 4 returns the
     * account's own list.
     */
    private static final String ADINFO = "https://service.example//webservice/appad/adinfo.ashx";
    private static final String MYLIST = "https://service.example//webservice/appad/adlist.ashx";

    @Test
    public void downloadShowsProgressReportsAndStartsTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.provideDownloadService(true);
        DetailFlows.register(app);
        TaskDetailActivity a = DetailFlows.openDetail(app, "3");
        View button = a.findViewById(R.id.tv_start_download);
        View progress = a.findViewById(R.id.fl_progress_area);
        // The label carries the size given for adid 3; it is checked before the click because the
        // button hides while downloading.
        assertEquals("下载（120.4M）", DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_start_download));

        button.performClick();
        // The click swaps the button for the progress area.
        TestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, button.getVisibility());
        // get(0) assumes a single notification: only one download has started in this test.
        Notification n = DetailFlows.notifications(app).get(0);
        assertEquals("剑影江湖 已下载0%", DetailFlows.notificationText(app, n));

        // peek leaves the intent queued so the next line can take it; waitDownload keeps the clock
        // moving until the finished download starts the install.
        DetailFlows.waitDownload(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The bar still reads 100 after the progress area has been hidden, and the button is back
        // for the next tap.
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.pb_download_percent)).getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("剑影江湖 下载完成，点击安装", DetailFlows.notificationText(app, DetailFlows.notifications(app).get(0)));
        // the start and complete reports reached the server: the game is the account's and
        // counts as downloaded here
        assertTrue(adids(TestSupport.post(app, MYLIST, "action", "getadlist_mylist", "source", "4")).contains("3"));
        // Polled rather than read once, so that a completion report arriving after the install
        // intent still passes.
        TestSupport.waitFor(() -> TestSupport.post(app, ADINFO, "action", "get_info", "adid", "3")
                .getAsJsonObject("data").get("iscy").getAsInt() == 1);
    }

    @Test
    public void notificationTapInstallsAgainAndADownloadedFileIsNotFetchedTwice() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.provideDownloadService(true);
        DetailFlows.register(app);
        TaskDetailActivity a = DetailFlows.openDetail(app, "4");
        View button = a.findViewById(R.id.tv_start_download);
        TestSupport.tap(button);
        // getNextStartedActivity removes the install intent, so the peeks further down only see
        // intents started after this point.
        DetailFlows.waitDownload(() -> shadowOf(app).getNextStartedActivity() != null);

        // the finished notification's tap: the install again, the notification gone (once the
        // game's icon, loaded on Glide's threads, has reached it)
        Notification n = DetailFlows.notifications(app).get(0);
        // The icon starts as the launcher mipmap; waiting until it is something else means the
        // notification has been rebuilt with the game's icon before it is tapped.
        DetailFlows.waitDownload(() -> shadowOf(((ImageView) n.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tt_appdownloader_icon)).getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);
        // A fresh apply inflates the current RemoteViews, and clicking its root acts as a tap on
        // the notification.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.tt_appdownloader_root).performClick();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // The tap both starts the install and cancels the notification.
        assertTrue(DetailFlows.notifications(app).isEmpty());

        // the file is there: a second tap installs it at once, with no new download
        TestSupport.tap(button);
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, a.findViewById(R.id.fl_progress_area).getVisibility());
        assertTrue(DetailFlows.notifications(app).isEmpty());

        // installed from here: the button opens the game
        TestSupport.installApp("com.example.game4");
        // The refresh area reloads the page after the package is installed, which turns the label
        // into the open-game text.
        a.findViewById(R.id.ll_refresh_info).performClick();
        TestSupport.waitFor(() -> "打开游戏".equals(DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_start_download)));
        TestSupport.tap(button);
        // Read from the activity's shadow, not the application's, because the page itself starts
        // the launch.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.game4", open.getComponent().getPackageName());
    }

    /** Two finished downloads: a tap on the older notification installs its own game and clears its own notification. */
    @Test
    public void eachFinishedNotificationInstallsItsOwnGame() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.provideDownloadService(true);
        DetailFlows.register(app);
        // Only the first install intent is kept: its data URI is what the older notification's tap
        // must reproduce.
        Intent firstInstall = downloaded(app, "4");
        downloaded(app, "6");
        Notification older = notification(app, "开心消消乐园");
        Notification newer = notification(app, "萌宠小镇");
        // Each delete intent carries an int id extra; different ids show the two downloads got
        // separate notifications. A missing extra reads as 0 on both sides and fails the
        // assertion.
        assertNotEquals(shadowOf(older.deleteIntent).getSavedIntent().getIntExtra("id", 0),
                shadowOf(newer.deleteIntent).getSavedIntent().getIntExtra("id", 0));

        DetailFlows.waitDownload(() -> shadowOf(((ImageView) older.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tt_appdownloader_icon)).getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);
        older.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tt_appdownloader_root).performClick();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(firstInstall.getData(), shadowOf(app).getNextStartedActivity().getData());
        // Only the newer notification is left, so the tap cleared its own id and not simply the
        // latest one.
        assertEquals(Collections.singletonList(newer), DetailFlows.notifications(app));
    }

    /** The game's download from its detail page, to the install it starts. */
    private static Intent downloaded(Application app, String adid) {
        // Returns the install intent and takes it off the queue, so a second call waits for the
        // next download's install instead of finding this one.
        TaskDetailActivity a = DetailFlows.openDetail(app, adid);
        TestSupport.tap(a.findViewById(R.id.tv_start_download));
        DetailFlows.waitDownload(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Notification notification(Application app, String gameName) {
        for (Notification n : DetailFlows.notifications(app)) {
            // Matches the name followed by a space, the separator notificationText puts between
            // its two fields.
            if (DetailFlows.notificationText(app, n).startsWith(gameName + " ")) {
                return n;
            }
        }
        // Reached when no notification's text starts with the name; the test fails with the name
        // in the message.
        throw new AssertionError("no notification for " + gameName);
    }

    @Test
    public void failedDownloadGivesTheButtonBack() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.provideDownloadService(false); // no free space on the device
        DetailFlows.register(app);
        TaskDetailActivity a = DetailFlows.openDetail(app, "8");
        View button = a.findViewById(R.id.tv_start_download);
        button.performClick();
        // Waits for the notification to appear first; otherwise the next wait could pass at once
        // on an empty list before the download had even started.
        TestSupport.waitFor(() -> !DetailFlows.notifications(app).isEmpty());
        // The failed download removes its notification, and the clock is moved on until it has.
        DetailFlows.waitDownload(() -> DetailFlows.notifications(app).isEmpty());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_progress_area).getVisibility());
        // The task description stays hidden here, whereas a download that goes on shows it.
        assertEquals(View.GONE, a.findViewById(R.id.tv_adtask_toupload_des).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // list() returns null when the directory does not exist; that case is treated as empty, so
        // having no file at all passes the check.
        String[] files = app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS).list();
        for (String name : files == null ? new String[0] : files) {
            assertFalse(name, name.endsWith(".apk"));
        }
    }

    @Test
    public void checkPopupButtonsRouteGoOnOrAskForThePhoneState() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.provideDownloadService(true);
        DetailFlows.register(app);
        TaskDetailActivity a = DetailFlows.openDetail(app, "7");
        View button = a.findViewById(R.id.tv_start_download);
        ViewGroup popup = a.findViewById(R.id.fl_float);

        // "查看规则" routes its click: the rules page opens, nothing is downloaded
        TestSupport.tap(button);
        TestSupport.waitFor(() -> popup.getChildCount() > 0);
        assertEquals("温馨提示", DetailFlows.text(popup, R.id.tv_title));
        assertEquals("查看规则", DetailFlows.text(popup, R.id.tv_btn_left));
        popup.findViewById(R.id.tv_btn_left).performClick();
        // The rules button starts CommonWebView, with a config extra that names the rules page.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("config").contains("question_index.aspx"));
        // The popup is removed and there is no notification, so nothing started downloading.
        assertEquals(0, popup.getChildCount());
        assertTrue(DetailFlows.notifications(app).isEmpty());

        // "继续下载" goes on with the download
        TestSupport.tap(button);
        TestSupport.waitFor(() -> popup.getChildCount() > 0);
        popup.findViewById(R.id.tv_btn_right).performClick();
        // Going on shows the progress area and fills the task description line.
        TestSupport.waitFor(() -> a.findViewById(R.id.fl_progress_area).getVisibility() == View.VISIBLE);
        assertEquals("下载完成后创建角色并达到指定等级即可领取",
                DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_adtask_toupload_des));
        // Lets this download finish and takes its install intent before the second page is opened.
        DetailFlows.waitDownload(() -> shadowOf(app).getNextStartedActivity() != null);

        // game 2's "授权设备信息": on this Android version (above 9) the app asks for nothing and
        // downloads nothing
        TaskDetailActivity b = DetailFlows.openDetail(app, "2");
        ViewGroup popup2 = b.findViewById(R.id.fl_float);
        b.findViewById(R.id.tv_start_download).performClick();
        TestSupport.waitFor(() -> popup2.getChildCount() > 0);
        assertEquals("授权设备信息", DetailFlows.text(popup2, R.id.tv_btn_left));
        popup2.findViewById(R.id.tv_btn_left).performClick();
        // There is no condition to wait on, so a fixed 500 ms passes to give any permission
        // request or download time to start.
        TestSupport.idleFor(500);
        assertEquals(0, popup2.getChildCount());
        assertNull(shadowOf(b).getLastRequestedPermission());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_start_download).getVisibility());
    }

    @Test
    public void copyFromElsewhereIsOfferedForReinstall() {
        Application app = RuntimeEnvironment.getApplication();
        DetailFlows.register(app);
        // There is no provideDownloadService call because this test never downloads; the package
        // is installed before the page opens so the first load finds it.
        TestSupport.installApp("com.example.game5");
        TaskDetailActivity a = DetailFlows.openDetail(app, "5");
        View des = a.findViewById(R.id.tv_adtask_toupload_des);
        // An installed copy that did not come from this platform makes the button offer a
        // reinstall and shows the reason in the description.
        assertEquals("卸载重装", DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_start_download));
        assertEquals(View.VISIBLE, des.getVisibility());
        assertEquals("当前安装的成语大富翁非折扣游戏平台安装包，无法获得奖励，请卸载重新安装",
                DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_adtask_toupload_des));

        a.findViewById(R.id.tv_start_download).performClick();
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall intent names the package through a package URI.
        assertEquals("package:com.example.game5", uninstall.getDataString());
        // Tapping the button also hides the description line.
        assertEquals(View.GONE, des.getVisibility());
    }

    /**
     * Collects the adid of every entry in the data array; throws if data is missing or is not an
     * array.
     */
    private static java.util.List<String> adids(JsonObject list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement e : list.getAsJsonArray("data")) {
            out.add(e.getAsJsonObject().get("adid").getAsString());
        }
        return out;
    }
}
