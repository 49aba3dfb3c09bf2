/*
 * Builds a horizontal RecyclerView with a PagerSnapHelper so that each swipe stops on one page.
 * Autoplay is a single Handler runnable: startPlay cancels it and posts it 4 s ahead after any
 * change of autoplay, adapter or touch, and the runnable reposts itself after each move. Touches
 * also freeze an optional outer NoScrollViewPager.
 */
package com.lz.zhekougame.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.zhekougame.view.NoScrollViewPager;

/**
 * Banner pager: a horizontal RecyclerView that snaps one page at a time and, with more than one
 * page and autoplay on, moves to the next page every few seconds, back to the first after the
 * last. The page dots are drawn by the pages themselves.
 */
public class BannerLayout extends FrameLayout {

    private static final long AUTO_PLAY_DURATION = 4000;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mPagerSnapHelper;
    private NoScrollViewPager mNoScrollViewPager;
    private boolean mBooleanAutoPlaying;
    /**
     * This page count is used for wrapping and is passed in with the adapter rather than read from
     * it; a value of 0 or 1 stops autoplay.
     */
    private int mIntItemCount;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mRunnableAutoPlay = new Runnable() {
        @Override
        public void run() {
            // The runnable checks the same conditions as startPlay before moving, and when they
            // fail it stops without reposting.
            if (!mBooleanAutoPlaying || mIntItemCount <= 1) {
                return;
            }
            // With 3 pages, index 2 gives a next value of 0, and the jump back to the first page
            // is made without animation instead of scrolling back across every page. A missing
            // snap view counts as index 0, so the next page is 1.
            int next = (getCurrentIndex() + 1) % mIntItemCount;
            if (next == 0) {
                mRecyclerView.scrollToPosition(0);
            } else {
                mRecyclerView.smoothScrollToPosition(next);
            }
            // Reposted after every move, so the page changes every 4 s until a touch or startPlay
            // removes it.
            mHandler.postDelayed(this, AUTO_PLAY_DURATION);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The outer pager is kept from paging while a finger is on the banner.
     */
    public void setNoScrollViewPager(NoScrollViewPager noScrollViewPager) {
        mNoScrollViewPager = noScrollViewPager;
    }

    /**
     * Nothing to switch: the page dots are drawn by the pages themselves.
     */
    public void setShowIndicator(boolean showIndicator) {
    }

    public void setAutoPlaying(boolean autoPlaying) {
        mBooleanAutoPlaying = autoPlaying;
        startPlay();
    }

    public void setAdapter(RecyclerView.Adapter adapter, int count) {
        mIntItemCount = count;
        mRecyclerView.setAdapter(adapter);
        startPlay();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    private void startPlay() {
        mHandler.removeCallbacks(mRunnableAutoPlay);
        if (mBooleanAutoPlaying && mIntItemCount > 1) {
            mHandler.postDelayed(mRunnableAutoPlay, AUTO_PLAY_DURATION);
        }
    }

    private int getCurrentIndex() {
        View snapView = mPagerSnapHelper.findSnapView(mLayoutManager);
        return snapView == null ? 0 : mLayoutManager.getPosition(snapView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Autoplay waits while the banner is held.
                mHandler.removeCallbacks(mRunnableAutoPlay);
                // The outer pager stops taking drags from the first touch, before it could
                // intercept a sideways move.
                if (mNoScrollViewPager != null) {
                    mNoScrollViewPager.setNoScroll(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mNoScrollViewPager != null) {
                    mNoScrollViewPager.setNoScroll(false);
                }
                // Restarts the full 4 s wait, so the page never changes right after the finger
                // lifts.
                startPlay();
                break;
        }
        // The event always goes on to the children, so swipes and clicks still reach the
        // RecyclerView.
        return super.dispatchTouchEvent(ev);
    }
}
