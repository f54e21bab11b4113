package com.quadalio.payment.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of open screens: BaseActivity adds itself in onCreate and removes itself in
 * onDestroy, log out and re-login finish them all, and exitApp closes the app.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public static ActivityStack get() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Removes the activity from the stack and finishes it unless it is already finishing. */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open activity of that class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void finishAllActivity() {
        finishAll();
    }

    public synchronized boolean contains(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasActivity(Class<?> cls) {
        return contains(cls);
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    /** Finishes every screen and ends the process. */
    public void exitApp() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
