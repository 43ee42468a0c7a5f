package com.sz.beautyforever_hospital;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the login screens so that exit() closes them all and returns to the screen that opened them.
 */
public class SysApplication {
    private static SysApplication instance;
    private List<Activity> activities = new ArrayList<>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
