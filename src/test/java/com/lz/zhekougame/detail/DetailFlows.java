/*
 * Gives the detail-area tests their shared steps. register stores a fresh userid and token through
 * SharedPreferencesUtil, so it is called before any page is opened. openDetail builds
 * TaskDetailActivity for one adid and returns it only once the start-download button shows.
 * waitDownload, notifications and notificationText then read what a download leaves behind,
 * through Robolectric's shadow NotificationManager and by inflating each notification's
 * RemoteViews.
 */
package com.lz.zhekougame.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.TaskDetailActivity;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

/** Small steps the detail-area tests share: an account, the detail page, the download service. */
final class DetailFlows {

    /**
     * Private constructor: the class only holds static helpers and is never instantiated.
     */
    private DetailFlows() {
    }

    /** A new account registered as IndexActivity does it (UserReg), kept in the app's preferences. */
    static void register(Application app) {
        // The reply is read as an object with userid and token fields; if either field is missing,
        // get returns null and getAsString throws, so the test fails here.
        JsonObject o = TestSupport.post(app, "https://app.gamehub.example//webservice/base/UserReg.ashx");
        SharedPreferencesUtil.getInstance(app).setUserid(o.get("userid").getAsString());
        SharedPreferencesUtil.getInstance(app).setToken(o.get("token").getAsString());
    }

    /** The detail page as ClickUtil's OpenTaskDetail starts it, after its first load. */
    static TaskDetailActivity openDetail(Application app, String adid) {
        // Both extras are set the way OpenTaskDetail sets them; only adid changes from test to
        // test.
        Intent intent = new Intent(app, TaskDetailActivity.class).putExtra("adid", adid).putExtra("imgurl", "");
        // setup() runs create, start, resume and makes the window visible, so the view tree exists
        // before findViewById is called.
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        View button = a.findViewById(R.id.tv_start_download);
        // Returning before the button shows would let callers read its label before the first load
        // has filled it.
        TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Waits for what FileDownloader hands back: its messages to the page are posted with a short
     * delay, so the main looper's clock is moved on while waiting.
     */
    static void waitDownload(Callable<Boolean> condition) {
        TestSupport.waitFor(() -> {
            // Each check first moves the main looper on by 50 ms so delayed messages become due;
            // without this the condition could stay false while the clock stands still.
            TestSupport.idleFor(50);
            return condition.call();
        });
    }

    /**
     * Every notification the shadow manager holds; DownloadTest reads get(0) as the one active
     * download and an empty list as the notification being cancelled.
     */
    static List<Notification> notifications(Context ctx) {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The text a notification's custom view shows, as the status bar would draw it. */
    static String notificationText(Context ctx, Notification n) {
        // apply inflates the custom layout into real views under a throwaway FrameLayout parent,
        // so its TextViews can be read.
        View v = n.contentView.apply(ctx, new FrameLayout(ctx));
        // The two fields are joined with one space; DownloadTest's assertions and its notification
        // lookup compare against this joined form.
        return ((TextView) v.findViewById(R.id.tt_appdownloader_desc)).getText() + " "
                + ((TextView) v.findViewById(R.id.tt_appdownloader_download_size)).getText();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view under root has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
