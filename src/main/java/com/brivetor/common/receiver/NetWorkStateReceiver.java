/*
 * Reacts to system connectivity broadcasts and to a custom app action by checking the active
 * network, notifying registered listeners, and showing or hiding a no-network dialog on the
 * current activity. Nothing happens while no activity is tracked or the current one is named
 * SplashActivity. On connect it sets the static isNetWork flag, opens the splash screen when the
 * user is not logged in, and dismisses the dialog; on loss it shows the dialog if one is not
 * already visible. Listeners are held through weak references and duplicates are rejected by
 * equals.
 */
package com.brivetor.common.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.keys.NetStateListener;
import com.brivetor.common.login.AppStatus;
import com.brivetor.common.view.dialog.BaseDialog;
import com.brivetor.common.view.dialog.NetStateDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

public class NetWorkStateReceiver extends BroadcastReceiver {
    String TAG = getClass().getSimpleName();
    /**
     * Static last-known state readable elsewhere: set false in showNoNet and true when a
     * connection is detected.
     */
    public static boolean isNetWork = true;
    /**
     * Custom action accepted in addition to CONNECTIVITY_ACTION.
     */
    public static String NetState="com.brivetor.lxyy.Net";
    private ArrayList<WeakReference<NetStateListener>> mStateListeners = new ArrayList<>();
    /**
     * Boolean extra on the splash intent telling whether the home screen should be opened next.
     */
    public static String KeyIsOpenHomeAct="Key_IsOpenHomeAct";

    private NetStateDialog mNetStateDialog;
    /**
     * Activity current at the last broadcast; owns the dialog and launches the splash and Wi-Fi
     * settings screens.
     */
    private Activity mCrurentActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "onReceive: " + intent.getAction());
        // Refreshed on each broadcast so the dialog attaches to whatever activity is on top now.
        mCrurentActivity = ActivityStack.getInstance().getCurrentActivity();
        if(mCrurentActivity == null || "SplashActivity".equals(mCrurentActivity.getClass().getSimpleName())){
            // 当前为SplashActivity时不进行网络的判断
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) ||
                NetState.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Counts as connected only when there is an active network that is both available and
            // connected.
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                // Listeners run before isNetWork is updated, so a listener reading the static flag
                // during its callback sees the previous value; the same holds on the loss branch.
                dispatchNetListener(true);
                isNetWork = true;
                if (!AppStatus.loggedIn) {
                    openSplash(false);
                }
                hideNoNet();
            } else {
                dispatchNetListener(false);
                showNoNet();
            }
        }
    }

    private void hideNoNet() {
        Logger.log(TAG, "hideNoNet: ");
        // Dismisses only a visible dialog, then clears the stored activity; the next broadcast
        // sets it again.
        if (mNetStateDialog != null && mNetStateDialog.isShowing() && isNetWork) {
            mNetStateDialog.dismiss();
            mCrurentActivity = null;
        }
    }

    private void showNoNet() {
        isNetWork = false;
        // A visible dialog is kept rather than stacking a second one, though isNetWork is still
        // set false above.
        if (mNetStateDialog != null && mNetStateDialog.isShowing()) {
            return;
        }
        Logger.log(TAG, "showNoNet: ");
        mNetStateDialog = new NetStateDialog(mCrurentActivity,new BaseDialog.OnClickListener() {
            @Override
            public void onOK() {
                // showDialog returns false, so the OK button dismisses the dialog.
                if (showDialog()) {
                    return;
                }
                mNetStateDialog.dismiss();
            }

            @Override
            public void onCancel() {
                try {
                    // The cancel button opens the system Wi-Fi settings; any exception from
                    // starting it is turned into a toast.
                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                    if (mCrurentActivity != null) {
                        mCrurentActivity.startActivity(wifiSettingsIntent);
                    }
                } catch (Exception e) {
                    if (mCrurentActivity != null) {
                        ToastUtil.show(mCrurentActivity, "打开系统设置页面失败");
                    }
                }
            }
        },R.style.BaseDialog);
        mNetStateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showDialog();
            }
        });
        if (!mNetStateDialog.isShowing()) {
            Logger.log(TAG, "showNoNet: show");
            mNetStateDialog.show();
        }

    }

    /** 关闭主页
     *
     */
    private void finishHomeAct(){
        // Uses the part after the last dot of the home action constant as the simple class name to
        // look up in the activity stack, e.g. "a.b.HomeActivity" gives "HomeActivity".
        String[] split = ActionConstant.action_HomeActivity.split("\\.");
        Activity homeActivity = ActivityStack.getInstance().getActivityByName(split[split.length - 1]);
        if(homeActivity!=null){
            homeActivity.finish();
        }
    }

    //启动splash，是否需要进入主页
    private void openSplash( boolean isOpenHomeAct){
        Logger.log(TAG, "openSplash: "+isOpenHomeAct);
        if(mCrurentActivity==null){
            return;
        }
        Intent intent=new Intent();
        // setClassName takes the package from the current activity and the class name from the
        // splash constant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KeyIsOpenHomeAct,isOpenHomeAct);
        intent.setClassName(mCrurentActivity,ActionConstant.action_SplashActivity);
        mCrurentActivity.startActivity(intent);
    }

    private boolean showDialog() {
        return false;
    }

    private void dispatchNetListener(boolean isNetConnect) {
        // Cleared weak references are skipped but stay in the list.
        for (WeakReference<NetStateListener> reference : mStateListeners) {
            NetStateListener listener = reference.get();
            if (listener != null) {
                listener.onNetStateChanged(isNetConnect);
            }
        }
    }

    public void addListener(NetStateListener listener) {
        if (listener == null) {
            return;
        }
        WeakReference<NetStateListener> newRef = new WeakReference<>(listener);

        // Duplicates are detected with equals on live listeners; a dead entry never blocks adding.
        for (WeakReference<NetStateListener> reference : mStateListeners) {
            NetStateListener temp = reference.get();
            if (temp != null && temp.equals(listener)) {
                return;
            }
        }
        mStateListeners.add(newRef);
    }

    public void removeListener(NetStateListener listener) {
        if (listener == null) {
            return;
        }

        ListIterator<WeakReference<NetStateListener>> iterator = mStateListeners.listIterator();
        while (iterator.hasNext()) {
            WeakReference<NetStateListener> reference = iterator.next();
            NetStateListener temp = reference.get();
            if (temp != null && temp.equals(listener)) {
                // Removing through the list while iterating is followed at once by return, so the
                // iterator is never advanced again and no ConcurrentModificationException occurs.
                mStateListeners.remove(reference);
                return;
            }
        }
    }

    public void removeAllListener() {
        mStateListeners.clear();
    }
}
