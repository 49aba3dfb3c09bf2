/*
 * Holds per-instance helpers for subclasses: a Gson instance and an AntiShake guard that pages
 * such as AboutUsActivity check in their click handlers.
 */
package com.lz.zhekougame.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lz.zhekougame.utils.ShakeUtils.AntiShake;

/**
 * Base of the app's pages: one Gson and one tap guard per page. AppManager registration is done
 * by MyApplication's lifecycle callbacks, so it covers every activity.
 */
public class BaseActivity extends AppCompatActivity {

    protected Gson mGson = new Gson();

    protected AntiShake mAntiShake = new AntiShake();
}
