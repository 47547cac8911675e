/*
 * Holds one process-wide list of weak references to activities, oldest first, which the lifecycle
 * listener fills on creation and drains on destruction. Because the references are weak, lookups
 * skip entries whose activity has been collected, and peekActivity discards such entries from the
 * top. Callers can query by class or simple name, finish a matching activity, pop down to a class,
 * or finish everything except one class. The current activity is tracked separately and is set on
 * resume.
 */
package com.brivetor.common.application;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

public class ActivityStack {
    public static String TAG = "a";

    /**
     * Eager singleton created when the class loads; the private constructor prevents other
     * instances.
     */
    private static ActivityStack INSTANCE = new ActivityStack();
    protected ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
    protected WeakReference<Activity> currentActivity;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * 活动栈内的所有activity
     */
    public ArrayList<WeakReference<Activity>> getActivities() {
        // Returns the live list itself, not a copy, so callers see later changes and can alter the
        // stack directly.
        return activities;
    }

    /**
     * 压栈
     */
    public void pushActivity(Activity activity) {
        Log.i(TAG, "pushActivity: activity = " + activity);
        WeakReference<Activity> actWeakRef = new WeakReference<>(activity);
        // Compares referents, so pushing the same activity twice leaves a single entry; cleared
        // references are passed over.
        for (WeakReference<Activity> actWeakRefTemp : activities) {
            Activity act = actWeakRefTemp.get();
            if (act != null && act.equals(activity)) {
                return;
            }
        }
        activities.add(actWeakRef);
    }

    public void popActivity(Activity activity) {
        Log.i(TAG, "popActivity: activity = " + activity);
        ListIterator<WeakReference<Activity>> iterator = activities.listIterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> actRef = iterator.next();
            Activity act = actRef.get();

            if (act != null && act.equals(activity)) {
                // The loop breaks right after removing, so the iterator never advances over the
                // changed list; only the first matching entry is removed.
                activities.remove(actRef);
                break;
            }
        }
    }

    public void endActivity(Activity activity) {
        Log.i(TAG, "endActivity: activity = " + activity);
        if (activity != null) {
            activity.finish();
            // 栈内保存的是弱引用, 需按引用移除
            popActivity(activity);
        }
    }

    public Activity getCurrentActivity() {
        // Returns null when nothing was set or the activity has since been collected.
        if (currentActivity != null && currentActivity.get() != null) {
            return currentActivity.get();
        }
        return null;
    }

    private Activity peekActivity() {
        // Reads from the end, the most recently pushed entry, and drops cleared references until a
        // live activity is found or the list is empty.
        while (!activities.isEmpty()) {
            Activity act = activities.get(activities.size() - 1).get();
            if (act != null) {
                return act;
            }
            activities.remove(activities.size() - 1);
        }
        return null;
    }

    public void popUntil(Class<? extends Activity> activityClass) {
        Activity currentActivity;
        // Pops, without finishing, each top activity until one of exactly activityClass is on top
        // or the stack is empty. Example: [Home, List, Detail] with Home.class pops Detail, then
        // List.
        while ((currentActivity = peekActivity()) != null && !currentActivity.getClass().equals(activityClass)) {
            popActivity(currentActivity);
        }
    }

    /**
     * 返回指定ClassName的Activity
     */
    public Activity getActivity(Class<? extends Activity> activityClassName) {
        for (WeakReference<Activity> item : activities) {
            // Matches by simple name, so classes with the same simple name in different packages
            // count as equal; the oldest match is returned.
            if (item.get() != null && TextUtils.equals(item.get().getClass().getSimpleName(), activityClassName.getSimpleName())) {
                return item.get();
            }
        }
        return null;
    }

    public Activity getActivityByName(String activityName) {
        for (WeakReference<Activity> item : activities) {
            if (item.get() != null && TextUtils.equals(item.get().getClass().getSimpleName(), activityName)) {
                return item.get();
            }
        }
        return null;
    }

    public void finishActivity(Class<? extends Activity> activityClassName) {
        for (WeakReference<Activity> item : activities) {
            // Only the oldest match is finished, and its entry stays in the list until the destroy
            // callback pops it.
            if (item.get() != null && TextUtils.equals(item.get().getClass().getSimpleName(), activityClassName.getSimpleName())) {
                item.get().finish();
                return;
            }
        }
    }

    /**
     * 清空栈，并指定压栈到指定ClassName的Activity
     */
    public Activity clearStackTo(Class<? extends Activity> activityClassName) {
        Activity manActivity = null;
        // Works from the top: activities of the given class are popped and kept as the result, and
        // all others are finished and popped. Example: [Home, A, B] with Home.class finishes B and
        // A, pops Home, then pushes Home back, leaving [Home].
        while (!activities.isEmpty()) {
            Activity a = peekActivity();
            if (a == null) {
                break;
            }
            if (a.getClass().equals(activityClassName)) {
                popActivity(a);
                manActivity = a;
            } else {
                endActivity(a);
            }
        }
        pushActivity(manActivity);
        return manActivity;
    }

    public Activity getHomeActivity() {
        if (!activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity act = activities.get(i).get();
                // Compares against a fixed simple name, scanning from the oldest entry.
                if ("HomeActivity".equals(act.getClass().getSimpleName())) {

                    Log.i(TAG, "getHomeActivity: 存在activity = " + act);
                    return act;
                }
            }
        }
        return null;
    }

    public void finishAllActivities() {
        Log.i(TAG, "finishAllActivity: 结束所有activity");
        for (WeakReference<Activity> activityRef : activities) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        // After finish is requested for each live activity, the process is terminated at once with
        // status 0.
        System.exit(0);
    }

    public void setCurrentActivity(Activity activity) {
        if (activity == null) {
            currentActivity = null;
            return;
        }
        // Held weakly, like the stack entries, so the current activity can still be collected.
        currentActivity = new WeakReference<>(activity);
    }
}
