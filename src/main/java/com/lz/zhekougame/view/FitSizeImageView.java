/*
 * Clips the whole drawing of the view, background included, to a rounded rectangle the size of the
 * view; a radius of 0 or less draws it unclipped.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose background and image are clipped to rounded corners.
 */
public class FitSizeImageView extends ImageView {

    private int mIntCornerRadius;
    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    public FitSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        mIntCornerRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIntCornerRadius <= 0) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt on each draw from the current width and height, so size changes need
        // no extra handling; reusing the fields avoids allocating while drawing.
        mPath.reset();
        mRectF.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRectF, mIntCornerRadius, mIntCornerRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
