/*
 * Runs the splash sequence each time the screen resumes. It shows the version, starts a
 * five-second timer that can reveal a loading view, requests the external IP, then chains user and
 * province lookup, authorization and a minimum display time before opening the home screen. Each
 * step posts the next through the main-thread handler, so the step logic runs on the main thread
 * whichever thread the initializer's callbacks use. Subclasses supply the PayInitializer, and the
 * results are written into static fields of ConstantCommon. onDestroy clears the queued steps,
 * stops the timer pool and drops the handler.
 */
package com.brivetor.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.callback.AuthCallback;
import com.brivetor.common.pay.PayInitCallback;
import com.brivetor.common.pay.core.PayInitializer;
import com.brivetor.common.util.ActivityUtils;
import com.brivetor.common.util.HandlerUtils;
import com.brivetor.common.util.NetIpUtil;
import com.brivetor.common.view.dialog.ConfirmDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseSplashActivity extends BaseActivity {
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it dispatches on the main looper. Each message code maps to one step of the sequence.
     * removeAllMessages sets it to null, and the timer thread checks for that before posting.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH:
                    initAuth();
                    break;
                case MSG_PAY_INIT:
                    initUserAndPay();
                    break;
                case MSG_HOME:
                    checkSplashTimeout();
                    break;
                case MSG_NET_CHECK:
                    startNetworkCheck();
                    break;
                case MSG_SHOW_LOADING:
                    showLoading();
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };

    /**
     * Codes for the handler steps. Within one pass, MSG_PAY_INIT always comes before MSG_AUTH,
     * which comes before MSG_HOME, because each callback posts the next code. MSG_HOME is then
     * reposted every 500 ms until the minimum time has passed.
     */
    private static final int MSG_AUTH = 102;
    private static final int MSG_PAY_INIT = 103;
    private static final int MSG_HOME = 101;
    private static final int MSG_SHOW_LOADING = 104;
    private static final int MSG_NET_CHECK = 105;
    private static final int MSG_FINISH = 106;
    /**
     * 检测超时的loading_view，5秒不检测完成，显示loading_view
     */
    private LinearLayout loadingLayout;
    /**
     * 网络不好的弹窗
     */
    private ConfirmDialog networkErrorDialog;
    /**
     * 开始检测的时间
     */
    private long startTime;
    /**
     * 网络不好的弹窗是否显示，主要是控制返回按钮事件
     */
    private boolean networkDialogShowing;
    /**
     * A new one is created by initUserAndPay on every pass and then reused by initAuth. initAuth
     * therefore depends on initUserAndPay having run first, which the MSG_PAY_INIT then MSG_AUTH
     * order ensures.
     */
    private PayInitializer initializer;

    /**
     * Subclasses return the object that looks up the user and checks authorization. It is called
     * once per pass through the sequence, so it may be called again after each resume.
     */
    public abstract PayInitializer createInitializer();

    /**
     * 检测数据的线程池
     */
    private ExecutorService executor;
    /**
     * Read only by onActivityResult. It holds the same single permission that
     * requestNetworkPermission builds in a local array.
     */
    String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_NETWORK_STATE",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not only the first one, so coming back from settings or
        // another app restarts the whole sequence with a new timer pool. startTime is reset after
        // init, so the two-second minimum counts from this resume.
        init();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void init() {
        super.init();
        showVersion();
        ActivityUtils.initRecode(context);
        startNetworkCheck();
    }

    private void showVersion() {
        TextView textView = (TextView) findViewById(R.id.text_view_version);
        // getVersionName returns an empty string when the lookup fails, so the label then reads
        // just "V".
        textView.setText("V" + getVersionName());
    }

    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo
                    (context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 直接开始检测，IP取不到不影响流程
     */
    private void startNetworkCheck() {
        //启动线程 超过5秒 在闪屏页面显示loading界面
        startLoadingTimer();
        // Nothing in this class reads the IP result. MSG_PAY_INIT is posted as soon as getNetIp
        // returns.
        NetIpUtil netIpUtil = new NetIpUtil();
        //通过搜狐的接口获取外网IP
        netIpUtil.getNetIp(ConstantCommon.Host_local + "cityjson?ie=utf-8");
        HandlerUtils.send_EmptyMessage(handler, MSG_PAY_INIT);
    }

    /**
     * 此线程每次沉睡1000毫秒，累计到5000毫秒
     * 相当于检测超过5秒，显示loading界面
     */
    private void startLoadingTimer() {
        // hideLoading and removeAllMessages shut down only the pool currently held in this field.
        executor = Executors.newCachedThreadPool();
        startTime = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = 0;
                // The loop exits early once isForeground turns false, which leaves time below
                // 5000, so no loading message is sent. Example: if the activity is backgrounded
                // after 3 s, the loop ends with time = 3000 and posts nothing. An interrupt is
                // logged and the sleep is retried without adding to time.
                while (time < 5000 && isForeground) {
                    try {
                        Thread.sleep(1000);
                        time += 1000;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After removeAllMessages the handler is null, so a destroyed activity does not
                // receive MSG_SHOW_LOADING.
                if (time >= 5000 && handler != null) {
                    handler.sendEmptyMessage(MSG_SHOW_LOADING);
                }
            }
        });
    }

    private void hideLoading() {
        // Does nothing until showLoading has looked up loadingLayout, so before the five-second
        // mark this call leaves both the pool and the layout untouched.
        if (executor != null && loadingLayout != null) {
            executor.shutdown();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 超时显示加载状态ll_show_load
     */
    private void showLoading() {
        Logger.debug(TAG, "showLoad: ");
        // The layout is looked up only once the timeout fires, which is why hideLoading checks it
        // for null.
        loadingLayout = (LinearLayout) findViewById(R.id.ll_show_load);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showNetworkErrorDialog() {
        networkErrorDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                //重新启动线程
                startNetworkCheck();
            }

            @Override
            public void onCancel() {
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show(context, "打开系统设置页面失败");
                }
            }
        }, R.style.BaseDialog);
        networkErrorDialog.setContent(getResources().getString(R.string.network_error));
        networkErrorDialog.setConfirmText(getResources().getString(R.string.continue_loader));
        networkErrorDialog.setCancelText(getResources().getString(R.string.set_network));
        networkErrorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (networkDialogShowing && keyCode == KeyEvent.KEYCODE_BACK) {
                    networkErrorDialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        networkErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //弹窗关闭后不再拦截返回键
                networkDialogShowing = false;
            }
        });
        if (isForeground) {
            networkErrorDialog.show();
        }
        enableBackKey();
        hideLoading();
    }


    /**
     * 允许通过返回键退出闪屏页
     */
    private void enableBackKey() {
        networkDialogShowing = true;
    }

    /**
     * 获取用户信息（userId、provinceId）
     */
    public void initUserAndPay() {
        Logger.debug(TAG, "initUserAndPay: ");
        // A fresh initializer is created on each pass. Its callback stores the user and province
        // ids in static fields, then posts MSG_AUTH so that authorization starts on the main
        // thread.
        initializer = createInitializer();
        initializer.initUser(new PayInitCallback() {
            @Override
            public void onInitResult(String uid, String pid) {
                ConstantCommon.userId = uid;
                ConstantCommon.provinceId = pid;
                Logger.debug(TAG, "payInitResult: " + "userId = " + ConstantCommon.userId
                        + " ---------- " + "provinceId = " + ConstantCommon.provinceId);

                HandlerUtils.send_EmptyMessage(handler, MSG_AUTH);
            }
        });

    }

    public void initAuth() {
        // Uses the initializer set by initUserAndPay. The callback stores the auth type
        // statically, then posts MSG_HOME to start the minimum-time check.
        initializer.checkAuth(new AuthCallback() {
            @Override
            public void onAuthResult(int authType, Object authResult) {
                ConstantCommon.auth = authType;
                Logger.debug(TAG, "authResult: " + "auth = " + authType);

                HandlerUtils.send_EmptyMessage(handler, MSG_HOME);
            }
        });
    }

    /**
     * 检查是否已经超过2秒
     * 超过则跳转首页，否则500毫秒后再检查
     */
    protected void checkSplashTimeout() {
        // Keeps the splash visible for at least 2000 ms. Example: auth finishes at 800 ms, checks
        // repeat at 1300 and 1800, and navigation happens at 2300.
        // A chain restarted by a later resume posts its own MSG_HOME; only the first one opens home.
        if (isFinishing()) {
            return;
        }
        if (System.currentTimeMillis() - startTime >= 2000) {
            ActivityNavigator navigator = new ActivityNavigator(context);
            navigator.startByAction(ActionConstant.action_HomeActivity);
            finish();
        } else {
            // Dropping any queued MSG_HOME before posting keeps at most one pending check in the
            // queue.
            handler.removeMessages(MSG_HOME);
            handler.sendEmptyMessageDelayed(MSG_HOME, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the queued steps and the timer pool before the base class tears down, so no step
        // runs against this destroyed activity.
        removeAllMessages();
        super.onDestroy();
    }

    /**
     * 移除消息并关闭线程池
     */
    private void removeAllMessages() {
        HandlerUtils.remove_Messages(handler, MSG_PAY_INIT);
        HandlerUtils.remove_Messages(handler, MSG_HOME);
        HandlerUtils.remove_Messages(handler, MSG_NET_CHECK);
        HandlerUtils.remove_Messages(handler, MSG_AUTH);
        if (executor != null) {
            executor.shutdown();
        }
        handler = null;
    }


    /**
     * Android6.0需要申请动态权限 - 网络状态权限
     */
    protected boolean requestNetworkPermission() {
        // Returns true only when a permission request was actually launched, meaning API 23 or
        // later and the permission not yet granted. False means no request is pending. The answer
        // comes back to onRequestPermissionsResult with request code 321.
        String[] permissions = new String[1];
        permissions[0] = "android.permission.ACCESS_NETWORK_STATE";
        //android 6.0以上动态注册权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(BaseSplashActivity.this, permissions[0]) !=
                    PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(BaseSplashActivity.this,
                        permissions, 321);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;

    }

    /**
     * Android6.0以上申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the code used by requestNetworkPermission. Only the first grant result is
        // examined, because only one permission is requested.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //判断是否勾选禁止后不再询问
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                    // A false rationale result after a denial means the user chose not to be asked
                    // again. In that case the app details settings page is opened with code 123,
                    // which onActivityResult handles. Otherwise the splash simply closes.
                    if (!showRequestPermission) {
                        //申请权限跳转权限设置页面
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(),
                                null));
                        startActivityForResult(intent, 123);
                    } else {
                        //后退
                        finish();
                    }
                } else {
                    Toast.makeText(BaseSplashActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 从权限设置页面返回后再次检查权限
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            //android 6.0以上动态注册权限
            if (Build.VERSION.SDK_INT >= 23) {
                // Checks again after the user returns from the settings page. If the permission is
                // still denied, the splash closes.
                if (ContextCompat.checkSelfPermission(BaseSplashActivity.this, requiredPermissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    Toast.makeText(BaseSplashActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
