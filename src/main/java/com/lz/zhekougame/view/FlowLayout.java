/*
 * Measures and places children in wrapped rows. onMeasure walks the visible children in order,
 * counts the rows they fill and sizes the layout from only the first mIntMaxRows of them, storing
 * the row count and overflow flag that getLineCnt and isHasMore report. onLayout repeats the wrap
 * rule to position the children. Both passes cast to MarginLayoutParams, which the layout-params
 * overrides guarantee.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right in rows, wrapping to a new row when one is full, honouring the
 * children's margins. At most mIntMaxRows rows are shown; children beyond them get no space.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means no row limit; setmIntMaxRows asks for a new layout only when the
     * value changes.
     */
    private int mIntMaxRows = Integer.MAX_VALUE;
    private boolean mBooleanHasMore;
    private int mIntLineCnt;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIntMaxRows(int maxRows) {
        if (mIntMaxRows != maxRows) {
            mIntMaxRows = maxRows;
            requestLayout();
        }
    }

    /**
     * True when the children need more rows than mIntMaxRows.
     */
    public boolean isHasMore() {
        return mBooleanHasMore;
    }

    /**
     * The number of rows the visible children need.
     */
    public int getLineCnt() {
        return mIntLineCnt;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, so all the children share one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // -1 means no row has been opened yet; the first visible child opens row 0, and with no
        // visible children the count ends at 0.
        int row = -1;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No space is marked as used, so each child is measured against the full inner width,
            // less its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current one already holds something and the child
            // would overflow it, so a child wider than the layout sits alone on its row. For
            // example, with 300 px available, three children of 120 px give rows of 240 and 120.
            if (row < 0 || (lineWidth > 0 && lineWidth + childWidth > available)) {
                // Only rows below the limit add to the measured size; with mIntMaxRows set to 1,
                // the example above measures one 240 px row and isHasMore becomes true.
                if (row >= 0 && row < mIntMaxRows) {
                    usedWidth = Math.max(usedWidth, lineWidth);
                    usedHeight += lineHeight;
                }
                row++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last open row, which the loop never closes itself.
        if (row >= 0 && row < mIntMaxRows) {
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += lineHeight;
        }
        mIntLineCnt = row + 1;
        mBooleanHasMore = mIntLineCnt > mIntMaxRows;

        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int row = 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same test as onMeasure, but against the width actually given; x at the left
            // padding means the row is still empty.
            if (x > getPaddingLeft() && x - getPaddingLeft() + childWidth > available) {
                row++;
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (row >= mIntMaxRows) {
                // Rows past the limit are not shown.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
