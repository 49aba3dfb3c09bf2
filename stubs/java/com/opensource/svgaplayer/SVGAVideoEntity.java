// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no registry serves: only the members
// this app calls. It keeps the animation's size only; no frames are decoded.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {

    private final SVGARect videoSize;

    SVGAVideoEntity(SVGARect videoSize) {
        this.videoSize = videoSize;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }
}
