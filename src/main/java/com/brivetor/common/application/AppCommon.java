/*
 * Base Application that prepares shared state before any activity runs. onCreate records a static
 * application context, registers the activity lifecycle listener, fills static constants, runs two
 * default registers, sets the RxJava error handler and log switch, and gives the player fragment
 * its URL resolver. Earlier, below API 21 and outside the async launch process, attachBaseContext
 * may block the main thread while a helper thread starts LoadResActivity and waits for a reply
 * through a Messenger; it then installs MultiDex. The wait and the wake-up share a static lock,
 * and a preference flag records that the wait is done. Memory callbacks clear or trim the Glide
 * cache.
 */
package com.brivetor.common.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.R;
import com.brivetor.common.activity.LoadResActivity;
import com.brivetor.common.artistInfo.DefaultArtistInfoRegister;
import com.brivetor.common.base.ClickLogger;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.media.PlayUrlHelper;
import com.brivetor.common.photowall.DefaultPhotoWallRegister;
import com.brivetor.common.util.AppUtil;
import com.brivetor.library_player.BasePlayFragment;
import com.brivetor.library_player.UrlResolver;

public abstract class AppCommon extends Application {
    private static final String TAG = "AppCommon";

    /**
     * Zero-length array used only as the monitor shared by attachBaseContext and the helper
     * thread's handler.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Assigned in onCreate, so getAppContext returns null before that.
     */
    private static Context appContext;
    private ClickLogger component;
    /**
     * Defaults to true; the lifecycle listener reads it once, on the first created activity.
     */
    private boolean initEnabled = true;

    @Override
    public void onCreate() {
        setTheme(R.style.Transparency);
        super.onCreate();
        Log.i(TAG, "onCreate: 开始应用");
        // Assigned before initComponents because the lifecycle listener and the receivers it
        // registers use getAppContext.
        appContext = this;
        initComponents();
        // createUrlResolver is overridable; the default resolves playback URLs through
        // PlayUrlHelper.
        BasePlayFragment.setUrlResolver(createUrlResolver());
    }

    protected UrlResolver createUrlResolver() {
        return new PlayUrlHelper(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "attachBaseContext: ");
        // 异步启动进程不检查dex优化
        if (!isAsyncLaunchProcess()
                && Build.VERSION.SDK_INT < 21
                && shouldWaitForDexOpt(base)) {
            // Started before the main thread waits, so the helper thread can launch
            // LoadResActivity while this thread is blocked.
            DexOptThread dexOptThread = new DexOptThread(this, base);
            dexOptThread.start();
            synchronized (LOCK) {
                try {
                    // The main thread stays here until the helper thread's handler calls notify
                    // under the same lock.
                    LOCK.wait();       // 等待LoadResActivity通知dex优化完成
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // dex优化完成, 退出线程的Looper
            dexOptThread.quitLooper();
            Log.d("BaseApplication", "dexopt finished. alloc MultiDex.install()");
        }

        setTheme(R.style.Transparency);

        if (Build.VERSION.SDK_INT < 21) {
            // Runs after any wait, and only below API 21, where the platform does not load
            // secondary dex files itself.
            MultiDex.install(this);
        }
    }

    /**
     * Example: manufacturer "Acme" with model "Acme X1" gives "ACME X1"; with model "x1" it gives
     * "ACME x1", where only the manufacturer is uppercased.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace; for example "big  red
     * dog" gives "Big  Red Dog". Other characters are copied unchanged, and null or empty input is
     * returned as is.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        // Passes the current flag through the overridable setter, so a subclass override of
        // setInitEnabled receives it.
        setInitEnabled(initEnabled);

        registerLifecycleCallbacks();
        initStaticParameters();
        DefaultArtistInfoRegister.init();
        DefaultPhotoWallRegister.init();
        // 配置RxJava插件
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(io.reactivex.internal.functions.Functions.emptyConsumer());

        // 设置是否打印日志
        Logger.enabled = TestCommon.LOG_SWITCH;
    }

    public boolean isInitEnabled() {
        return initEnabled;
    }

    protected void setInitEnabled(boolean initEnabled) {
        this.initEnabled = initEnabled;
    }

    protected void initStaticParameters() {
        // Constructing ActionConstant fills the activity and service name constants that the
        // lifecycle listener compares against.
        new ActionConstant(); // 初始化activity，service的名字

        String device = getDeviceName();
        Log.d(TAG, "initStaticParameters: device: " + device);
        if (!TextUtils.isEmpty(device)) {
            // The device flag in ConstantCommon is set from three prefixes of the uppercased
            // device name, and is left unchanged when the name is empty.
            ConstantCommon.isHuawei = device.startsWith("HUAWEI") || device.startsWith("HISILICON") || device.startsWith("EC6108");    // 华为设备
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public ClickLogger getComponent() {
        // Created lazily; the listener's constructor calls this, so the logger exists before the
        // first activity is created.
        if (component == null) {
            component = new ClickLogger(this);
        }
        return component;
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    @Override
    public void onLowMemory() {
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }

    @SuppressLint("InlineApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clears Glide's memory cache fully when the UI is hidden, then passes every level on to
        // Glide's own trimming.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean isAsyncLaunchProcess() {
        Log.i(TAG, "isAsyncLaunchProcess: ");
        String name = AppUtil.getProcessName(this);
        // Processes whose name contains ":async_launch" skip the dex wait in attachBaseContext.
        return name != null && name.contains(":async_launch");
    }

    private boolean shouldWaitForDexOpt(Context ctx) {
        Log.i(TAG, "needWait: ");
        String flag = AppUtil.getDexOptKey(ctx);
        // Defaults to true, so a missing key means the wait is still needed; the helper thread's
        // handler stores false once the wait is over.
        return PreferenceUtil.getBoolean(ctx, flag, true);
    }


    // Async Dalvik优化
    private static class DexOptThread extends Thread {

        private Handler handler;
        private Looper looper;
        private Context application;
        private Context baseContext;

        public DexOptThread(Context application, Context baseContext) {
            this.application = application;
            this.baseContext = baseContext;
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            Log.i(TAG, "run: ");
            // Gives this thread its own looper, so the Messenger's messages reach the handler here
            // rather than the blocked main thread.
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.i(TAG, "handleMessage: ");
                    synchronized (LOCK) {
                        // Wakes attachBaseContext, then stores false under the same key so later
                        // launches skip the wait.
                        LOCK.notify();
                    }
                    PreferenceUtil.putBoolean(application, AppUtil.getDexOptKey(application), false);
                }
            };
            try {
                Messenger mMessenger = new Messenger(handler);
                Intent intent = new Intent(baseContext, LoadResActivity.class);
                // NEW_TASK is needed because the activity is started from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MESSENGER", mMessenger);
                baseContext.startActivity(intent);
                // Runs until quitLooper is called; an exception while starting the activity is
                // swallowed and ends the thread.
                Looper.loop();
            } catch (Exception e) {
            }
        }

        public void quitLooper() {
            // If run has not yet set the looper, nothing is quit.
            if (looper != null) {
                looper.quit();
            }
        }
    }
}
