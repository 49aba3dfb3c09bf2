// Stand-in for the RealtimeBlurView library (com.github.mmin18), which no registry serves: only what this
// app uses (a view in its layouts). No real blur: it draws a translucent overlay colour.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    // Translucent white over the banner picture.
    private static final int OVERLAY_COLOR = 0x99FFFFFF;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is fixed here; the library takes its overlay colour from the view's
        // attributes.
        canvas.drawColor(OVERLAY_COLOR);
    }
}
