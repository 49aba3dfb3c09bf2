/*
 * Lets plugins reach the hosting Activity and a Context without depending on a concrete page
 * class.
 */
package com.lz.zhekougame.utils.JsBridge;

import android.app.Activity;
import android.content.Context;

/**
 * The page that hosts a bridged WebView, as the plugins see it.
 */
public interface LDJSActivityInterface {

    Activity getActivity();

    Context getContext();
}
