/*
 * Robolectric tests for the try-games tab, a FragmentShiWanGame with a tag row in a FlowLayout, a
 * task list, new-user red packets, a ticker and a rotating hint. Tests reach the tab by link or by
 * tab click, then tap tags, packets or the more control and poll with until for the list, the
 * popups in the activity's float frame, or toasts. The tab ignores fast repeat taps on one view,
 * so tapUntil taps until the state changes. idle and idleAward wait on the fragment's private
 * flags so each action begins after the previous load or claim ends.
 */
package com.lz.zhekougame.tabs;

import static com.lz.zhekougame.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.activity.MyTaskListActivity;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.fragment.FragmentShiWanGame;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.view.AutoTextView;
import com.lz.zhekougame.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Try-games tab (试玩游戏): tag row, task lists, new-user red packets and their popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShiWanTabTest extends TabTestBase {

    /** Job 18: a link's tag, the tag row expanded and collapsed, lists per tag, "更多" to find-game. */
    @Test
    public void tagRowTaskListsAndLinkSelection() throws Exception {
        launch();
        // The link names tag "1"; the list expected below is that tag's list.
        PageUtils.selectPage(mActivity, IndexActivity.MENU_SHIWAN_GAME, "1");
        // The recorded link intent is replayed into the same activity as a new intent.
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        FragmentShiWanGame page = tab(FragmentShiWanGame.class);
        // The link may switch tabs before the fragment builds its view, so the view is awaited
        // first.
        until(() -> page.getView() != null);
        View root = page.getView();
        RecyclerView rv = list(page, R.id.recyclerview);
        until(() -> mBar.getViewPager().getCurrentItem() == 2
                && FindGameTabTest.names(rv).equals(Arrays.asList("仙侠奇缘", "龙城霸业", "剑影江湖")));

        FlowLayout tags = root.findViewById(R.id.flowlayout);
        View more = root.findViewById(R.id.ll_indicator_more);
        // The more control shows only once the tags have loaded.
        until(() -> more.getVisibility() == View.VISIBLE);
        // Folded, the row shows six tags, and the FlowLayout reports more beyond them.
        assertEquals(Arrays.asList("休闲益智", "角色扮演", "策略卡牌", "模拟经营", "体育竞速", "棋牌桌游"), texts(tags));
        assertTrue(tags.isHasMore());

        // Once the row is expanded, the more text turns INVISIBLE.
        tapUntil(more, () -> root.findViewById(R.id.tv_indocator_more).getVisibility() == View.INVISIBLE);
        // Child 6 is the extra cell that follows the six tags.
        TextView moreCell = (TextView) tags.getChildAt(6);
        assertEquals("更多", moreCell.getText().toString());
        // Widths are 0 until layout runs, so the check below waits for the last tag cell to be
        // measured.
        until(() -> tags.getChildAt(5).getWidth() > 0);
        for (int i = 0; i < 6; i++) {
            // Each name's drawn width must fit inside the cell's width minus its compound
            // paddings.
            TextView cell = (TextView) tags.getChildAt(i);
            // the whole name fits the cell on one line
            assertTrue(cell.getText().toString(), cell.getPaint().measureText(cell.getText().toString())
                    <= cell.getWidth() - cell.getCompoundPaddingLeft() - cell.getCompoundPaddingRight());
        }
        // The list must finish loading before a tag click, so the new tag's request is not mixed
        // with the old one.
        idle(page);
        // Child 2 is the third tag; its list replaces the current one.
        tags.getChildAt(2).performClick();
        until(() -> FindGameTabTest.names(rv).equals(Arrays.asList("三国志·群雄", "卡牌英雄传", "星际指挥官")));
        idle(page);
        // a tag without games empties the list; it stays chosen when the row folds (its id holds a "+")
        tags.getChildAt(3).performClick();
        // A count of 1 leaves only the load-more row.
        until(() -> rv.getAdapter().getItemCount() == 1);
        idle(page);
        // Folding hides the extra tags again; the more text becomes VISIBLE.
        tapUntil(more, () -> root.findViewById(R.id.tv_indocator_more).getVisibility() == View.VISIBLE);
        until(() -> tags.isHasMore());
        // White text marks the chosen tag, which stays chosen at position 3 after the row folds.
        assertEquals(Color.WHITE, ((TextView) tags.getChildAt(3)).getCurrentTextColor());

        // The row is expanded again so the extra cell is shown and can be clicked.
        tapUntil(more, () -> tags.getChildAt(6).getVisibility() == View.VISIBLE);
        tags.getChildAt(6).performClick();
        // The extra cell records a link to the find-game tab; replaying it moves the pager to item
        // 1.
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        until(() -> mBar.getViewPager().getCurrentItem() == 1);
    }

    /**
     * A reload that fails on the network after the spinner showed gives the list back; a failed
     * load-more page is asked for again.
     */
    @Test
    public void aFailedListRequestKeepsTheListAndItsPage() throws Exception {
        launch();
        selectTab(R.id.rl_menu_shiwan_game, 2);
        FragmentShiWanGame page = tab(FragmentShiWanGame.class);
        RecyclerView rv = list(page, R.id.recyclerview);
        FlowLayout tags = page.getView().findViewById(R.id.flowlayout);
        // Tag child 2 only exists once the tags load, and the list must have loaded too before the
        // helper acts.
        until(() -> rv.getAdapter().getItemCount() > 1 && tags.getChildCount() > 2);
        idle(page);
        // The helper gets the list request's action name and the names the tapped tag should show.
        failedReloadThenFailedPageTwo(page, rv, () -> tags.getChildAt(2).performClick(), "get_adlistsw",
                Arrays.asList("三国志·群雄", "卡牌英雄传", "星际指挥官"));
    }

    /** Job 19: red-packet strip and claims (success, not yet, bind WeChat, refused), rule, ticker, hint, my tasks. */
    @Test
    public void newUserRedPackets() throws Exception {
        // The two posts below run before the tab opens, so the packets load with the account's
        // task already rewarded.
        launch();
        // the account finishes one task reward, so packet 2 waits only for WeChat
        assertEquals(0, TestSupport.post(mActivity, UrlFianl.ADINFO,
                "action", "appdown_report", "adid", "1", "btype", "2").get("status").getAsInt());
        // The award for adid 1 at level 1 is the task reward that packet 2 counts.
        assertEquals(0, TestSupport.post(mActivity, UrlFianl.ADINFO,
                "action", "adaward", "adid", "1", "dlevel", "1").get("status").getAsInt());
        selectTab(R.id.rl_menu_shiwan_game, 2);
        FragmentShiWanGame page = tab(FragmentShiWanGame.class);
        View root = page.getView();
        RecyclerView packets = list(page, R.id.recyclerview_xrhb);
        // Three packets, one per claim outcome tested below.
        until(() -> packets.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_hd_rule_area).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fl_old_person_area).getVisibility());

        ViewGroup floats = mActivity.getmFrameFloat();
        // Packet 0 succeeds, and its popup carries the tv_know view.
        HomeTabTest.row(packets, 0).performClick();
        until(() -> floats.findViewById(R.id.tv_know) != null);
        // top returns the newest popup in the float frame.
        assertEquals("红包已存入您的账户", HomeTabTest.text(top(floats), R.id.tv_des));
        // Clearing the frame makes the next popup the only one, so lookups cannot find an older
        // popup's views.
        floats.removeAllViews();
        // The next claim starts only after the fragment's award flag clears.
        idleAward(page);

        HomeTabTest.row(packets, 1).performClick();
        until(() -> floats.findViewById(R.id.tv_bind_wx) != null);
        assertEquals("绑定微信后即可领取", HomeTabTest.text(top(floats), R.id.tv_des));
        floats.removeAllViews();
        idleAward(page);

        HomeTabTest.row(packets, 2).performClick();
        until(() -> floats.findViewById(R.id.tv_des2) != null);
        assertEquals("暂未达到领取条件", HomeTabTest.text(top(floats), R.id.tv_des1));
        assertEquals("领取3个试玩奖励", HomeTabTest.text(top(floats), R.id.tv_des2));
        floats.removeAllViews();
        idleAward(page);

        // packet 1 again: the server refuses, the code shows its message
        until(() -> "2".equals(((com.lz.zhekougame.bean.HDBean.DataBean)
                ((List<?>) HomeTabTest.field(page, "mListNewPersonData")).get(0)).getLstatus()));
        // The status change has loaded, so this second claim reaches the refusal path.
        HomeTabTest.row(packets, 0).performClick();
        // The server's refusal reaches the user as a toast with its message.
        until(() -> "该红包已领取".equals(ShadowToast.getTextOfLatestToast()));

        root.findViewById(R.id.iv_hd_rule).performClick();
        // The rule popup is now the newest child in the float frame.
        assertTrue(HomeTabTest.text(top(floats), R.id.tv_rule).contains("新用户完成对应条件即可领取红包"));

        RecyclerView ticker = root.findViewById(R.id.marqueeview);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_marquee_area).getVisibility());
        // The ticker's first row shows a masked phone number and an amount from the server data.
        assertEquals("用户138****0021 领取了0.3元新人红包", HomeTabTest.text(HomeTabTest.row(ticker, 0), R.id.tv_des));

        AutoTextView hint = root.findViewById(R.id.auto_name);
        // The hint turns over time; polling until both game names show proves it rotates between
        // them.
        until(() -> shown(hint).contains("仙侠奇缘"));
        until(() -> shown(hint).contains("三国志·群雄"));

        TextView badge = root.findViewById(R.id.tv_my_task_cnt);
        // The badge must show the count "1" and be visible.
        until(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        root.findViewById(R.id.fl_my_task).performClick();
        assertEquals(MyTaskListActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        // the hint stops turning with the page
        mController.pause().stop().destroy();
        // The activity was paused, stopped and destroyed just before, so the hint's texts are read
        // once it stopped.
        String last = shown(hint);
        // Seven seconds of looper time pass without the shown texts changing.
        TestSupport.idleFor(7000);
        assertEquals(last, shown(hint));
    }

    /** The hint's texts (a switcher holds the current and the previous line). */
    private static String shown(AutoTextView hint) {
        // Both child lines are joined with "|", so a change in either is seen.
        return ((TextView) hint.getChildAt(0)).getText() + "|" + ((TextView) hint.getChildAt(1)).getText();
    }

    private static View top(ViewGroup floats) {
        // Popups are added to the float frame in order, so the last child is the newest.
        return floats.getChildAt(floats.getChildCount() - 1);
    }

    /** Waits until the list is loaded to its end: no request in flight and load-more off. */
    private static void idle(FragmentShiWanGame page) {
        until(() -> !(Boolean) HomeTabTest.field(page, "mBooleanIsGetListData")
                && !(Boolean) HomeTabTest.field(page, "mBooleanCanLoadMore"));
    }

    private static void idleAward(FragmentShiWanGame page) {
        // Waits for the fragment's award flag to clear, which ends the current claim.
        until(() -> !(Boolean) HomeTabTest.field(page, "mBooleanIsAward"));
    }

    /** Taps until the tap is taken (the tab drops taps on one view within 800 ms). */
    private static void tapUntil(View view, Callable<Boolean> done) {
        // until runs this lambda on every poll, so an ignored tap is simply repeated.
        until(() -> {
            // The tap comes first, then done checks whether the view took it.
            view.performClick();
            return done.call();
        });
    }
}
