/*
 * The flag is read on every touch event, so it can change in the middle of a gesture, as
 * BannerLayout does on finger down and up.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; setCurrentItem still works.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mBooleanNoScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mBooleanNoScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBooleanNoScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touch to the child views, and with onTouchEvent returning
        // false the pager neither drags nor flings.
        if (mBooleanNoScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
