/*
 * Wraps one private preferences file behind a lazily created singleton, with a typed getter and
 * setter per key. Writes use apply(): memory is updated at once and reads see the new value
 * immediately, while the disk write happens in the background. A missing string reads as empty, a
 * boolean as false and a number as 0, so callers test for empty rather than null. clearData
 * removes only the account keys, leaving device ids, launch data and the privacy consent in place.
 */
package com.lz.zhekougame.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, all in one preferences file.
 */
public class SharedPreferencesUtil {

    /**
     * Renaming the file or any key below makes the values already stored on devices unreadable.
     */
    private static final String FILE_NAME = "zhekougame_sp";

    private static final String KEY_USERID = "userid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_COMPANY = "appCompany";
    private static final String KEY_FIRST_IN_TIME = "firstInTime";
    private static final String KEY_LAUNCH_TIMES = "launchTimes";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_ANZHUOID = "anZhuoid";
    private static final String KEY_JIHUO_STATUS = "jiHuoStatus";
    private static final String KEY_HAS_UPLOAD_REGISTER = "hasUploadRegister";
    private static final String KEY_HAS_UPLOAD_PURCASE = "hasUploadPurcase";
    private static final String KEY_TASK_SEARCH_HISTORY = "taskSearchHistory";
    private static final String KEY_HAS_SHOW_YSXY = "hasShowysxy";
    private static final String KEY_NEW_VERSION = "newVersion";
    private static final String KEY_DEBUG_ACCOUNT_EXPIRE = "debugAccountExpire";
    private static final String KEY_IS_DEBUG_ACCOUNT = "isDebugAccount";
    private static final String KEY_IS_WX_LOGIN = "isWxLogin";
    private static final String KEY_IS_VIP = "isVip";

    private static SharedPreferencesUtil mInstance;

    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive,
        // whichever context first calls getInstance.
        mSharedPreferences = context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Later calls ignore their context argument, because the first call already opened the
        // file.
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    private String getString(String key) {
        // An unset key reads as "" rather than null, so callers check it with isEmpty.
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getUserid() {
        return getString(KEY_USERID);
    }

    public void setUserid(String userid) {
        putString(KEY_USERID, userid);
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public String getAppName() {
        return getString(KEY_APP_NAME);
    }

    public void setAppName(String appName) {
        putString(KEY_APP_NAME, appName);
    }

    public String getAppCompany() {
        return getString(KEY_APP_COMPANY);
    }

    public void setAppCompany(String appCompany) {
        putString(KEY_APP_COMPANY, appCompany);
    }

    public String getFirstInTime() {
        return getString(KEY_FIRST_IN_TIME);
    }

    public void setFirstInTime(String firstInTime) {
        putString(KEY_FIRST_IN_TIME, firstInTime);
    }

    public int getLaunchTimes() {
        // Reads 0 when the count was never stored, as on a first launch.
        return mSharedPreferences.getInt(KEY_LAUNCH_TIMES, 0);
    }

    public void setLaunchTimes(int launchTimes) {
        // The caller supplies the full new count; there is no increment here, so counting up means
        // reading getLaunchTimes first.
        mSharedPreferences.edit().putInt(KEY_LAUNCH_TIMES, launchTimes).apply();
    }

    public String getOaid() {
        return getString(KEY_OAID);
    }

    public void setOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    public String getAnZhuoid() {
        return getString(KEY_ANZHUOID);
    }

    public void setAnZhuoid(String anZhuoid) {
        putString(KEY_ANZHUOID, anZhuoid);
    }

    public boolean getJiHuoStatus() {
        return getBoolean(KEY_JIHUO_STATUS);
    }

    public void setJiHuoStatus(boolean jiHuoStatus) {
        putBoolean(KEY_JIHUO_STATUS, jiHuoStatus);
    }

    public boolean getHasUploadRegister() {
        return getBoolean(KEY_HAS_UPLOAD_REGISTER);
    }

    public void setHasUploadRegister(boolean hasUploadRegister) {
        putBoolean(KEY_HAS_UPLOAD_REGISTER, hasUploadRegister);
    }

    public boolean getHasUploadPurcase() {
        return getBoolean(KEY_HAS_UPLOAD_PURCASE);
    }

    public void setHasUploadPurcase(boolean hasUploadPurcase) {
        putBoolean(KEY_HAS_UPLOAD_PURCASE, hasUploadPurcase);
    }

    /**
     * Read as getTasksearchhistory and written as setTaskSearchHistory: one key.
     */
    public String getTasksearchhistory() {
        return getString(KEY_TASK_SEARCH_HISTORY);
    }

    public void setTaskSearchHistory(String history) {
        putString(KEY_TASK_SEARCH_HISTORY, history);
    }

    /**
     * true once the privacy dialog has been agreed to.
     */
    public boolean getHasShowysxy() {
        return getBoolean(KEY_HAS_SHOW_YSXY);
    }

    public void setHasShowysxy(boolean hasShowysxy) {
        putBoolean(KEY_HAS_SHOW_YSXY, hasShowysxy);
    }

    /**
     * Write-only in this class: no getter reads this key.
     */
    public void setNewVersion(String newVersion) {
        putString(KEY_NEW_VERSION, newVersion);
    }

    public long getDebugAccountExpire() {
        // Reads 0 when never set, the same value the key has after clearData.
        return mSharedPreferences.getLong(KEY_DEBUG_ACCOUNT_EXPIRE, 0);
    }

    public void setDebugAccountExpire(long expire) {
        mSharedPreferences.edit().putLong(KEY_DEBUG_ACCOUNT_EXPIRE, expire).apply();
    }

    public boolean isDebugAccount() {
        return getBoolean(KEY_IS_DEBUG_ACCOUNT);
    }

    public void setIsDebugAccount(boolean isDebugAccount) {
        putBoolean(KEY_IS_DEBUG_ACCOUNT, isDebugAccount);
    }

    /**
     * Write-only in this class; clearData removes it on logout.
     */
    public void setIsWxLogin(boolean isWxLogin) {
        putBoolean(KEY_IS_WX_LOGIN, isWxLogin);
    }

    public boolean isVip() {
        return getBoolean(KEY_IS_VIP);
    }

    public void setIsVip(boolean isVip) {
        putBoolean(KEY_IS_VIP, isVip);
    }

    /**
     * Clears everything stored for the account: login, VIP and debug-account flags, search history.
     */
    public void clearData() {
        // A single editor applies all seven removals together. The consent flag, device ids,
        // launch data, app name and company, new version and the upload and activation flags are
        // kept.
        mSharedPreferences.edit()
                .remove(KEY_USERID)
                .remove(KEY_TOKEN)
                .remove(KEY_IS_VIP)
                .remove(KEY_IS_DEBUG_ACCOUNT)
                .remove(KEY_DEBUG_ACCOUNT_EXPIRE)
                .remove(KEY_IS_WX_LOGIN)
                .remove(KEY_TASK_SEARCH_HISTORY)
                .apply();
    }
}
