// Stand-in for the EasyNavigation library (com.next.easynavigation), which no registry serves: only the
// members this app calls. Each member names an AndroidViewAnimations technique.
package com.next.easynavigation.constant;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;

public enum Anim {
    ZoomInUp(Techniques.ZoomInUp);

    private final Techniques mTechniques;

    Anim(Techniques techniques) {
        mTechniques = techniques;
    }

    /** A new animator for each call, so two views never share one. */
    public BaseViewAnimator getYoyo() {
        return mTechniques.getAnimator();
    }
}
