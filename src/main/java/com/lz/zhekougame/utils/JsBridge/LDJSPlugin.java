/*
 * Base class that every bridge plugin extends. LDJSService builds each plugin by reflection with
 * the no-argument constructor and only then fills activityInterface and webView. Both fields are
 * therefore null in a subclass constructor, but set in pluginInitialize and execute.
 */
package com.lz.zhekougame.utils.JsBridge;

import android.webkit.WebView;

import org.json.JSONException;

/**
 * Base of a bridge plugin named in assets/PluginConfig.json. LDJSService creates it, sets
 * activityInterface and webView, calls pluginInitialize() once, then execute() for each call.
 */
public abstract class LDJSPlugin {

    protected LDJSActivityInterface activityInterface;
    protected WebView webView;

    public void pluginInitialize() {
    }

    /**
     * Runs one action. Returns false when the action was not handled.
     */
    public abstract boolean execute(String action, LDJSParams args, LDJSCallbackContext callbackContext) throws JSONException;
}
