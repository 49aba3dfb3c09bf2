// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which no registry serves: only the members
// this app calls. Downloads go through HttpURLConnection, so the HttpResponseCache the app installs
// before this call is the file cache; there is nothing more to set up.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGACache {

    /** Kotlin's object instance, as Java code reaches it. */
    public static final SVGACache INSTANCE = new SVGACache();

    public enum Type {
        DEFAULT,
        FILE
    }

    private SVGACache() {
    }

    public void onCreate(Context context, Type type) {
    }
}
