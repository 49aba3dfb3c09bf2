/*
 * Robolectric tests for the home tab, a FragmentTuiJian whose ViewPager holds three child feeds
 * (recommend, new games, rank), plus its activity badges, search icon and downloaded icon. Tests
 * launch the activity and wait in home() for the three child fragments. They then drive a feed's
 * RecyclerView by scrolling, clicking or calling listeners fetched by reflection, and poll with
 * until for the outcome. The static helpers at the end are shared with the other tab tests.
 * Several read private fields by name, so renaming such a field in the app fails these tests at
 * run time, not at compile time.
 */
package com.lz.zhekougame.tabs;

import static com.lz.zhekougame.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.FanKuiActivity;
import com.lz.zhekougame.activity.SearchTaskActivity;
import com.lz.zhekougame.activity.TaskDetailActivity;
import com.lz.zhekougame.fragment.FragmentMine;
import com.lz.zhekougame.fragment.FragmentTuiJian;
import com.lz.zhekougame.fragment.fragmentindex.FragmentIndex_Rank;
import com.lz.zhekougame.fragment.fragmentindex.FragmentIndex_TuiJian;
import com.lz.zhekougame.fragment.fragmentindex.FragmentIndex_XinYou;
import com.lz.zhekougame.fragment.fragmentindex.FragmentRank_Inner;
import com.lz.zhekougame.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.zhekougame.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/** Home tab (首页): recommend, new-games and rank feeds, activity badges, search and downloaded icons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class HomeTabTest extends TabTestBase {

    /**
     * Returns the home tab's fragment only after its child fragments exist, so callers can look up
     * a feed right away.
     */
    private FragmentTuiJian home() {
        FragmentTuiJian home = tab(FragmentTuiJian.class);
        // The child fragments are attached after the tab itself, so looking one up earlier could
        // miss it.
        until(() -> home.getChildFragmentManager().getFragments().size() == 3);
        return home;
    }

    /** Job 12: get_place rows by ptype, load more to the empty page, pull to refresh, item tap. */
    @Test
    public void recommendFeedPagesRefreshesAndOpensTaskDetail() throws Exception {
        launch();
        FragmentIndex_TuiJian feed = child(home(), FragmentIndex_TuiJian.class);
        RecyclerView rv = list(feed, R.id.recyclerview);
        // page 1: 3 sections + the load-more row
        until(() -> rv.getAdapter().getItemCount() == 4);
        // Row 0 is the banner section; it must hold the nested container with the banner list.
        assertNotNull(row(rv, 0).findViewById(R.id.recycler));
        // the stand-in's feedback banner opens the feedback page
        RecyclerView banners = (RecyclerView) ((ViewGroup) row(rv, 0).findViewById(R.id.recycler)).getChildAt(0);
        // The click goes to the inner item view, since that view carries the listener.
        row(banners, 3).findViewById(R.id.fl_item).performClick();
        assertEquals(FanKuiActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // containsAll checks presence, not order, and the list's own text is the failure message.
        List<String> normal = texts(row(rv, 1));
        assertTrue(normal.toString(), normal.containsAll(Arrays.asList("精品推荐", "龙城霸业", "仙侠奇缘", "剑影江湖", "卡牌英雄传")));
        View grid = row(rv, 2);
        assertEquals("休闲时光", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("开心消消乐园", "成语大富翁", "萌宠小镇", "暗影格斗"), Arrays.asList(
                text(grid, R.id.tv_adname1), text(grid, R.id.tv_adname2), text(grid, R.id.tv_adname3), text(grid, R.id.tv_adname4)));

        // reaching the end loads page 2 (section + new-game rows), asked for again after it failed ...
        failPageTwoOnce(feed, rv);
        // 4 rows become 6: the two rows of page 2 go in before the load-more row.
        until(() -> rv.getAdapter().getItemCount() == 6);
        assertTrue(texts(row(rv, 4)).containsAll(Arrays.asList("新游首发", "末日求生", "剑影江湖")));
        // ... and again the empty page 3, which keeps the list and turns load-more off
        waitIdle(feed);
        toEnd(rv);
        waitIdle(feed);
        // Page 3 was empty, so the count stays at 6.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertFalse((Boolean) field(feed, "mBooleanCanLoadMore"));

        // pull to refresh reloads page 1 in place of the list
        refresh(feed);
        // The refresh replaces the list instead of adding to it, so the count drops from 6 back to
        // 4.
        until(() -> rv.getAdapter().getItemCount() == 4);

        // tapping a game row opens its task detail through ClickUtil
        View adRow = row(rv, 1).findViewById(R.id.ll_ad_item);
        adRow.performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page receives the game's id as a string extra named "adid".
        assertEquals("1", next.getStringExtra("adid"));
    }

    /** Job 13: the 新游 title area shows the get_newgame sections; one page, then the empty page. */
    @Test
    public void newGamesFeed() throws Exception {
        launch();
        FragmentTuiJian home = home();
        TestSupport.idleFor(500);
        home.getView().findViewById(R.id.view_click_xinyou_area).performClick();
        // Pager item 1 is the new-games feed; the tap on the title area switches to it.
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.viewpager)).getCurrentItem());
        FragmentIndex_XinYou feed = child(home, FragmentIndex_XinYou.class);
        RecyclerView rv = list(feed, R.id.recyclerview);
        until(() -> rv.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(rv, 0)).containsAll(Arrays.asList("今日首发", "星际指挥官", "仙侠奇缘")));
        assertTrue(texts(row(rv, 2)).containsAll(Arrays.asList("近期上线", "卡牌英雄传", "暗影格斗", "萌宠小镇")));
        waitIdle(feed);
        failPageTwoOnce(feed, rv);
        // Only "2" is expected among the pages asked for after failPageTwoOnce reset its watch, so
        // the retry repeats page 2 exactly once and asks for nothing beyond it.
        until(() -> pagesAsked("get_newgame").equals(Arrays.asList("2")));
        waitIdle(feed);
        // Page 2 of this feed is empty, so the four rows stay and load-more turns off.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertFalse((Boolean) field(feed, "mBooleanCanLoadMore"));
    }

    /** Job 14: three rank tabs from get_ad_lblist; each list ranked, paged to its end. */
    @Test
    public void rankTabsAndPagedRankedLists() throws Exception {
        launch();
        FragmentTuiJian home = home();
        TestSupport.idleFor(500);
        home.getView().findViewById(R.id.view_click_rank_area).performClick();
        FragmentIndex_Rank rank = child(home, FragmentIndex_Rank.class);
        // The rank page builds one inner fragment per rank tab, so all three must exist before the
        // tabs are used.
        until(() -> rank.getChildFragmentManager().getFragments().size() == 3);
        View page = rank.getView();
        assertEquals("热门榜", text(page, R.id.tv_rank_hot));
        assertEquals("下载榜", text(page, R.id.tv_rank_download));
        assertEquals("新游榜", text(page, R.id.tv_rank_newgame));

        page.findViewById(R.id.tv_rank_newgame).performClick();
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        // Index 2 in the child fragment manager matches pager item 2, the new-games rank.
        FragmentRank_Inner inner = (FragmentRank_Inner) rank.getChildFragmentManager().getFragments().get(2);
        RecyclerView rv = list(inner, R.id.recyclerview);
        // 12 games: a page of 10, a page of 2, then the empty page
        until(() -> rv.getAdapter().getItemCount() == 11);
        View first = row(rv, 0);
        // The top entries show a rank icon with empty text, so the number check starts further
        // down.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank).getVisibility());
        assertEquals("", text(first, R.id.tv_rank));
        // Position 3 shows its 1-based rank: 3 + 1 = "4".
        assertEquals("4", text(row(rv, 3), R.id.tv_rank));
        waitIdle(inner);
        failPageTwoOnce(inner, rv);
        // 13 = all twelve games plus the load-more row.
        until(() -> rv.getAdapter().getItemCount() == 13);
        // Row 11 is the twelfth game, so its rank text is "12".
        assertEquals("12", text(row(rv, 11), R.id.tv_rank));
        waitIdle(inner);
        // The third page is empty, so the count must stay at 13 after it loads.
        toEnd(rv);
        waitIdle(inner);
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    /** Job 15: the control page shows, taps, times out and hides both badges through H5GameBridge. */
    @Test
    public void activityBadgesDrivenByControlPage() throws Exception {
        launch();
        FragmentTuiJian home = home();
        WebView web = mActivity.getmWebControl();
        View badge = home.getView().findViewById(R.id.ll_huodong);
        View badge2 = home.getView().findViewById(R.id.ll_huodong2);

        // Callback id "7" ties the badge's later answers to this call.
        bridge(web, "ShowIndexSmallHB", "7", "{\"imgurl\":\"https://app.game-portal.example/img/hb.png\","
                + "\"imgw\":\"0.2\",\"imgcx\":\"0.85\",\"imgcy\":\"0.6\",\"djs\":\"30\",\"anitype\":\"1\"}");
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.tv_counttime).getVisibility());
        // Tapping the badge answers the control page through evaluateJavascript with callback id
        // 7.
        badge.performClick();
        assertEquals("LDJSBridge.callback(\"7\", \"{\\\"eventtype\\\":\\\"1\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
        // Advancing 31 seconds of looper time, past the "30" in the argument, makes the badge send
        // eventtype 0 instead of 1.
        TestSupport.idleFor(31000);
        assertEquals("LDJSBridge.callback(\"7\", \"{\\\"eventtype\\\":\\\"0\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
        // The hide call needs no callback id. bridge already idled, so GONE can be checked right
        // away.
        bridge(web, "HideIndexSmallHB", "", "1");
        assertEquals(View.GONE, badge.getVisibility());

        // the SVGA form plays in the SVGA view, sized from the animation's 300x400 box
        bridge(web, "ShowIndexSmallHB", "9", "{\"imgurl\":\"https://app.game-portal.example/img/hb.svga\","
                + "\"imgw\":\"0.2\",\"imgcx\":\"0.85\",\"imgcy\":\"0.6\"}");
        until(() -> badge.getVisibility() == View.VISIBLE);
        View svga = home.getView().findViewById(R.id.svga_huodong);
        assertEquals(View.GONE, home.getView().findViewById(R.id.iv_huodong).getVisibility());
        assertEquals(View.VISIBLE, svga.getVisibility());
        // Width is the screen width times the 0.2 from the argument. At 1080 px wide (360dp at
        // xxhdpi) it is 216.
        int width = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.2f);
        assertEquals(width, svga.getLayoutParams().width);
        // The height keeps the animation's 300:400 ratio (0.75). A width of 216 gives a height of
        // 288.
        assertEquals((int) (width / 0.75f), svga.getLayoutParams().height);
        bridge(web, "HideIndexSmallHB", "", "1");
        assertEquals(View.GONE, badge.getVisibility());

        bridge(web, "ShowIndexSmallHB2", "8", "{\"imgurl\":\"https://app.game-portal.example/img/hb2.png\","
                + "\"imgw\":\"0.2\",\"imgcx\":\"0.15\",\"imgcy\":\"0.6\"}");
        until(() -> badge2.getVisibility() == View.VISIBLE);
        // This argument carries no countdown field, so the second badge's countdown text stays
        // hidden.
        assertEquals(View.GONE, home.getView().findViewById(R.id.tv_counttime2).getVisibility());
        badge2.performClick();
        assertEquals("LDJSBridge.callback(\"8\", \"{\\\"eventtype\\\":\\\"1\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
        bridge(web, "HideIndexSmallHB2", "", "1");
        assertEquals(View.GONE, badge2.getVisibility());
    }

    /** Job 16: the search icon opens search; the downloaded icon opens Mine on its installed page. */
    @Test
    public void searchAndDownloadedIcons() throws Exception {
        launch();
        FragmentTuiJian home = home();
        home.getView().findViewById(R.id.iv_search).performClick();
        assertEquals(SearchTaskActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        ImageView downloaded = home.getView().findViewById(R.id.iv_has_download);
        // Checks the icon came from the R.mipmap.sy_yxz resource, not just that some image is set.
        assertEquals(R.mipmap.sy_yxz, shadowOf(downloaded.getDrawable()).getCreatedFromResId());
        downloaded.performClick();
        Intent link = shadowOf(mActivity).getNextStartedActivity();
        // The click only records a link intent, so it is replayed as a new intent to reach Mine.
        mController.newIntent(link);
        // Pager item 3 is the Mine tab.
        until(() -> mBar.getViewPager().getCurrentItem() == 3);
        FragmentMine mine = tab(FragmentMine.class);
        // Mine's own pager turns to item 1, its installed-games page.
        until(() -> ((ViewPager) mine.getView().findViewById(R.id.viewpager)).getCurrentItem() == 1);
    }

    /** Lays out the row at this adapter position and returns its view. */
    static View row(RecyclerView rv, int position) {
        // scrollToPosition only asks for a scroll; the short idle lets the layout pass run so a
        // holder exists for this position.
        rv.scrollToPosition(position);
        TestSupport.idleFor(50);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A null holder means the row was never laid out; the message names the position.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Page 2 fails on the network once at the end of the list; then the end is reached again (the
     * load-more row's listener runs, as its binding runs it), with the app's requests watched from
     * there on.
     */
    static void failPageTwoOnce(Object page, RecyclerView rv) throws Exception {
        // The predicate matches requests whose form field "pageno" is "2", the page this helper
        // makes fail once.
        TestSupport.watchRequests(form -> "2".equals(form.get("pageno")), 0);
        toEnd(rv);
        // The failed request must finish before the watch is reset, or the reset could come while
        // it is still in flight.
        waitIdle(page);
        // The wrapper's private listener is then called directly, as the row's binding would call
        // it. The load-more row is already shown, so scrolling to it again may not bind it anew.
        TestSupport.watchRequests(null, 0);
        ((MyLoadMoreWraper.OnLoadMoreListener) field(rv.getAdapter(), "mOnLoadMoreListener")).onLoadMoreRequested();
    }

    /** Scrolls to the last row (the load-more row), which asks for the next page. */
    static void toEnd(RecyclerView rv) {
        // The last position, count minus 1, is always the load-more row, whose binding asks for
        // the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(50);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Hands the control WebView's client a bridge URL, as the page would load it. */
    static void bridge(WebView web, String action, String callbackId, String arg) throws Exception {
        // params is a one-element JSON array holding the argument as a JSON string, URL-encoded.
        // For the argument 1 that is ["1"], sent as %5B%221%22%5D.
        String params = URLEncoder.encode("[" + org.json.JSONObject.quote(arg) + "]", "UTF-8");
        // The URL goes straight to the client's shouldOverrideUrlLoading under the ldjsbridge
        // scheme, with the action as its path.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "ldjsbridge://H5GameBridge/" + action + "?callbackId=" + callbackId + "&params=" + params);
        TestSupport.idleFor(50);
    }

    /** Waits until the page has no list request in flight (its busy flag is clear). */
    static void waitIdle(Object page) {
        // Only pages that declare a field with this exact name can be passed; find-game and
        // try-games use other flag names with their own waits.
        until(() -> !(Boolean) field(page, "mBooleanIsLoadingData"));
    }

    /** Pulls the page's SwipeRefreshLayout: runs the listener the page set on it. */
    static void refresh(Object page) throws Exception {
        // The cast needs a support Fragment whose view holds a SwipeRefreshLayout with the refresh
        // id.
        SwipeRefreshLayout refresh = ((android.support.v4.app.Fragment) page).getView().findViewById(R.id.refresh);
        // The listener the page set is read from the layout's private field and run directly,
        // without a drag gesture or spinner.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses, so a
        // field declared in a parent class throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
