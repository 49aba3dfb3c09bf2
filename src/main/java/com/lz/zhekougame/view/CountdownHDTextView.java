/*
 * Countdown text view driven by a main-looper Handler. init shows the start value and schedules a
 * one-second tick that decrements, redraws and reschedules itself while time is left. At zero it
 * calls the finish listener once; reset cancels any pending tick.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown on an activity badge, shown as "HH:mm:ss". At 0 it reports the end.
 */
public class CountdownHDTextView extends TextView {

    public interface IOnTimeFinished {
        void onTimeFinish();
    }

    private IOnTimeFinished iOnTimeFinished;
    private int mIntLeftSeconds;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mRunnableTick = new Runnable() {
        @Override
        public void run() {
            mIntLeftSeconds--;
            showTime();
            // Rescheduling stops at 0, so the listener fires once. init(0) shows 00:00:00; after a
            // second the count goes to -1, is still shown as 00:00:00, and the listener fires.
            if (mIntLeftSeconds > 0) {
                mHandler.postDelayed(this, 1000);
            } else if (iOnTimeFinished != null) {
                iOnTimeFinished.onTimeFinish();
            }
        }
    };

    public CountdownHDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiOnTimeFinished(IOnTimeFinished iOnTimeFinished) {
        this.iOnTimeFinished = iOnTimeFinished;
    }

    public void init(int seconds) {
        // Removing any pending tick first stops a second init from running two ticks at once.
        reset();
        mIntLeftSeconds = seconds;
        showTime();
        mHandler.postDelayed(mRunnableTick, 1000);
    }

    public void reset() {
        mHandler.removeCallbacks(mRunnableTick);
    }

    private void showTime() {
        int left = Math.max(mIntLeftSeconds, 0);
        // Example: 3725 s shows 01:02:05; hours are not wrapped at 24, so 90000 s shows 25:00:00.
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60));
    }
}
