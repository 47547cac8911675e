/*
 * Keeps the shared ActivityStack in step with activity creation, resume and destruction, and ties
 * broadcast receivers to that lifecycle. On each creation it logs the access through the
 * application's ClickLogger, registers the home key receiver when the application's init flag
 * allows it, registers the network receiver for the home activity, and then pushes the activity.
 * On destruction it pops the activity and, once the stack is empty, unregisters those receivers.
 * In the app whose two name resources match, it reopens the home activity when a single non-home
 * activity would otherwise be left.
 */
package com.brivetor.common.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.brivetor.common.R;
import com.brivetor.common.base.ClickLogger;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.receiver.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 接收Activity生命周期的数据，注册数据接收器
 */

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Uses the runtime simple name, so a subclass logs under its own name.
     */
    protected String tag = getClass().getSimpleName();
    private ClickLogger component;
    private final ReceiverUtils receiverUtils;  // 注册和注销广播接收器
    private boolean homeKeyChecked;
    private boolean homeKeyEnabled;             // 判断监控HOME键广播


    public ActivityLifecycleListener(Application application) {
        // The cast requires the Application to be an AppCommon subclass; any other Application
        // makes construction throw ClassCastException.
        component = ((AppCommon) application).getComponent();
        receiverUtils = ReceiverUtils.getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(tag, "onActivityCreated: activity = " + activity);
        component.logAccess(activity.getClass().getSimpleName());
        String activityName = activity.getClass().getSimpleName();
        // The flag is read once, on the first created activity. Every creation, the first
        // included, registers the home key receiver when it is enabled.
        if (!homeKeyChecked) {
            homeKeyChecked = true;
            homeKeyEnabled = ((AppCommon) AppCommon.getAppContext()).isInitEnabled();
        }
        if (homeKeyEnabled) {
            receiverUtils.registerHomeKeyReceiver(AppCommon.getAppContext());
        }

        //启动首页activity时注册监控网络广播
        if (ActionConstant.action_HomeActivity.contains(activityName)) {
            receiverUtils.registerNetReceiver(AppCommon.getAppContext());
        } else if (ActionConstant.action_SplashActivity.contains(activityName)) {

        }
        // pushActivity ignores an activity that is already held, so a repeated create callback
        // adds no second entry.
        ActivityStack.getInstance().pushActivity(activity);
    }

    /**
     * Activity的onResume时候调用
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // The current activity is set on resume, not on creation, so getCurrentActivity gives the
        // one last brought to the foreground.
        ActivityStack.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Activity销毁
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Popped before the list is read, so the size checks below count only the activities that
        // remain; destroying the only tracked activity leaves size 0.
        ActivityStack.getInstance().popActivity(activity);
        ArrayList<WeakReference<Activity>> list = ActivityStack.getInstance().getActivities();
        String appName = activity.getResources().getString(R.string.app_name);
        String appNameHuiBei = activity.getResources().getString(R.string.app_name_HuiBei);
        // Size 0 means the last tracked activity is gone; an exception from unregistering the home
        // key receiver is swallowed so the network receiver is still handled.
        if (list != null && list.size() <= 0) {
            try {
                if (homeKeyEnabled) {
                    receiverUtils.unregisterHomeKeyReceiver(AppCommon.getAppContext());
                }
            } catch (Exception e) {
            }
            unregisterNetReceiverForHome(activity);
        } else if (appName.equals(appNameHuiBei)) {
            // Example: a detail page closes and one activity is left; if that survivor is not the
            // home activity, or its reference was cleared, the home activity is opened from the
            // closing activity. Closing a splash activity never triggers this.
            if (list != null && list.size() == 1 && !ActionConstant.action_SplashActivity.contains(activity.getClass().getSimpleName())) {
                Activity remaining = list.get(0).get();
                if (remaining == null || !ActionConstant.action_HomeActivity.contains(remaining.getClass().getSimpleName())) {
                    PageNavigator pageNavigator = new PageNavigator(activity);
                    pageNavigator.openActivity(ActionConstant.action_HomeActivity);
                }
            }
        }
    }

    /**
     * 首页销毁时注销网络广播接收器
     */
    private void unregisterNetReceiverForHome(Activity activity) {
        // Mirrors the registration in onActivityCreated: only the home activity's destruction
        // unregisters the network receiver.
        if (ActionConstant.action_HomeActivity.contains(activity.getClass().getSimpleName())) {
            receiverUtils.unregisterNetReceiver(AppCommon.getAppContext());
        }
    }
}
