/*
 * Opens the account's task list through ClickUtil and checks its empty state for a new account. It
 * then follows two games from their detail pages and resumes the list to see it reload. The list's
 * ActivityController is kept so the same instance can be paused and stopped while the detail pages
 * run, then restarted afterwards. The reload on restart is what brings the followed game into the
 * list.
 */
package com.lz.zhekougame.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.MyTaskListActivity;
import com.lz.zhekougame.activity.TaskDetailActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.utils.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 34: my task list (getadlist_mylist source 4), opened by ClickUtil's OpenMyTaskList. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class MyTaskListTest {

    @Test
    public void emptyForANewAccountThenListsTheFollowedTaskGame() {
        Application app = RuntimeEnvironment.getApplication();
        DetailFlows.register(app);
        // A bare Activity hosts the click, so the intent it starts can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickBean click = new ClickBean();
        click.setMethod("OpenMyTaskList");
        ClickUtil.click(host, click);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyTaskListActivity.class.getName(), intent.getComponent().getClassName());
        // Kept as a controller, not only as the activity, for the pause, stop, restart and resume
        // calls further down.
        ActivityController<MyTaskListActivity> list = Robolectric.buildActivity(MyTaskListActivity.class, intent).setup();
        View empty = list.get().findViewById(R.id.ll_empty_page);
        RecyclerView rv = list.get().findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());

        // the account follows a game with tasks (5) and one without (6) on their pages
        list.pause().stop();
        for (String adid : new String[]{"5", "6"}) {
            TaskDetailActivity page = DetailFlows.openDetail(app, adid);
            // Reset before each click so the wait below sees only this follow's toast, not the one
            // from the previous game.
            ShadowToast.reset();
            page.findViewById(R.id.ll_follow).performClick();
            TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        }

        // back on the list, it reloads: only the game with tasks
        list.restart().resume();
        // Both conditions are needed: the list can become visible before its adapter has any
        // items.
        TestSupport.waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, empty.getVisibility());
        // Game 6 was followed too but is left out: only the game with tasks is listed, so there is
        // one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        // Gives the RecyclerView time to lay out its rows; getChildAt(0) is null until it has.
        TestSupport.idleFor(100);
        assertEquals("成语大富翁", DetailFlows.text(rv.getChildAt(0), R.id.iv_adname));
        rv.getChildAt(0).findViewById(R.id.fl_item).performClick();
        Intent detail = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("adid"));
    }
}
