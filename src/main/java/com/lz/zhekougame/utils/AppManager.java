/*
 * Singleton list of activities. addActivity moves an activity that is already listed to the end,
 * so the last entry is always the most recently added one. getActivity returns the first entry
 * whose class matches exactly.
 */
package com.lz.zhekougame.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, the last created or resumed one at the end.
 */
public class AppManager {

    private static AppManager mInstance;

    private List<Activity> mListActivity = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity listed once, even when it is added again on resume.
        mListActivity.remove(activity);
        mListActivity.add(activity);
    }

    public void removeActivity(Activity activity) {
        mListActivity.remove(activity);
    }

    public Activity getActivity(Class<?> cls) {
        for (Activity activity : mListActivity) {
            // Exact class equality, so an instance of a subclass of cls is not found.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public Activity getTopActivity() {
        if (mListActivity.isEmpty()) {
            return null;
        }
        return mListActivity.get(mListActivity.size() - 1);
    }
}
