/*
 * Base for listeners that turn raw app bar offsets into three states and report only the changes;
 * a subclass can still observe every offset through the one-argument hook.
 */
package com.lz.zhekougame.utils.behavior;

import android.support.design.widget.AppBarLayout;

/**
 * Reports when an AppBarLayout becomes fully expanded, fully collapsed or in between, and passes
 * every offset change to onOffsetChanged(AppBarLayout).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starting at IDLE means a first offset of 0 reports EXPANDED, but a first offset in between
     * reports nothing.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onOffsetChanged(appBarLayout);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        // Only transitions are reported, so dragging the bar back and forth in the middle fires
        // nothing.
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    /**
     * Called on every offset change, before any state change.
     */
    public void onOffsetChanged(AppBarLayout appBarLayout) {
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
