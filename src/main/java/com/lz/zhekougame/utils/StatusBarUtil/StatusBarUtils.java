/*
 * Status bar helpers. Each first checks for a null activity and the API level it needs, then
 * changes window flags or the decor view's system UI flags; getStatusBarHeight reads the
 * framework's own dimension.
 */
package com.lz.zhekougame.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Colours the status bar with a colour drawable.
     */
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        // setStatusBarColor exists only from Lollipop on; older versions are left unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Only a ColorDrawable is used, since a single colour is all the status bar takes; other
        // drawables are ignored.
        if (drawable instanceof ColorDrawable) {
            Window window = activity.getWindow();
            // The translucent flag must be off and system bar backgrounds must be drawn for the
            // colour set below to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(((ColorDrawable) drawable).getColor());
        }
    }

    /**
     * dark true gives dark icons and text on a light bar.
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        // The light status bar flag exists from Marshmallow on; older versions keep their icon
        // colour.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The flags are read, one bit is changed, and they are written back, so other system UI
        // flags such as those set by ScreenUtils.hideSystemUI are kept.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * A transparent status bar over the layout.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop, only the translucent flag is available.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no status_bar_height dimension, and the
        // method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
