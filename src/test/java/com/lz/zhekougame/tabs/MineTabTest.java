/*
 * Robolectric tests for the Mine tab, a FragmentMine with a header and a pager of two
 * FragmentMine_Playing pages. The first page lists the account's games and the second lists the
 * installed ones. Tests seed the state first: a package installed through the shadow package
 * manager, or a download report posted to the server. Then they open pager item 3 and read each
 * page's RecyclerView through pages and names. The last test recreates the activity and checks
 * that each page gets its source value back.
 */
package com.lz.zhekougame.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.PersonalInfoActivity;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.fragment.FragmentMine;
import com.lz.zhekougame.fragment.fragmentmine.FragmentMine_Playing;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mine tab (我的): header to personal info, the account's games and the installed ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class MineTabTest extends TabTestBase {

    /** Job 20: the header opens personal info; page 0 lists the account's games, page 1 the installed ones. */
    @Test
    public void headerAndGamePages() throws Exception {
        // A package installed through the shadow package manager gives the installed page a game
        // to list.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game3";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        launch();
        // The download report for adid 1 gives the account a game; status 0 confirms the setup
        // call succeeded before the tab loads.
        assertEquals(0, TestSupport.post(mActivity, UrlFianl.ADINFO,
                "action", "appdown_report", "adid", "1", "btype", "2").get("status").getAsInt());
        selectTab(R.id.rl_menu_mine, 3);
        FragmentMine mine = tab(FragmentMine.class);
        View root = mine.getView();
        // The header shows "ID " followed by the user id stored in shared preferences.
        assertEquals("ID " + SharedPreferencesUtil.getInstance(mActivity).getUserid(),
                HomeTabTest.text(root, R.id.tv_userid));
        root.findViewById(R.id.ll_user_info).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        // Holds both pages, first the account's games and then the installed games.
        List<FragmentMine_Playing> pages = pages(mine);
        until(() -> names(pages.get(0)).equals(Arrays.asList("仙侠奇缘")));

        // The TabLayout's first child is its tab strip; the strip's child 1 is the second tab.
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewpager)).getCurrentItem());
        // The installed page lists the game whose package was installed above.
        until(() -> names(pages.get(1)).equals(Arrays.asList("剑影江湖")));
    }

    /** An account without games and no game installed: both pages show their empty view. */
    @Test
    public void emptyPages() throws Exception {
        launch();
        selectTab(R.id.rl_menu_mine, 3);
        List<FragmentMine_Playing> pages = pages(tab(FragmentMine.class));
        for (FragmentMine_Playing page : pages) {
            // The load is started explicitly so the flag below refers to this page's own request.
            page.getListData();
            until(() -> !(Boolean) HomeTabTest.field(page, "mBooleanIsGetListData"));
            // With no games, the empty view shows and the list is hidden.
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.scrollview_no_data).getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(R.id.recyclerview).getVisibility());
        }
    }

    /** Recreated by the system (as after the stopped app comes back): its pages come back with their sources. */
    @Test
    public void recreatedWithTheMineTabShown() throws Exception {
        launch();
        selectTab(R.id.rl_menu_mine, 3);
        // recreate replaces the activity instance, so mActivity must be re-read or later lookups
        // would go to the destroyed one.
        mController.recreate();
        mActivity = mController.get();
        List<FragmentMine_Playing> pages = pages(tab(FragmentMine.class));
        // Page 0 comes back with source "0" and page 1 with "1".
        assertEquals("0", HomeTabTest.field(pages.get(0), "mStringSource"));
        assertEquals("1", HomeTabTest.field(pages.get(1), "mStringSource"));
    }

    private static List<FragmentMine_Playing> pages(FragmentMine mine) {
        // Waits for both child fragments; callers treat the fragment manager's order as page 0,
        // then page 1.
        until(() -> mine.getChildFragmentManager().getFragments().size() == 2);
        List<FragmentMine_Playing> pages = new ArrayList<>();
        // The cast holds because the Mine pager adds only FragmentMine_Playing pages.
        for (android.support.v4.app.Fragment f : mine.getChildFragmentManager().getFragments()) {
            pages.add((FragmentMine_Playing) f);
        }
        return pages;
    }

    private static List<String> names(FragmentMine_Playing page) {
        RecyclerView rv = list(page, R.id.recyclerview);
        List<String> out = new ArrayList<>();
        // A hidden list means the empty view is shown, so it yields no names.
        if (rv.getVisibility() == View.VISIBLE) {
            // Unlike the find-game names, every position counts; this list has no load-more row to
            // skip.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                out.add(HomeTabTest.text(HomeTabTest.row(rv, i), R.id.iv_adname));
            }
        }
        return out;
    }
}
