/*
 * Keeps a list of live activities, each at most once, so they can be removed, or finished by
 * instance or by class; finishing always goes through finishActivity, which drops the entry before
 * calling finish.
 */
package com.zj.mobile.email.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * activity管理类
 */
public class ActivityStack {
    /**
     * Insertion order is kept, and add refuses duplicates.
     */
    private List<Activity> activities = new LinkedList<>();

    /**
     * Returns the stack's own list, so changes a caller makes to it change this stack.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * 添加Activity
     */
    public void add(Activity activity) {
        if (!this.activities.contains(activity)) {
            this.activities.add(activity);
        }
    }

    /**
     * 移除Activity
     */
    public void remove(Activity activity) {
        if (this.activities.contains(activity)) {
            this.activities.remove(activity);
        }
    }

    /** 结束Activity */
    public void finishActivity(Activity activity) {
        // A null activity is ignored; a non-null one is finished even if it was never added.
        if (activity != null) {
            if (this.activities.contains(activity)) {
                this.activities.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivityOfClass(Class<?> cls) {
        Activity activity = null;
        // Every element is checked, so with several instances of cls the last one in the list is
        // finished; with none, activity stays null and finishActivity does nothing.
        for (Activity activity1 : this.activities) {
            if (activity1.getClass().equals(cls)) {
                activity = activity1;
            }
        }
        finishActivity(activity);
    }
}
