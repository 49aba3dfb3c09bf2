/*
 * Check box that keeps its own checked flag, toggles it in performClick and draws both states in
 * onDraw. The drawing is scaled to the largest square that fits inside the padding and centred
 * there; setChecked redraws through invalidate.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tick box drawn in code: an empty grey rounded square when unchecked, a filled blue one with a
 * white tick when checked. Every click toggles the state.
 */
public class CheckBoxView extends View {

    private boolean mBooleanChecked;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF = new RectF();
    private Path mPath = new Path();

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps reach performClick, where the state toggles.
        setClickable(true);
    }

    public boolean isChecked() {
        return mBooleanChecked;
    }

    public void setChecked(boolean checked) {
        mBooleanChecked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state is toggled before super.performClick, so an OnClickListener already sees the
        // new state.
        setChecked(!mBooleanChecked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box takes the smaller content side; a zero or negative size draws nothing.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Example: size 48 gives stroke 4 and corner radius 9.6.
        float stroke = size / 12f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by half the stroke so the outline stays inside the square; with size 48 at the
        // origin the rect runs from 2 to 46.
        mRectF.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        float radius = size / 5f;
        if (mBooleanChecked) {
            // One Paint is shared by both branches, so style, width and colour are set anew each
            // time.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#45a4fd"));
            canvas.drawRoundRect(mRectF, radius, radius, mPaint);

            mPath.reset();
            // Tick points are fractions of the size: with size 48 they are (12, 24.96), (20.64,
            // 33.6) and (36.48, 16.32) from the box's corner.
            mPath.moveTo(left + size * 0.25f, top + size * 0.52f);
            mPath.lineTo(left + size * 0.43f, top + size * 0.70f);
            mPath.lineTo(left + size * 0.76f, top + size * 0.34f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.2f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.parseColor("#b8bcc4"));
            canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        }
    }
}
