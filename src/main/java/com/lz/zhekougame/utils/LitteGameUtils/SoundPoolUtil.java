/*
 * Process-wide singleton that plays the coin beep through one lazily created ToneGenerator on the
 * music stream, which is kept for reuse across calls.
 */
package com.lz.zhekougame.utils.LitteGameUtils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The coin sound: a short beep (the app has no sound file).
 */
public class SoundPoolUtil {

    private static SoundPoolUtil mInstance;

    private ToneGenerator mToneGenerator;

    public static synchronized SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    public void playCoinVoice(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (mToneGenerator == null) {
                // Created on first play at volume 80 on a 0 to 100 scale. If creation throws, the
                // field stays null and the next play tries again.
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            // A 150 ms beep; errors are only logged, so a failed sound never reaches the caller.
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
