/*
 * Vertical text ticker built on TextSwitcher. It supplies its own styled TextViews through
 * makeView, and next() installs a pair of 300 ms slide-and-fade animations. Each following setText
 * then slides the old line up and out while the new one comes up from below.
 */
package com.lz.zhekougame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line text that rolls upwards to its next line: call next(), then setText(...).
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Animation mAnimationInUp;
    private Animation mAnimationOutUp;

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView straight away to create the two TextViews the switcher
        // alternates between.
        setFactory(this);
        // In: from one own height below to its place, fading in. Out: from its place to one height
        // above, fading out.
        mAnimationInUp = createAnimation(1f, 0f, 0f, 1f);
        mAnimationOutUp = createAnimation(0f, -1f, 1f, 0f);
    }

    private Animation createAnimation(float fromY, float toY, float fromAlpha, float toAlpha) {
        // true shares one interpolator between the translate and the alpha, so both move in step.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(300);
        return set;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#9fa3ac"));
        return textView;
    }

    /**
     * The following setText rolls the new line in from below.
     */
    public void next() {
        // Until next() is called no animations are set, so setText changes the line at once; once
        // set, they stay for every later setText.
        setInAnimation(mAnimationInUp);
        setOutAnimation(mAnimationOutUp);
    }
}
