package com.wellalio.education.uitls;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens (BaseActivity adds itself in onCreate and leaves in onDestroy).
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** The screen added last, or null when none is open. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** Whether a screen of this class is open. */
    public boolean hasActivity(Class<? extends Activity> cls) {
        for (Activity activity : activityStack) {
            if (cls.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the screen from the stack and finishes it if it is not finishing yet. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }
}
