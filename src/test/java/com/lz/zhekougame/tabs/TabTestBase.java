/*
 * Shared setup and look-ups for the tab tests. launch() starts the home activity through
 * TestSupport and stores its controller, activity and bottom navigation bar in fields. The other
 * instance helpers read those fields, so launch() must run first. Fragments are found through the
 * fragment managers by exact class. Waits go through until(), which advances the paused clock on
 * every poll. failedReloadThenFailedPageTwo drives one list through two failed loads, using
 * TestSupport's request watcher and pagesAsked, which reads the forms TestSupport recorded.
 */
package com.lz.zhekougame.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.IndexActivity;
import com.next.easynavigation.view.EasyNavigationBar;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts IndexActivity as the host does (privacy consent already given), waits for the four
 * bottom tabs and offers the look-ups the tab tests share.
 */
abstract class TabTestBase {

    /**
     * Set by launch() and null until it runs, so selectTab and tab cannot be used before then.
     */
    ActivityController<IndexActivity> mController;
    IndexActivity mActivity;
    EasyNavigationBar mBar;

    void launch() throws Exception {
        mController = TestSupport.startHome();
        mActivity = mController.get();
        // Looked up once here; selectTab reads its ViewPager to learn which page is current.
        mBar = mActivity.findViewById(R.id.navigationBar);
    }

    /**
     * Waits for the condition while letting the paused clock run too, so posted delays (the
     * pages load 200 ms after they show) and animations pass.
     */
    static void until(Callable<Boolean> condition) {
        TestSupport.waitFor(() -> {
            // Each poll advances the clock 50 ms before checking, so a condition that turns true
            // after a posted 200 ms delay is seen on about the fourth poll.
            TestSupport.idleFor(50);
            return condition.call();
        });
    }

    /** Taps a bottom tab (rl_menu_*) and waits until its page is the current one. */
    void selectTab(int menuId, int position) {
        mActivity.findViewById(menuId).performClick();
        // The click alone is not enough; the page becomes current only after the pager's switch
        // has run on the clock.
        until(() -> mBar.getViewPager().getCurrentItem() == position);
    }

    /** The bottom tab's fragment of exactly this class. */
    <T extends Fragment> T tab(Class<T> clazz) {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            // Exact class comparison rather than instanceof, so a subclass is never returned for
            // its parent class; the first match in the manager's order wins.
            if (f.getClass() == clazz) {
                return clazz.cast(f);
            }
        }
        // Thrown as an AssertionError so that a missing fragment fails the test instead of
        // erroring it.
        throw new AssertionError("no tab " + clazz.getSimpleName());
    }

    /** The child page of exactly this class inside a tab. */
    static <T extends Fragment> T child(Fragment parent, Class<T> clazz) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getClass() == clazz) {
                return clazz.cast(f);
            }
        }
        throw new AssertionError("no page " + clazz.getSimpleName());
    }

    /**
     * The list (of find-game or try-games) that the select tap reloads: a reload failing on the
     * network after the spinner showed leaves the list as it was, shown; then page 2 of the next
     * reload (to names) fails once, and the load-more row, shown anew, asks for page 2 again.
     */
    static void failedReloadThenFailedPageTwo(Fragment page, RecyclerView rv, Runnable select, String action,
                                              List<String> names) throws Exception {
        View spinner = page.getView().findViewById(R.id.pb_load);
        List<String> before = FindGameTabTest.names(rv);
        // First phase: the filter matches every form, so the reload's own request is among those
        // watched; 700 is passed to TestSupport as it stands.
        TestSupport.watchRequests(form -> true, 700);
        select.run();
        // Seeing the spinner first proves the reload really started before the test checks that
        // the list survived it.
        until(() -> spinner.getVisibility() == View.VISIBLE);
        // mBooleanIsGetListData is read by reflection through HomeTabTest.field; when it turns
        // false, the failed load has been handled.
        until(() -> !(Boolean) HomeTabTest.field(page, "mBooleanIsGetListData"));
        assertEquals(before, FindGameTabTest.names(rv));
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        // Second phase: only forms whose pageno is "2" are watched, so page 1 of this reload fills
        // the list with names and page 2 fails.
        TestSupport.watchRequests(form -> "2".equals(form.get("pageno")), 0);
        select.run();
        until(() -> FindGameTabTest.names(rv).equals(names));
        // Two requests for this action (page 1, then page 2) plus the cleared loading flag mean
        // the page-2 failure has been dealt with.
        until(() -> pagesAsked(action).size() == 2 && !(Boolean) HomeTabTest.field(page, "mBooleanIsGetListData"));
        // Stops watching, so the retried page-2 request goes through untouched.
        TestSupport.watchRequests(null, 0);
        // Rebinding the adapter shows the load-more row again, and that is what asks for the page
        // once more.
        rv.getAdapter().notifyDataSetChanged();
        // Exactly ["2"], because pagesAsked only counts forms sent since the watcher was last set,
        // which happened just above.
        until(() -> pagesAsked(action).equals(Arrays.asList("2")));
    }

    /** The pages that list requests (this action) asked for since the app's requests were last watched. */
    static List<String> pagesAsked(String action) {
        List<String> out = new ArrayList<>();
        // Copied out under the list's own monitor; a matching form without a pageno adds null to
        // the result.
        synchronized (TestSupport.sentForms) {
            for (Map<String, String> form : TestSupport.sentForms) {
                if (action.equals(form.get("action"))) {
                    out.add(form.get("pageno"));
                }
            }
        }
        return out;
    }

    /**
     * Asserts the view exists, so a wrong id fails here rather than as a null pointer further on.
     */
    static RecyclerView list(Fragment page, int id) {
        RecyclerView rv = page.getView().findViewById(id);
        assertNotNull(rv);
        return rv;
    }
}
