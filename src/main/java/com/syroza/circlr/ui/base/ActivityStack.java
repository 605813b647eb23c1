/*
 * Tracks every BaseActivity between its onCreate and its onDestroy, so that exit can finish them
 * all at once.
 */
package com.syroza.circlr.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的 Activity，用于退出程序
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    void push(Activity activity) {
        mActivities.add(activity);
    }

    void pop(Activity activity) {
        mActivities.remove(activity);
    }

    public void exit() {
        // Iterates a copy so that a pop reaching the list during the loop cannot break the
        // iteration; the clear afterwards turns later pops into no-ops.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
