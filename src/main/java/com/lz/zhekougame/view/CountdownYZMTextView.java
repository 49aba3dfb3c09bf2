/*
 * Runs a one-second countdown on a main-looper Handler: init shows the start value and posts
 * mRunnableTick, which lowers the count and reposts itself until the count reaches 0, then
 * restores the label and calls the listener once. reset only drops the pending tick.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Verification-code button that counts down, e.g. "60s", "59s" … and at 0 shows "获取验证码" again
 * and reports the end.
 */
public class CountdownYZMTextView extends TextView {

    public interface IOnTimeFinished {
        void onTimeFinish();
    }

    private IOnTimeFinished iOnTimeFinished;
    private long mLongLeftSeconds;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mRunnableTick = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before it is tested: init(3) shows 3s, 2s, 1s, and the third
            // tick finds 0 and ends; init(0) shows 0s and ends after one second.
            mLongLeftSeconds--;
            if (mLongLeftSeconds > 0) {
                setText(mLongLeftSeconds + "s");
                mHandler.postDelayed(this, 1000);
            } else {
                setText("获取验证码");
                if (iOnTimeFinished != null) {
                    iOnTimeFinished.onTimeFinish();
                }
            }
        }
    };

    public CountdownYZMTextView(Context context) {
        super(context);
    }

    public CountdownYZMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiOnTimeFinished(IOnTimeFinished iOnTimeFinished) {
        this.iOnTimeFinished = iOnTimeFinished;
    }

    /**
     * Starts counting down from seconds, one step per second.
     */
    public void init(long seconds) {
        // Drops any earlier tick so that two runnables never count at once.
        reset();
        mLongLeftSeconds = seconds;
        setText(mLongLeftSeconds + "s");
        mHandler.postDelayed(mRunnableTick, 1000);
    }

    /**
     * Stops a running count; the text stays as it is.
     */
    public void reset() {
        mHandler.removeCallbacks(mRunnableTick);
    }
}
