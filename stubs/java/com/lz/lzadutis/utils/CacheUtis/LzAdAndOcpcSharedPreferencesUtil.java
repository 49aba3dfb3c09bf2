// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. The ad library's own preferences: the ad play config and ids the app syncs from its server.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {

    private static final String PREFS_NAME = "lz_ad_ocpc";

    private static final String KEY_CSJ_XXL_ID = "csj_xxl_id";
    private static final String KEY_AD_SHOW_CONFIG = "ad_show_config";
    private static final String KEY_AD_SHOW_JL_CONFIG_RELEASE = "ad_show_jl_config_release";
    private static final String KEY_AD_SHOW_KP_CONFIG_RELEASE = "ad_show_kp_config_release";
    private static final String KEY_AD_SHOW_QP_CONFIG_RELEASE = "ad_show_qp_config_release";
    private static final String KEY_AD_SHOW_CP_CONFIG_RELEASE = "ad_show_cp_config_release";
    private static final String KEY_AD_SHOW_IDS = "ad_show_ids";

    private static LzAdAndOcpcSharedPreferencesUtil sInstance;

    private final SharedPreferences mPreferences;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LzAdAndOcpcSharedPreferencesUtil(context);
        }
        return sInstance;
    }

    private String getString(String key) {
        return mPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setCsjXxlId(String csjXxlId) {
        putString(KEY_CSJ_XXL_ID, csjXxlId);
    }

    /** JSON list of AdPlayDetailBean. */
    public String getAdShowConfig() {
        return getString(KEY_AD_SHOW_CONFIG);
    }

    public void setAdShowConfig(String adShowConfig) {
        putString(KEY_AD_SHOW_CONFIG, adShowConfig);
    }

    public String getAdShowJlConfigRelease() {
        return getString(KEY_AD_SHOW_JL_CONFIG_RELEASE);
    }

    public void setAdShowJlConfigRelease(String config) {
        putString(KEY_AD_SHOW_JL_CONFIG_RELEASE, config);
    }

    public String getAdShowKpConfigRelease() {
        return getString(KEY_AD_SHOW_KP_CONFIG_RELEASE);
    }

    public void setAdShowKpConfigRelease(String config) {
        putString(KEY_AD_SHOW_KP_CONFIG_RELEASE, config);
    }

    public String getAdShowQpConfigRelease() {
        return getString(KEY_AD_SHOW_QP_CONFIG_RELEASE);
    }

    public void setAdShowQpConfigRelease(String config) {
        putString(KEY_AD_SHOW_QP_CONFIG_RELEASE, config);
    }

    public String getAdShowCpConfigRelease() {
        return getString(KEY_AD_SHOW_CP_CONFIG_RELEASE);
    }

    public void setAdShowCpConfigRelease(String config) {
        putString(KEY_AD_SHOW_CP_CONFIG_RELEASE, config);
    }

    public String getAdShowIds() {
        return getString(KEY_AD_SHOW_IDS);
    }

    public void setAdShowIds(String adShowIds) {
        putString(KEY_AD_SHOW_IDS, adShowIds);
    }
}
