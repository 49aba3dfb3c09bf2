/*
 * Robolectric tests for the find-game tab: they open the app, switch to pager item 1, take its
 * FragmentFindGame and read its two RecyclerViews, the category column on the left and the game
 * list on the right. Each step acts through a row click, a tab change or a link replayed as a new
 * intent, then polls with until for counts or names. idle waits on the fragment's own list flags,
 * so one load finishes before the next action starts. names reads game names while skipping the
 * trailing load-more row, and the try-games tests use it too.
 */
package com.lz.zhekougame.tabs;

import static com.lz.zhekougame.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.fragment.FragmentFindGame;
import com.lz.zhekougame.utils.PageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Find-game tab (找游戏): category column, the paged list of the selected one, selection by a link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class FindGameTabTest extends TabTestBase {

    /** Job 17: categories, the selected one's list (to its empty page), an empty one, a link's choice. */
    @Test
    public void categoriesListsAndLinkSelection() throws Exception {
        launch();
        selectTab(R.id.rl_menu_find_game, 1);
        FragmentFindGame page = tab(FragmentFindGame.class);
        RecyclerView left = list(page, R.id.recyclerview_left_indicator);
        RecyclerView right = list(page, R.id.recyclerview_right_list);
        // Both adapters are polled together because the two lists fill from separate loads. The
        // right count of 4 is three games plus the load-more row.
        until(() -> left.getAdapter().getItemCount() == 7 && right.getAdapter().getItemCount() == 4);
        // Only the first five of the seven category labels are compared.
        assertEquals(Arrays.asList("角色扮演", "休闲益智", "策略卡牌", "动作射击", "模拟经营"),
                texts(left).subList(0, 5));
        assertEquals(Arrays.asList("仙侠奇缘", "龙城霸业", "剑影江湖"), names(right));
        // the load-more row asks for page 2, which is empty: the list stays, load-more turns off
        idle(page);
        // The list keeps its three games plus the load-more row after page 2 comes back empty.
        assertEquals(4, right.getAdapter().getItemCount());

        // Position 3 is the fourth category; its games replace the first category's list.
        HomeTabTest.row(left, 3).performClick();
        until(() -> names(right).equals(Arrays.asList("枪火突击", "暗影格斗", "末日求生")));
        // Waiting here keeps the next click from starting a request while this category's later
        // pages still load.
        idle(page);
        // a category without games empties the list
        HomeTabTest.row(left, 4).performClick();
        // A count of 1 leaves only the load-more row, so names would return an empty list.
        until(() -> right.getAdapter().getItemCount() == 1);
        idle(page);
        // shown again, the tab fetches the categories again and keeps this one (its id holds a "+")
        selectTab(R.id.rl_menu_mine, 3);
        // An empty category argument asks for the tab without choosing a category.
        PageUtils.selectPage(mActivity, IndexActivity.MENU_FIND_GAME, "");
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is replayed into the same activity as a new intent.
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        // The indicator flag must also drop, or the count below could be read before the category
        // refetch ends.
        until(() -> mBar.getViewPager().getCurrentItem() == 1
                && !(Boolean) HomeTabTest.field(page, "mBooleanIsGetIndicatorData"));
        idle(page);
        // Still only the load-more row: the empty category stayed selected after the refetch.
        assertEquals(1, right.getAdapter().getItemCount());

        // a link from another tab selects its category
        selectTab(R.id.rl_menu_tuijian, 0);
        // The argument "3" names the category to select; the names expected below differ from the
        // list shown before.
        PageUtils.selectPage(mActivity, IndexActivity.MENU_FIND_GAME, "3");
        mController.newIntent(shadowOf(mActivity).getNextStartedActivity());
        until(() -> mBar.getViewPager().getCurrentItem() == 1
                && names(right).equals(Arrays.asList("三国志·群雄", "卡牌英雄传", "星际指挥官")));
    }

    /**
     * A list request that fails on the network, after the spinner showed, changes nothing: the list
     * shows again and the category is selectable again. A failed load-more page is asked for again.
     */
    @Test
    public void aFailedListRequestKeepsTheListAndFreesTheNextLoad() throws Exception {
        launch();
        selectTab(R.id.rl_menu_find_game, 1);
        FragmentFindGame page = tab(FragmentFindGame.class);
        RecyclerView left = list(page, R.id.recyclerview_left_indicator);
        RecyclerView right = list(page, R.id.recyclerview_right_list);
        until(() -> names(right).equals(Arrays.asList("仙侠奇缘", "龙城霸业", "剑影江湖")));
        idle(page);
        failedReloadThenFailedPageTwo(page, right, () -> HomeTabTest.row(left, 3).performClick(), "get_adlist",
                Arrays.asList("枪火突击", "暗影格斗", "末日求生"));
    }

    /** Waits until the list is loaded to its end: no request in flight and load-more off. */
    private static void idle(FragmentFindGame page) {
        // Both flags are read by reflection on each poll. Load-more turns off only once an empty
        // page came back, so this waits past the last page, not just the current request.
        until(() -> !(Boolean) HomeTabTest.field(page, "mBooleanIsGetListData")
                && !(Boolean) HomeTabTest.field(page, "mBooleanCanLoadMore"));
    }

    /** Game names of the list's rows (the load-more row has none). */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The bound stops one short of the item count because the last position is the load-more
        // row. With 4 items it reads positions 0 to 2, and with 1 item it reads nothing.
        for (int i = 0; i < rv.getAdapter().getItemCount() - 1; i++) {
            // row scrolls to each position first, so rows below the visible area are still read.
            out.add(HomeTabTest.text(HomeTabTest.row(rv, i), R.id.iv_adname));
        }
        return out;
    }
}
