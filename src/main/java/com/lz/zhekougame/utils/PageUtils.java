/*
 * Navigation helpers. openWebPage builds a ClickBean and passes it to ClickUtil.click, while
 * selectPage and turnLogin send IndexActivity an Intent whose type extra tells it what to do.
 * startIndex adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android
 * refuses to start an activity from such a context without it.
 */
package com.lz.zhekougame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.ClickBean;

import org.json.JSONObject;

/**
 * IndexActivity is singleTask: the intents of selectPage and turnLogin reach its onNewIntent.
 */
public class PageUtils {

    /**
     * Opens url in the in-app web page without the account params (ClickUtil's WebViewWithoutParams).
     */
    public static void openWebPage(Context context, String url) {
        try {
            ClickBean clickBean = new ClickBean();
            // The config carries only url. Any error while building it or inside ClickUtil.click
            // is only logged.
            JSONObject config = new JSONObject();
            clickBean.setMethod("WebViewWithoutParams");
            config.put("url", url);
            clickBean.setConfig(config);
            ClickUtil.click(context, clickBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches IndexActivity to the tab tabId (an IndexActivity.MENU_ id) and its sub-page subTab.
     */
    public static void selectPage(Context context, String tabId, String subTab) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IndexActivity.class);
        // type menu marks a tab switch; tabid and tagid carry the tab and sub-page.
        intent.putExtra("type", "menu");
        intent.putExtra("tabid", tabId);
        intent.putExtra("tagid", subTab);
        startIndex(context, intent);
    }

    /**
     * Back to IndexActivity with its login overlay shown.
     */
    public static void turnLogin(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IndexActivity.class);
        // type login, with no further extras, asks for the login overlay.
        intent.putExtra("type", "login");
        startIndex(context, intent);
    }

    private static void startIndex(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
