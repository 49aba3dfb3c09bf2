/*
 * Screen size helpers. They scale sizes from a design drawn for a fixed width in proportion to the
 * screen's pixel width rather than its density, and also provide a dp conversion, a tablet check
 * and a full-screen layout flag.
 */
package com.lz.zhekougame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class ScreenUtils {

    /**
     * The design is drawn 375 dp wide (750 px).
     */
    private static final float DESIGN_WIDTH_DP = 375f;
    private static final float DESIGN_WIDTH_PX = 750f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A design size in dp scaled to the screen width: 375 is the full width.
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // Example: on a 1080 px wide screen, 75 gives 75 * 1080 / 375 = 216 px; density plays no
        // part.
        return Math.round(dp * getScreenWidth(context) / DESIGN_WIDTH_DP);
    }

    /**
     * A design size in px (750 px wide design) scaled to the screen width.
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        // Example: on a 1080 px wide screen, 150 gives 150 * 1080 / 750 = 216 px, the same as 75
        // in the dp variant.
        return Math.round(px * getScreenWidth(context) / DESIGN_WIDTH_PX);
    }

    public static int dp2px(Context context, float dp) {
        // Example: density 3 turns 10 dp into 30 px, rounded to the nearest pixel.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isPad(Context context) {
        // True for both the large and the xlarge size classes, since xlarge has the higher value.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The layout is drawn full screen, behind the status bar.
     */
    public static void hideSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Existing flags are kept and these two are added; the bars stay visible and the content
        // is laid out beneath them.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
