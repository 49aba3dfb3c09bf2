/*
 * Scrolls the list left by 2 px every 16 ms, about 125 px per second, through a runnable that
 * reposts itself on the view until stop removes it.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal list that keeps scrolling left by a small step; with an adapter that repeats its
 * items it never ends.
 */
public class MarqueeView extends RecyclerView {

    private static final int STEP_PX = 2;
    private static final long STEP_DELAY = 16;

    private Runnable mRunnableScroll = new Runnable() {
        @Override
        public void run() {
            scrollBy(STEP_PX, 0);
            postDelayed(this, STEP_DELAY);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Removing the runnable first keeps repeated start calls from running two loops at double
        // speed.
        removeCallbacks(mRunnableScroll);
        postDelayed(mRunnableScroll, STEP_DELAY);
    }

    public void stop() {
        removeCallbacks(mRunnableScroll);
    }
}
