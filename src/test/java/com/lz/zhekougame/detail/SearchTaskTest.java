/*
 * Exercises the search page opened through ClickUtil. It covers the hot tags and recommended grid
 * loaded on open, and searches started from the keyboard, the search button, a hot tag and a
 * history tag. SharedPreferencesUtil keeps the history as one comma-joined string with the newest
 * word first. Each test registers before opening the page; the second test seeds the history first
 * so the page reads it on load.
 */
package com.lz.zhekougame.detail;

import static com.lz.zhekougame.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.SearchTaskActivity;
import com.lz.zhekougame.activity.TaskDetailActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 33: the search page, opened by ClickUtil's OpenTaskSearch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class SearchTaskTest {

    @Test
    public void searchFindsGamesAndKeepsTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        DetailFlows.register(app);
        SearchTaskActivity a = openSearch();
        ViewGroup hot = a.findViewById(R.id.fl_search_hot_tag);
        // Waits until the tags have been added; the five labels are asserted in the order they
        // arrive.
        TestSupport.waitFor(() -> hot.getChildCount() > 0);
        assertEquals(Arrays.asList("仙侠奇缘", "三国志·群雄", "成语大富翁", "枪火突击", "龙城霸业"), texts(hot));
        // The history section stays hidden while nothing is stored.
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_history).getVisibility());
        ViewGroup grid = a.findViewById(R.id.ll_tuijian_ad_container);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        // Uses containsAll rather than equality, so the grid may hold more games in any order; on
        // failure the message prints the whole list.
        assertTrue(texts(grid).toString(), texts(grid).containsAll(Arrays.asList("仙侠奇缘", "三国志·群雄", "开心消消乐园", "星际指挥官")));

        // a typed word, searched from the keyboard
        EditText edit = a.findViewById(R.id.et_search_activity);
        edit.setText("仙侠");
        // Typing text makes the clear button appear.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_search_clear_edit).getVisibility());
        // Fires the keyboard's search action directly, as the input method would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = a.findViewById(R.id.recyclerview_search_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_search_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.scrollview_searchtag_whole).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty).getVisibility());
        // Gives the RecyclerView time to lay out; getChildAt(0) would be null otherwise.
        TestSupport.idleFor(100);
        View row = list.getChildAt(0);
        assertEquals("仙侠奇缘", DetailFlows.text(row, R.id.iv_adname));
        // A search that finds games stores its word; with a single word the stored value has no
        // comma.
        assertEquals("仙侠", SharedPreferencesUtil.getInstance(app).getTasksearchhistory());
        assertEquals(Arrays.asList("仙侠"), texts(a.findViewById(R.id.fl_search_history_tag)));
        // a result row opens the game's page
        row.findViewById(R.id.fl_item).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first hit for this word is adid 1.
        assertEquals("1", detail.getStringExtra("adid"));

        // the clear button brings the tags back
        a.findViewById(R.id.fl_search_clear_edit).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollview_searchtag_whole).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_search_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_search_clear_edit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search_history).getVisibility());

        // a hot tag searches its game; the newest word comes first in the history
        hot.getChildAt(4).performClick();
        // The new word comes first, then a comma, then the older word.
        TestSupport.waitFor(() -> "龙城霸业,仙侠".equals(SharedPreferencesUtil.getInstance(app).getTasksearchhistory()));
        assertEquals("龙城霸业", edit.getText().toString());
        assertEquals(Arrays.asList("龙城霸业", "仙侠"), texts(a.findViewById(R.id.fl_search_history_tag)));
        // a history tag searches it again and moves it to the front
        ((ViewGroup) a.findViewById(R.id.fl_search_history_tag)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> "仙侠,龙城霸业".equals(SharedPreferencesUtil.getInstance(app).getTasksearchhistory()));
        assertEquals("仙侠", edit.getText().toString());
    }

    @Test
    public void emptyWordIsNotSentAndANoHitSearchShowsTheEmptyState() {
        Application app = RuntimeEnvironment.getApplication();
        DetailFlows.register(app);
        // Seeded before the page opens so its history tags come from the stored value.
        SharedPreferencesUtil.getInstance(app).setTaskSearchHistory("剑影");
        SearchTaskActivity a = openSearch();
        ViewGroup history = a.findViewById(R.id.fl_search_history_tag);
        TestSupport.waitFor(() -> history.getChildCount() > 0);
        assertEquals(Arrays.asList("剑影"), texts(history));
        EditText edit = a.findViewById(R.id.et_search_activity);

        // Text made only of spaces counts as empty: a toast is shown and no result list appears.
        edit.setText("   ");
        TestSupport.tap(a.findViewById(R.id.tv_search_result));
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.fl_search_list).getVisibility());

        edit.setText("没有这个游戏");
        // A word with no hits shows the list frame with an empty adapter and the empty view, and
        // leaves the history unchanged.
        TestSupport.tap(a.findViewById(R.id.tv_search_result));
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_search_list).getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerview_search_list)).getAdapter().getItemCount());
        assertEquals("剑影", SharedPreferencesUtil.getInstance(app).getTasksearchhistory());

        // clearing the history empties the stored value and hides the section
        a.findViewById(R.id.fl_search_clear_edit).performClick();
        a.findViewById(R.id.iv_clear_history).performClick();
        // Clearing removes every stored word and every history tag and hides the section.
        assertEquals("", SharedPreferencesUtil.getInstance(app).getTasksearchhistory());
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_history).getVisibility());
        assertEquals(0, history.getChildCount());
    }

    /** The search page as a tap routed through ClickUtil's "OpenTaskSearch" opens it. */
    private static SearchTaskActivity openSearch() {
        // A bare host activity lets the started intent be taken from its shadow and checked before
        // the search page is built from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickBean click = new ClickBean();
        click.setMethod("OpenTaskSearch");
        ClickUtil.click(host, click);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchTaskActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchTaskActivity.class, intent).setup().get();
    }
}
