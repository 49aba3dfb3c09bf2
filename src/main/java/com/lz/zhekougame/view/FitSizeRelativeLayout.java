/*
 * Gives a RelativeLayout a solid GradientDrawable background with a separate radius per corner:
 * setBackgroundColor builds the drawable from the stored radii, and setCornerRadii either updates
 * an existing drawable or keeps the radii for the next one.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background colour has its own radius per corner.
 */
public class FitSizeRelativeLayout extends RelativeLayout {

    private float[] mFloatRadii = new float[8];
    private GradientDrawable mGradientDrawable;

    public FitSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radii in the order top-left, top-right, bottom-right, bottom-left.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // GradientDrawable takes two values, x and y, per corner, so each radius is repeated; for
        // example (8, 8, 0, 0) rounds only the top corners.
        mFloatRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        if (mGradientDrawable != null) {
            mGradientDrawable.setCornerRadii(mFloatRadii);
            invalidate();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(color);
        mGradientDrawable.setCornerRadii(mFloatRadii);
        setBackground(mGradientDrawable);
    }
}
