/*
 * Updates a view's existing layout params in place, changing only the size and margins the caller
 * supplies, then sets them back so the view lays out again. The three methods differ only in the
 * LayoutParams subclass they cast to. That subclass must match the params the view already has, or
 * the cast throws.
 */
package com.lz.zhekougame.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsUtil {
    /**
     * Each check uses >, so any value of -1 or below keeps the current size. That includes
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2), which therefore cannot be set here; newWidth 0 does
     * set a width of 0.
     */
    public static final int ORIGINAL_SIZE = -1;

    public static void setLinearLayoutParams(View view, int newWidth, int newHeight, int[] margins) {
        if (view == null)
            return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (newWidth > ORIGINAL_SIZE) {
            params.width = newWidth;
        }
        if (newHeight > ORIGINAL_SIZE) {
            params.height = newHeight;
        }
        // Margins are read as left, top, right, bottom, and a shorter array changes only its
        // leading sides: {8, 4} sets left 8 and top 4 and keeps right and bottom.
        if (margins != null) {
            if (margins.length > 0) {
                params.leftMargin = margins[0];
            }
            if (margins.length > 1) {
                params.topMargin = margins[1];
            }
            if (margins.length > 2) {
                params.rightMargin = margins[2];
            }
            if (margins.length > 3) {
                params.bottomMargin = margins[3];
            }
        }

        // The params are set back so the changed values trigger a new layout pass.
        view.setLayoutParams(params);
    }

    /**
     * Same steps as the LinearLayout version, for FrameLayout params.
     */
    public static void setFrameLayoutParams(View view, int newWidth, int newHeight, int[] margins) {

        if (view == null)
            return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (newWidth > ORIGINAL_SIZE) {
            params.width = newWidth;
        }
        if (newHeight > ORIGINAL_SIZE) {
            params.height = newHeight;
        }
        if (margins != null) {
            if (margins.length > 0) {
                params.leftMargin = margins[0];
            }
            if (margins.length > 1) {
                params.topMargin = margins[1];
            }
            if (margins.length > 2) {
                params.rightMargin = margins[2];
            }
            if (margins.length > 3) {
                params.bottomMargin = margins[3];
            }
        }

        view.setLayoutParams(params);
    }
    /**
     * Same steps again, for RelativeLayout params.
     */
    public static void setRelativeLayoutParams(View view, int newWidth, int newHeight, int[] margins) {
        if (view == null)
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (newWidth > ORIGINAL_SIZE) {
            params.width = newWidth;
        }
        if (newHeight > ORIGINAL_SIZE) {
            params.height = newHeight;
        }
        if (margins != null) {
            if (margins.length > 0) {
                params.leftMargin = margins[0];
            }
            if (margins.length > 1) {
                params.topMargin = margins[1];
            }
            if (margins.length > 2) {
                params.rightMargin = margins[2];
            }
            if (margins.length > 3) {
                params.bottomMargin = margins[3];
            }
        }
        view.setLayoutParams(params);
    }
}
