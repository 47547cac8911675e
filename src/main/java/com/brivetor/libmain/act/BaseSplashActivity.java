/*
 * Runs the splash-screen startup sequence; subclasses complete it by supplying createLoginManager.
 * onResume records the start time, schedules a loading indicator after 5000 ms and collects the
 * storage permissions still to request. The main-thread handler then steps through the permission
 * prompts, user and pay initialization, authentication, the init-page request and finally
 * forwarding. Stages hand off to each other by posting handler messages or through login-manager
 * callbacks. Results travel through static fields in ConstantCommon and AppStatus and through
 * pageParams, which goHome passes to the home action, and onDestroy releases the login manager and
 * drops every pending message.
 */
package com.brivetor.libmain.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dr.iptv.msg.req.page.InitPageRequest;
import com.dr.iptv.msg.res.page.InitPageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseActivity;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.login.AppStatus;
import com.brivetor.common.receiver.NetWorkStateReceiver;
import com.brivetor.common.util.ContextUtil;
import com.brivetor.common.util.DeviceIdHelper;
import com.brivetor.common.util.HandlerUtils;
import com.brivetor.libmain.R;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;

public abstract class BaseSplashActivity extends BaseActivity {

    /**
     * Called each time initUserAndPay runs. The result is released when replaced or in onDestroy.
     */
    public abstract AppStatus createLoginManager();

    /**
     * Message codes for the handler below; each code enters a single stage of the startup chain.
     */
    private final static int MSG_CHECK_PERMISSION = 0;
    private final static int MSG_FORWARD = 101;
    private final static int MSG_AUTHENTICATE = 102;
    private final static int MSG_INIT_USER = 103;
    private final static int MSG_SHOW_LOADING = 104;
    private final static int MSG_FINISH = 106;
    /**
     * Request code shared by requestPermissions and the check in onActivityResult.
     */
    private final static int REQUEST_CODE_PERMISSION = 10;


    protected Bundle pageParams;//主页面要显示的内容，String类型.key: type == eleType , value == eleValue . {"type":"", "value":""}
    /**
     * Read from the launching intent on each onResume and true when the extra is absent; when
     * false, checkForward closes the splash instead of opening home.
     */
    private boolean openHomeActivity;

    /**
     * Wall-clock time of the latest onResume; checkForward measures the 2000 ms minimum display
     * time from here.
     */
    private long startTime;
    /**
     * Current login manager; it is reset before being replaced in initUserAndPay and again in
     * onDestroy.
     */
    private AppStatus loginManager;
    private LinearLayout loadingLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FORWARD:
                    checkForward();
                    break;

                case MSG_AUTHENTICATE:
                    authenticate();
                    break;

                case MSG_INIT_USER:
                    initUserAndPay();
                    break;

                case MSG_SHOW_LOADING:
                    showLoading();
                    break;

                case MSG_FINISH:
                    finish();
                    break;

                case MSG_CHECK_PERMISSION:
                    // With nothing left to request, move on to user initialization; queued
                    // MSG_INIT_USER and MSG_CHECK_PERMISSION messages are removed first so a
                    // repeated onResume does not queue initialization twice.
                    if (pendingPermissions.size() == 0) {
                        handler.removeMessages(MSG_INIT_USER);
                        handler.removeMessages(MSG_CHECK_PERMISSION);
                        HandlerUtils.sendMessage(handler, MSG_INIT_USER);
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Permissions are asked for one at a time: the head of the list is taken
                        // and kept in requestedPermissions so onActivityResult can recheck it.
                        String permission = pendingPermissions.remove(0);
                        requestedPermissions = new String[]{permission};
                        requestPermissions(requestedPermissions, REQUEST_CODE_PERMISSION);
                    }
                    break;
            }
        }
    };
    private String[] requestedPermissions;


    /**
     * Passed as the delay argument when MSG_FORWARD is posted after authentication; it starts at
     * 0.
     */
    public int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        showVersionInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(tag, "onResume: Host_rop = " + Okhttps_host.Host_rop);
        Logger.debug(tag, "onResume: Host_ubp = " + Okhttps_host.Host_ubp);
        Logger.debug(tag, "onResume: Host_rop = " + Okhttps_host.Host_file);
        // Runs on every resume, including the return from a system permission dialog, so the chain
        // can restart; the flag and start time are set before it begins because checkForward reads
        // both.
        readOpenHomeFlag();

        startTime = System.currentTimeMillis();
        // Shows the loading layout if the splash is still up 5000 ms from now; onDestroy removes
        // this message.
        scheduleLoadingTimeout();
        ContextUtil.logDeviceInfo(context);
        //获取权限
        checkPermissions();
    }

    protected void fetchCityInfo() {
        DeviceIdHelper helper = new DeviceIdHelper();
        // Builds the lookup URL from the local host constant and hands it to DeviceIdHelper.fetch;
        // no result is kept here.
        String url = ConstantCommon.Host_local + "cityjson?ie=utf-8";
        helper.fetch(url);
    }

    public void setBackgroundRes(int resourceId) {
        // The splash root is looked up on each call, and the request is ignored if the layout has
        // no such view.
        View v = findViewById(R.id.rl_activity_splash);
        if (v != null) {
            v.setBackgroundResource(resourceId);
        }
    }

    private void readOpenHomeFlag() {
        openHomeActivity = getIntent().getBooleanExtra(NetWorkStateReceiver.KeyIsOpenHomeAct, true);
    }

    private void showVersionInfo() {
        TextView viewVersion = findViewById(R.id.text_view_version);
        // When the layout has no version view, ConstantCommon.versionName is not filled here
        // either.
        if (viewVersion != null) {
            ConstantCommon.versionName = getVersionName();
            viewVersion.setText("V" + ConstantCommon.versionName);
        }
    }

    public String getVersionName() {
        // Stays empty if the package lookup throws, in which case the label reads just "V".
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    private void scheduleLoadingTimeout() {
        handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 5000);
    }

    private void showLoading() {
        Logger.debug(tag, "showLoad: ");
        // Looked up only when the 5000 ms timeout fires; the splash layout is expected to contain
        // ll_show_load.
        loadingLayout = findViewById(R.id.ll_show_load);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void initUserAndPay() {
        Logger.debug(tag, "initUserAndPay: ");
        // The previous manager is reset before a new one takes its place, so an earlier instance
        // is released on a repeated run.
        if (loginManager != null) {
            loginManager.reset();
        }
        loginManager = createLoginManager();
        // The chain continues only when this callback reports userId and provinceId.
        loginManager.initPay((userId, provinceId) -> onPayInitResult(userId, provinceId));
    }

    private void onPayInitResult(String userId, String provinceId) {
        // The ids go into ConstantCommon before authentication because requestInitPage later reads
        // them from there; subclasses may override saveUserInfo.
        saveUserInfo(userId, provinceId);
        Logger.debug(tag, "payInitResult: userId = " + ConstantCommon.userId + " ---------- "
                + "provinceId = " + ConstantCommon.provinceId);
        // Hands the next stage to the handler instead of calling authenticate directly from the
        // callback.
        HandlerUtils.sendMessage(handler, MSG_AUTHENTICATE);
    }

    protected void saveUserInfo(String userId, String provinceId) {
        ConstantCommon.userId = userId;
        ConstantCommon.provinceId = provinceId;
    }

    public void authenticate() {
        // Registers the callback through which loginManager reports the result code, the login
        // response and a message; nothing else in this class starts authentication.
        loginManager.setAuthResultCallback((auth, data, message) -> {
            onAuthResult(auth, data, message);
        });
    }

    private void onAuthResult(int result, final LoginInitResponse data, final String message) {
        // The init page is requested whether or not auth succeeded. loggedIn is true only for
        // a non-null response carrying the success code.
        ConstantCommon.auth = result;

        onAuthDone(message);

        if (data != null && data.getCode() == ConstantCode.code_success) {
            AppStatus.loggedIn = true;
        } else {
            AppStatus.loggedIn = false;
        }
        Logger.debug(tag, "authResult: auth = " + result);
        // Forwarding is posted with retryCount as its delay; checkForward then enforces the
        // minimum display time.
        HandlerUtils.sendMessageDelayed(handler, MSG_FORWARD, retryCount);
    }

    /**
     * Subclasses can override this hook; the default ignores the message and only requests the
     * init page.
     */
    protected void onAuthDone(String message) {
        requestInitPage();
    }

    /**
     * 请求主界面要显示的内容
     */
    protected void requestInitPage() {
        // Built entirely from ConstantCommon fields, so the ids stored by saveUserInfo must
        // already be set.
        InitPageRequest request = new InitPageRequest();
        request.setAccessId(ConstantCommon.accessId);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setProject(ConstantCommon.project);
        request.setUserId(ConstantCommon.userId);
        request.setProvince(ConstantCommon.provinceId);
        request.setArea(ConstantCommon.areaCode);
        request.setOrderStatus(ConstantCommon.orderStatus);

        Gson gson = new Gson();
        Logger.debug(tag, "reqInitPage: " + gson.toJson(request));
        // The response arrives independently of MSG_FORWARD, so home receives whatever pageParams
        // holds when goHome runs.
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().page_init(""), request, new BeanResponseCallback(InitPageResponse.class) {
            @Override
            public void onSuccess(Object data) {
                handleResponse((InitPageResponse) data);
            }

            public void handleResponse(InitPageResponse response) {
                ElementVo pageEntity = response.getElement();
                // pageParams is replaced only when the response carries an element; otherwise it
                // keeps its earlier value, which is null if it was never set.
                if (pageEntity != null) {
                    pageParams = new Bundle();
                    pageParams.putString("type", pageEntity.getEleType());
                    pageParams.putString("value", pageEntity.getEleValue());
                }
            }
        });
    }

    protected void checkForward() {
        if (!openHomeActivity) {
            finish();
            return;
        }

        // Keeps the splash up for at least 2000 ms: if authentication finishes 700 ms after
        // onResume, the checks at 700, 1200 and 1700 ms each repost, and the one at 2200 ms goes
        // home.
        long interval = System.currentTimeMillis() - startTime;
        if (interval >= 2000) {
            goHome();

        } else {
            // Removing before posting keeps only one forward check pending.
            handler.removeMessages(MSG_FORWARD);
            handler.sendEmptyMessageDelayed(MSG_FORWARD, 500);
        }
    }

    protected void goHome() {
        // pageParams can still be null here if the init-page response has not arrived or had no
        // element.
        keyHandler.openAction(ActionConstant.action_HomeActivity, pageParams);
        finish();
    }


    /**
     * 获取权限
     */
    String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions still to request in this round; checkPermissions rebuilds it, and each
     * MSG_CHECK_PERMISSION consumes one entry.
     */
    ArrayList<String> pendingPermissions = new ArrayList<>();

    /**
     * Permissions the user refused; they are kept for the activity's lifetime so checkPermissions
     * skips them and the chain can move on.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>();

    protected void checkPermissions() {
        // On API 23 and above, each storage permission that is neither granted nor already refused
        // is added; below 23 the list stays empty and the handler goes straight to user
        // initialization.
        pendingPermissions.clear();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Don't need permissions on API < 23.
        } else {
            for (int i = 0; i < permissions.length; i++) {
                int hasNetPermission = ContextCompat.checkSelfPermission(context, permissions[i]);
                Logger.debug(tag, "checkNetPermissions: " + permissions[i] + " = " + hasNetPermission);
                if (hasNetPermission != PackageManager.PERMISSION_GRANTED && !deniedPermissions.contains(permissions[i])) {
                    pendingPermissions.add(permissions[i]);
                }
            }
        }
        handler.sendEmptyMessage(MSG_CHECK_PERMISSION);
    }

    boolean showRationale;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION:
                    Log.i(tag, "onRequestPermissionsResult: MSG_WRITE_EXTERNAL_STORAGE");
                    // Only the first result is checked, matching the one-permission request.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // When the system will no longer show a rationale, as after the user chose
                        // not to be asked again, the app settings screen opens; otherwise the
                        // permission is recorded in ConstantCommon.mFailList. Either way it joins
                        // deniedPermissions.
                        for (int i = 0; i < permissions.length; i++) {
                            showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                            deniedPermissions.add(permissions[i]);
                            if (!showRationale) {
                                openAppSettings();
                            } else {
                                ConstantCommon.mFailList.add(permissions[i]);
                            }
                        }
                    }
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openAppSettings() {
        // Lollipop and later open the app details screen with package and uid extras.
        // KitKat opens app details; older versions open nothing. Callers here run only on M and
        // later, so only the first branch is reached from the permission path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestedPermissions holds the last permission asked for; if it is still not
            // granted, the splash closes.
            if (ContextCompat.checkSelfPermission(context, requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The login manager is released and every pending message dropped so no stage runs after
        // the activity is gone.
        if (loginManager != null) {
            loginManager.reset();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
