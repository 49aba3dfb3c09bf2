/*
 * Drives a first launch on a 360×740 dp screen at xxhdpi, which is 1080×2220 px. The privacy
 * dialog must show first. Agreeing must store its flag and let the four-tab navigation appear, and
 * then the home feed, one picture and the try-games tag row must load. Each stage prints the
 * visible text and saves a PNG; NATIVE graphics mode makes the draws produce real pixels.
 */
package com.lz.zhekougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.fragment.FragmentShiWanGame;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches IndexActivity as the host does, prints what the screen shows and writes
 * screenshots to target/ (README: mvn -B test -Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class AppStartTest {

    @Test
    public void firstLaunchShowsPrivacyDialogThenTheTabs() throws Exception {
        // setup takes the activity through its lifecycle to a visible state, as a launch would.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestSupport.idleFor(100);

        // The latest dialog shown in this test must be the privacy dialog, which is checked by its
        // title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View dialogView = dialog.getWindow().getDecorView();
        System.out.println("== first screen (privacy dialog) ==\n" + String.join("\n", TestSupport.texts(dialogView)));
        assertEquals("用户协议和隐私政策",
                ((TextView) dialogView.findViewById(R.id.tv_title)).getText().toString());
        screenshot(dialogView, "start-1-privacy.png");

        dialogView.findViewById(R.id.tv_agree).performClick();
        // Agreeing must write the stored flag before the tabs are checked.
        assertTrue(SharedPreferencesUtil.getInstance(activity).getHasShowysxy());

        final EasyNavigationBar bar = activity.findViewById(R.id.navigationBar);
        // The pager and its adapter may not exist yet, so the test waits for both before counting
        // four pages.
        TestSupport.waitFor(() -> bar.getViewPager() != null
                && bar.getViewPager().getAdapter() != null);
        assertEquals(4, bar.getViewPager().getAdapter().getCount());
        View decor = activity.getWindow().getDecorView();
        // The recommend feed loads shortly after the tab shows.
        TestSupport.waitFor(() -> {
            TestSupport.idleFor(50);
            RecyclerView feed = decor.findViewById(R.id.recyclerview);
            // More than one item is required, so a feed that holds only its first row does not
            // count as loaded.
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1;
        });
        // and its pictures (loaded on Glide's threads) arrive
        TestSupport.waitFor(() -> {
            TestSupport.idleFor(50);
            ImageView icon = decor.findViewById(R.id.iv_ad_icon);
            // A drawable on the icon shows that the image load has finished, so the screenshot
            // includes the picture.
            return icon != null && icon.getDrawable() != null;
        });
        System.out.println("== after agreeing (home tab) ==\n" + String.join("\n", TestSupport.texts(decor)));
        screenshot(decor, "start-2-home.png");

        // The try-games tab with its tag row.
        activity.findViewById(R.id.rl_menu_shiwan_game).performClick();
        TestSupport.waitFor(() -> {
            TestSupport.idleFor(50);
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                // The first try-games fragment that has a view decides the result; a tag with a
                // nonzero width proves the row has been measured and laid out, not just filled.
                if (tab instanceof FragmentShiWanGame && tab.getView() != null) {
                    ViewGroup tags = tab.getView().findViewById(R.id.flowlayout);
                    return tags.isShown() && tags.getChildCount() > 0 && tags.getChildAt(0).getWidth() > 0;
                }
            }
            return false;
        });
        System.out.println("== try-games tab ==\n" + String.join("\n", TestSupport.texts(decor)));
        screenshot(decor, "start-3-shiwan.png");
    }

    private static void screenshot(View view, String name) throws Exception {
        // Bitmap.createBitmap rejects a zero size, so a view that has not been laid out still
        // gives a 1×1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
