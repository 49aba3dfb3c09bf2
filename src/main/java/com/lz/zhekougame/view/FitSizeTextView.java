/*
 * Keeps one line of text within the width of the view: the size set by the caller is the ceiling,
 * and each change of text, size, width or stroke reruns fitTextSize from that ceiling, so the text
 * can grow back as well. Both colour setters rebuild a GradientDrawable with the stored radius.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView whose text shrinks from the size set until it fits its width, with a
 * stroke-drawn "bold" weight and a background colour or gradient with rounded corners.
 */
public class FitSizeTextView extends TextView {

    private float mFloatCornerRadius;
    private GradientDrawable mGradientDrawable;
    //设置的字号，文字放不下时从它往下缩小
    private float mFloatMaxTextSize;

    public FitSizeTextView(Context context) {
        super(context);
        init();
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine();
        mFloatMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The new ceiling is stored before fitting; fitTextSize calls super.setTextSize, so it
        // never overwrites this stored value.
        mFloatMaxTextSize = getTextSize();
        fitTextSize(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitTextSize(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitTextSize(w);
    }

    private void fitTextSize(int width) {
        // This is the width left for text after padding and compound drawables. Before the first
        // layout, getWidth() is 0, so the guard returns and onSizeChanged does the fitting later.
        // A call made before init finds a ceiling of 0 and also returns.
        int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (textWidth <= 0 || mFloatMaxTextSize <= 0) {
            return;
        }
        // The paint is copied so that trial sizes never touch the drawn text until the chosen size
        // is applied.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = mFloatMaxTextSize;
        paint.setTextSize(size);
        // Shrinks 1 px per step and counts the stroke width once. With a 40 px ceiling, 120 px of
        // room and 130 px of text plus a 2 px stroke, it steps down until the sum is at most 120,
        // and never goes below 1 px.
        while (size > 1 && paint.measureText(text) + paint.getStrokeWidth() > textWidth) {
            size--;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Thickens the glyphs by stroking them with the given width; 0 draws them normally.
     */
    public void setTextBoldLine(float strokeWidth) {
        Paint paint = getPaint();
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        fitTextSize(getWidth());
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
