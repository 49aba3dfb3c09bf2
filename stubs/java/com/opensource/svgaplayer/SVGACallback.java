// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no registry serves: only what this
// app uses. The app passes callbacks through but implements none of their methods, and the stand-in
// plays no frames, so it has none.
package com.opensource.svgaplayer;

public interface SVGACallback {
}
