/*
 * Application entry that sets up the xUtils library and the screen metrics at start, and keeps
 * named activities so that another screen can later finish one by name.
 */
package com.sz.beautyforever_hospital;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
    public static DisplayMetrics metrics;
    private static Map<String, Activity> destoryMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This has to run before any x.http() call, such as the ones XUtil.Post makes.
        x.Ext.init(this);
        metrics = getResources().getDisplayMetrics();
    }

    /**
     * 保存一个之后要关闭的Activity
     */
    public static void addDestoryActivity(Activity activity, String activityName) {
        // The map holds one activity per name, so a second add under the same name replaces the
        // first one.
        destoryMap.put(activityName, activity);
    }

    /**
     * 关闭保存在该名字下的Activity
     */
    public static void destoryActivity(String activityName) {
        Activity activity = destoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
