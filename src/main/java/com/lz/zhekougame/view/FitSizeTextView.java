package com.lz.zhekougame.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a stroke-drawn "bold" weight and a background colour or gradient with rounded
 * corners.
 */
public class FitSizeTextView extends TextView {

    private float mFloatCornerRadius;
    private GradientDrawable mGradientDrawable;

    public FitSizeTextView(Context context) {
        super(context);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Thickens the glyphs by stroking them with the given width; 0 draws them normally.
     */
    public void setTextBlodLine(float strokeWidth) {
        Paint paint = getPaint();
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        invalidate();
    }

    public void setCornerRadius(float radius) {
        mFloatCornerRadius = radius;
        if (mGradientDrawable != null) {
            mGradientDrawable.setCornerRadius(radius);
            invalidate();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(color);
        mGradientDrawable.setCornerRadius(mFloatCornerRadius);
        setBackground(mGradientDrawable);
    }

    public void setBackgroundColorList(int startColor, int endColor) {
        mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        mGradientDrawable.setCornerRadius(mFloatCornerRadius);
        setBackground(mGradientDrawable);
    }
}
