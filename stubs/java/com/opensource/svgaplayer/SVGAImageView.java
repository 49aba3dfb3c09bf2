// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no registry serves: only the members
// this app calls. An ImageView that shows its SVGADrawable; no frames are played.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The real player starts its frames here; the stand-in has none, so the drawable just stays shown. */
    public void startAnimation() {
    }

    /** Drops the current drawable. */
    public void clear() {
        setImageDrawable(null);
    }

    /** No frames are played, so there is nothing to repeat. */
    public void setLoops(int loops) {
    }

    /** No frames are played, so nothing is reported. */
    public void setCallback(SVGACallback callback) {
    }
}
