// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. Only its type is used.
package com.lz.lzadutis.view;

import android.content.Context;
import android.view.View;

public class LoadingView extends View {

    public LoadingView(Context context) {
        super(context);
    }
}
