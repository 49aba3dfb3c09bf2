package com.lz.zhekougame.tabs;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.IndexActivity;
import com.next.easynavigation.view.EasyNavigationBar;

import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Starts IndexActivity as the host does (privacy consent already given), waits for the four
 * bottom tabs and offers the look-ups the tab tests share.
 */
abstract class TabTestBase {

    ActivityController<IndexActivity> mController;
    IndexActivity mActivity;
    EasyNavigationBar mBar;

    void launch() throws Exception {
        mController = TestSupport.startHome();
        mActivity = mController.get();
        mBar = mActivity.findViewById(R.id.navigationBar);
    }

    /**
     * Waits for the condition while letting the paused clock run too, so posted delays (the
     * pages load 200 ms after they show) and animations pass.
     */
    static void until(Callable<Boolean> condition) {
        TestSupport.waitFor(() -> {
            TestSupport.idleFor(50);
            return condition.call();
        });
    }

    /** Taps a bottom tab (rl_menu_*) and waits until its page is the current one. */
    void selectTab(int menuId, int position) {
        mActivity.findViewById(menuId).performClick();
        until(() -> mBar.getViewPager().getCurrentItem() == position);
    }

    /** The bottom tab's fragment of exactly this class. */
    <T extends Fragment> T tab(Class<T> clazz) {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == clazz) {
                return clazz.cast(f);
            }
        }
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

    static RecyclerView list(Fragment page, int id) {
        RecyclerView rv = page.getView().findViewById(id);
        assertNotNull(rv);
        return rv;
    }
}
