/*
 * Drives the task detail page end to end under Robolectric: each test registers a new account
 * through DetailFlows, opens TaskDetailActivity (from a search-page click or directly by ad id),
 * then checks what the page renders from the server's replies. Replies arrive asynchronously, so
 * every assertion on server-driven state waits behind TestSupport.waitFor, which polls until the
 * condition holds. Server state is changed behind the page's back with TestSupport.post to the
 * ad-info endpoint, and the page is then made to re-read it by pull-to-refresh or the refresh-info
 * button. The pull is faked by pullDown followed by finishPull, in that order.
 */
package com.lz.zhekougame.detail;

import static com.lz.zhekougame.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.SearchTaskActivity;
import com.lz.zhekougame.activity.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Jobs 29-31: the task detail page, follow, and claiming a reward, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class TaskDetailTest {

    /**
     * Endpoint the tests post to directly, to change or read server state without going through
     * the page; the actions used are set_adfollow and get_info, each with an adid form field.
     */
    private static final String ADINFO = "https://service.example//webservice/appad/adinfo.ashx";

    @Test
    public void detailOpenedFromAListClickShowsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering first gives the page a logged-in user, and a freshly registered user is why
        // no game account is bound further down.
        DetailFlows.register(app);
        // a tap on game 1 in the search page's recommended grid (its click JSON from the server)
        SearchTaskActivity search = Robolectric.buildActivity(SearchTaskActivity.class).setup().get();
        View grid = search.findViewById(R.id.ll_tuijian_ad_container);
        // The recommended grid fills only once its server reply is bound; clicking earlier would
        // find no ll_ad1 to click.
        TestSupport.waitFor(() -> ((ViewGroup) grid).getChildCount() > 0);
        assertEquals("仙侠奇缘", DetailFlows.text(grid, R.id.tv_adname1));
        grid.findViewById(R.id.ll_ad1).performClick();
        // The click only records the intent under Robolectric; the detail page is then built from
        // that same intent, so the extras the search page put in reach it unchanged.
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TaskDetailActivity> page = Robolectric.buildActivity(TaskDetailActivity.class, started).setup();
        TaskDetailActivity a = page.get();
        View button = a.findViewById(R.id.tv_start_download);
        // The download button turns visible only after the detail reply is bound, so it marks the
        // page as filled before any text is read.
        TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);

        assertEquals("仙侠奇缘", DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_ad_name));
        assertEquals("仙侠奇缘", DetailFlows.text(a.findViewById(R.id.ll_title_bg), R.id.tv_title));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerview_top_pic)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("仙侠", "回合制", "国风", "新人福利"),
                texts(a.findViewById(R.id.flowlayout_game_issue)));
        assertEquals("首发", DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_qi));
        assertEquals("下载（56.2M）", DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_start_download));
        // countdown to the task's end (7 days after the stand-in started)
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_fuli_container).getVisibility());
        // tv_fuli_days holds a bare number: a task ending seven days after the server started
        // gives 7 down to 0, depending on how long the server has already run.
        int days = Integer.parseInt(DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_fuli_days));
        assertTrue(days >= 0 && days <= 7);
        // a new account has no bound game account: the task steps show
        assertTrue(DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_task_zhuzhou_and_account_info_title).startsWith("任务步骤"));
        List<String> steps = texts(a.findViewById(R.id.ll_task_buzhou_container));
        assertTrue(steps.toString(), steps.containsAll(Arrays.asList("第一步：下载游戏", "第二步：注册账号", "第三步：领取奖励")));
        // reward tabs; the second tab's rows replace the first's
        LinearLayout tabs = a.findViewById(R.id.ll_fuli_detail_title_container);
        assertEquals(Arrays.asList("新手任务", "进阶任务"), texts(tabs));
        View rows = a.findViewById(R.id.ll_ad_tasks_container);
        assertTrue(texts(rows).containsAll(Arrays.asList("下载并安装游戏", "+ 0.5", "待完成")));
        // The second tab rebuilds the rows inside the same ll_ad_tasks_container, which is why
        // rows is read again rather than looked up anew.
        tabs.getChildAt(1).performClick();
        List<String> second = texts(rows);
        assertTrue(second.toString(), second.containsAll(Arrays.asList("角色等级达到60级", "首次充值任意金额")));
        assertFalse(second.contains("下载并安装游戏"));
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.view_indicator).getVisibility());

        // the qualification popup
        a.findViewById(R.id.fl_ad_info).performClick();
        // The popup is inflated into fl_float; closing it removes its child views rather than
        // hiding the frame, hence the child count of zero afterwards.
        ViewGroup popup = a.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, popup.getVisibility());
        List<String> zz = texts(popup);
        assertTrue(zz.toString(), zz.containsAll(Arrays.asList("仙侠奇缘", "V1.3.2", "开发者:示例互娱科技有限公司",
                "运营者:示例网络有限公司", "出版物号:ISBN 978-7-0000-0001-1")));
        popup.findViewById(R.id.iv_close).performClick();
        assertEquals(0, popup.getChildCount());

        // a recommendation opens that game's page
        View cell = a.findViewById(R.id.ll_tuijian_ad_container);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tuijian_area).getVisibility());
        assertEquals("龙城霸业", DetailFlows.text(cell, R.id.tv_adname1));
        cell.findViewById(R.id.ll_ad1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        // The recommended game reaches the new page only through the adid string extra, here "2"
        // for the first recommended cell.
        assertEquals("2", next.getStringExtra("adid"));

        // pull to refresh shows what changed on the server (followed elsewhere)
        ImageView follow = a.findViewById(R.id.iv_follow);
        assertEquals(R.mipmap.ny_gz, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // Following through the endpoint leaves this page untouched, so the icon still shows ny_gz
        // until the refresh below re-reads the detail.
        TestSupport.post(app, ADINFO, "action", "set_adfollow", "adid", "1");
        // pullDown alone leaves the layout refreshing without calling the page; finishPull then
        // hands the refresh to the page's listener.
        pullDown(a.findViewById(R.id.refresh));
        finishPull(a.findViewById(R.id.refresh));
        TestSupport.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.ny_ygz);

        // the long description shows five lines and expands and collapses
        View more = a.findViewById(R.id.ll_jianjie_more);
        TextView des = a.findViewById(R.id.tv_jianjie);
        // The more/less row appears only after the description has been laid out and found longer
        // than five lines, so it is awaited rather than asserted at once.
        TestSupport.waitFor(() -> more.getVisibility() == View.VISIBLE);
        String collapsed = des.getText().toString();
        assertTrue(collapsed, collapsed.startsWith("《仙侠奇缘》") && collapsed.endsWith("..."));
        assertEquals("更多", DetailFlows.text(more, R.id.tv_more_or_less_jianjie));
        TestSupport.tap(more);
        assertEquals("收起", DetailFlows.text(more, R.id.tv_more_or_less_jianjie));
        assertTrue(des.getText().toString().endsWith("赢取稀有坐骑与时装。"));
        TestSupport.tap(more);
        assertEquals("更多", DetailFlows.text(more, R.id.tv_more_or_less_jianjie));
        assertEquals(collapsed, des.getText().toString());

        // destroyed without finishing (as when the system recreates it): the countdown stops
        Handler handler = ReflectionHelpers.getField(a, "mHandler");
        // mHandler and mRunnableTime are private, so they are read by reflection; the countdown
        // must be pending before destroy for the check after it to show that destroy removed it.
        Runnable countdown = ReflectionHelpers.getField(a, "mRunnableTime");
        assertTrue(handler.hasCallbacks(countdown));
        page.pause().stop().destroy();
        assertFalse(handler.hasCallbacks(countdown));
    }

    @Test
    public void followAndUnfollowToggleTheIcon() {
        Application app = RuntimeEnvironment.getApplication();
        DetailFlows.register(app);
        // Game 5 is opened directly by adid and starts unfollowed; each tap sends one request, and
        // the icon and toast change only once its reply arrives.
        TaskDetailActivity a = DetailFlows.openDetail(app, "5");
        ImageView icon = a.findViewById(R.id.iv_follow);
        assertEquals(R.mipmap.ny_gz, shadowOf(icon.getDrawable()).getCreatedFromResId());

        TestSupport.tap(a.findViewById(R.id.ll_follow));
        TestSupport.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ny_ygz);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        TestSupport.tap(a.findViewById(R.id.ll_follow));
        TestSupport.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ny_gz);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardClaimedAfterTheDownloadAndASecondClaimIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the page opens, so the download started from it can succeed and complete the
        // download task.
        TestSupport.provideDownloadService(true);
        DetailFlows.register(app);
        TaskDetailActivity a = DetailFlows.openDetail(app, "1");
        View row = ((ViewGroup) a.findViewById(R.id.ll_ad_tasks_container)).getChildAt(0);
        TextView status = row.findViewById(R.id.tv_award_status);
        assertEquals("待完成", status.getText().toString());
        // not claimable yet: a tap sends nothing
        status.performClick();
        // Half a second of idling gives any request the tap might have sent time to answer and
        // show the reward popup in fl_float.
        TestSupport.idleFor(500);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_float)).getChildCount());

        // the "download" task: the game downloaded through this page
        a.findViewById(R.id.tv_start_download).performClick();
        // waitDownload returns once the finished download has started an activity from the
        // application.
        DetailFlows.waitDownload(() -> shadowOf(app).getNextStartedActivity() != null);
        // The server records the download (iscy becomes 1) on its own schedule; polling get_info
        // until then keeps the refresh below from reading the old state.
        TestSupport.waitFor(() -> TestSupport.post(app, ADINFO, "action", "get_info", "adid", "1")
                .getAsJsonObject("data").get("iscy").getAsInt() == 1);
        a.findViewById(R.id.ll_refresh_info).performClick();
        TestSupport.waitFor(() -> "领取".equals(status.getText().toString()));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        // the bound game account replaces the task steps
        assertTrue(DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_task_zhuzhou_and_account_info_title).startsWith("绑定信息"));
        assertEquals("(ID " + com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil.getInstance(app).getUserid() + ")",
                DetailFlows.text(a.getWindow().getDecorView(), R.id.tv_account));
        // a second page still showing the reward as claimable
        TaskDetailActivity stale = DetailFlows.openDetail(app, "1");
        TextView staleStatus = ((ViewGroup) stale.findViewById(R.id.ll_ad_tasks_container)).getChildAt(0)
                .findViewById(R.id.tv_award_status);
        assertEquals("领取", staleStatus.getText().toString());

        status.performClick();
        ViewGroup popup = a.findViewById(R.id.fl_float);
        TestSupport.waitFor(() -> "已领取".equals(status.getText().toString()));
        // The row's reward of + 0.5 is shown in the popup as 0.5元.
        assertEquals("0.5元", DetailFlows.text(popup, R.id.tv_coin));

        TestSupport.tap(staleStatus);
        TestSupport.waitFor(() -> "该奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewGroup) stale.findViewById(R.id.fl_float)).getChildCount());
        assertEquals("领取", staleStatus.getText().toString());
        // the refusal frees the page: another tap is sent and refused again
        ShadowToast.reset();
        TestSupport.tap(staleStatus);
        TestSupport.waitFor(() -> "该奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The spinner's animation, not drawn under Robolectric, hands the finished pull to the page's
     * listener at its end: that hand-over is done here.
     */
    private static void finishPull(SwipeRefreshLayout refresh) throws Exception {
        // Without a long enough pull the layout would not be refreshing, and calling the listener
        // would refresh without a real gesture.
        assertTrue(refresh.isRefreshing());
        // mListener is private in SwipeRefreshLayout; getDeclaredField throws NoSuchFieldException
        // if the support library names it differently.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** A finger dragging the page down from its top. */
    private static void pullDown(SwipeRefreshLayout refresh) {
        // One down at y 100, ten moves 10 ms apart each 100 px lower, and an up at y 1100: a 1000
        // px drag at mid width, long enough for the layout to start refreshing on release.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 100 + i * 100, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 1100, 0));
    }
}
