/*
 * Checks a version service for a newer app package and, when one applies, shows an update dialog
 * or reports the result to a callback, then downloads and installs the package.
 * checkUpdateWithCallback requests the version list. Its success handler filters on the last
 * entry's file name and calls hasNewerVersion, which records latestVersion and mustUpdate in
 * fields and applies a once-per-day limit. Accepting the dialog runs startDownload and
 * downloadApk, which keep a wake lock and a progress dialog until the download ends.
 */
package com.brivetor.common.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.dr.iptv.msg.res.apk.ApkVersionResponse;
import com.dr.iptv.msg.vo.ApkVersionVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.utils.DateUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.base.ClickLogger;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.util.FileUtils;
import com.brivetor.common.view.dialog.UpdateApkDialog;
import com.brivetor.process.ApkVersionProcess;
import com.brivetor.process.constant.Okhttps_host;
import com.brivetor.process.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 开启时调用checkUpdate方法自动检测应用更新<br>
 * 在需要检测更新的页面构建ApkUpdater apkUpdater=new ApkUpdater(context);<br>
 * apkUpdater.checkUpdate();
 */
public class ApkUpdater {
    /**
     * Weak so the updater does not keep the Context alive; every use goes through get(), which
     * returns null after collection.
     */
    private WeakReference<Context> contextRef;
    private ProgressDialog progressDialog;
    private PowerManager.WakeLock wakeLock;
    private String apkUrl;
    //当前版本号的versionCode
    private int currentVersionCode;
    private ApkVersionResponse versionResponse;
    //记录最高的一个版本号的versionCode
    private int maxVersionCode;
    /**
     * Set once any entry is marked mandatory and never cleared. It lifts the daily limit, blocks
     * Back on the dialog and makes the progress dialog non-cancellable.
     */
    private boolean mustUpdate;
    private UpdateApkDialog updateDialog;
    private ApkVersionVo latestVersion;
    private String channel;
    // A check that the user asks for (About us) is not held to once a day.
    private boolean force;

    public ApkUpdater(Context context) {
        super();
        this.contextRef = new WeakReference<Context>(context);
    }

    public ApkUpdater(Context context, boolean force) {
        this(context);
        this.force = force;
    }

    /**
     * 自动检测更新
     */
    public void checkUpdate() {
        checkUpdateSilently();
    }

    private void checkUpdateSilently() {
        checkUpdateWithCallback(null);
    }

    /**
     * 自动检测更新并返回结果回调
     */
    public void checkUpdateWithCallback(final UpdateCallback callback) {
        // With the test flag on, version 1 is sent instead of the installed versionCode.
        if (TestCommon.ISUpdateApk)
            currentVersionCode = 1;
        else
            currentVersionCode = getVersionCode(contextRef.get());

        // The channel name comes from the application's UMENG_CHANNEL meta-data and is sent with
        // the request.
        channel = new ClickLogger(null).readMetaData(contextRef.get().getApplicationContext(), "UMENG_CHANNEL");

        ApkVersionProcess apkVersionProcess = new ApkVersionProcess();
        apkVersionProcess.apkversionGet(ConstantCommon.project, ConstantCommon.nodeCode, channel, currentVersionCode, new BeanResponseCallback<ApkVersionResponse>(ApkVersionResponse.class) {
            @Override
            public void onSuccess(ApkVersionResponse response) {
                versionResponse = response;
                List<ApkVersionVo> infos = versionResponse.getListApkversion();
                boolean isAllow = false;
                if (infos != null && infos.size() > 0) {
                    // Only the list's last entry is checked: its file name must equal the fixed
                    // name, ignoring case, or no update is offered.
                    String fileName = infos.get(infos.size() - 1).getApkFileName();
                    if (fileName != null && fileName.equalsIgnoreCase("LXYY_v"))
                        isAllow = true;
                }
                // hasNewerVersion is evaluated before isAllow, so it updates latestVersion,
                // mustUpdate and the saved check time even when the file name test failed.
                if (hasNewerVersion() && isAllow) {
                    // Without a callback the dialog is shown directly; with one, the caller only
                    // learns true or false and no dialog appears.
                    if (callback == null) {
                        showUpdateDialog();
                    } else {
                        callback.onCheckResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onCheckResult(false);
                    }
                }
            }
        });
    }

    /**
     * Returns the installed package's versionCode, or 0 if the lookup throws.
     */
    public static int getVersionCode(Context mContext) {
        int versionCode = 0;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode ;
            System.out.println(versionCode + " " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 携带信息中是否有比本地版本更新的版本号
     * 同时更新latestVersion和mustUpdate
     *
     * @return 有更新的版本号则返回true，否则返回false
     */
    private boolean hasNewerVersion() {
        if (versionResponse == null) {
            return false;
        }
        if (versionResponse.getListApkversion() == null || versionResponse.getListApkversion().size() == 0) {
            return false;
        }
        // Keeps the entry with the highest positive versionCode as latestVersion; entries with
        // code 0 or below are ignored for that but may still set mustUpdate.
        for (int i = 0; i < versionResponse.getListApkversion().size(); i++) {
            ApkVersionVo apkVersionVo = versionResponse.getListApkversion().get(i);
            int versionCode = apkVersionVo.getVersionCode();
            if (versionCode > 0) {
                if (versionCode > maxVersionCode) {
                    maxVersionCode = versionCode;
                    latestVersion = apkVersionVo;
                }
            }
            if (apkVersionVo.isMustUpdate()) {
                mustUpdate = true;
            }
        }

        // The result never compares maxVersionCode with currentVersionCode: it is true whenever
        // the list is non-empty, unless the daily limit below applies.
        if (!mustUpdate && !force) {
            try {
                SPUtils spUtils = new SPUtils(contextRef.get());
                String currentDateTime = DateUtil.formatDate(System.currentTimeMillis());
                String lastUpdateTime = spUtils.getCurrentDataTime("");
                // The new time is saved before the comparison, so the first non-forced check of a
                // day passes and any later one that day returns false. For example, two checks a
                // few hours apart on one day give true, then false.
                spUtils.saveCurrentDataTime(currentDateTime);
                if (DateUtil.isToday(lastUpdateTime)) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private void showUpdateDialog() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        updateDialog = new UpdateApkDialog(context, latestVersion, R.style.BaseDialog);
        updateDialog.setOnListener(new UpdateApkDialog.OnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOK() {
                startDownload();
            }
        });
        // For a mandatory update the Back key is consumed, so Back cannot dismiss the dialog.
        if (mustUpdate) {
            updateDialog.setMustUpdate(mustUpdate);
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (mustUpdate) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        updateDialog.show();
    }

    /**
     * 选择更新版本，并下载
     */
    private void startDownload() {
        // The download URL is the file host prefix joined directly with the entry's apkPath, with
        // no separator added.
        apkUrl = Okhttps_host.Host_file + latestVersion.getApkPath();
        downloadApk(apkUrl);
    }

    /**
     * 下载apk
     */
    private void downloadApk(final String apkUrl) {
        String fileName = FileUtils.getFileName(apkUrl);
        File file = FileUtils.getStorageDir(contextRef.get()).getAbsoluteFile();
        // The package is saved into a Downloads folder under the FileUtils storage directory,
        // under the name FileUtils.getFileName derives from the URL.
        File apkFile = new File(file, Environment.DIRECTORY_DOWNLOADS);
        OkHttpUtils.get().url(apkUrl).build().execute(new FileCallBack(apkFile.getAbsolutePath(), fileName) {
            @Override
            public void onResponse(File file, int id) {
                // Releases the wake lock and closes the progress dialog before installing.
                releaseAndDismiss();
                // 下载完更改安装包的权限
                makeExecutable(file);
                // chmod 755 is applied to the file, its folder and that folder's parent, each as a
                // separate process that is not waited on.
                makeExecutable(file.getParentFile());
                makeExecutable(file.getParentFile().getParentFile());
                FileUtils.installApk(contextRef.get(), file);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // onBefore creates the wake lock and the progress dialog, so they exist for
                // inProgress and the completion handlers.
                showDownloadProgress();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage(contextRef.get(), e.getMessage());
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                if (progressDialog != null) {
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMax(100);
                    // progress is a fraction scaled to percent, so 0.42 becomes 42 of 100.
                    progressDialog.setProgress((int) (100 * progress));
                }
            }
        });
    }

    private void makeExecutable(File file) {
        String[] shell = {"chmod", "755", file.getAbsolutePath()};
        ProcessBuilder builder = new ProcessBuilder(shell);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseAndDismiss() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 下载apk过程中显示的progressDialog
     */
    private void showDownloadProgress() {
        PowerManager pm = (PowerManager) contextRef.get().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off, so the download
        // continues.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressDialog = new ProgressDialog(contextRef.get());
        progressDialog.setMessage("正在下载");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(!mustUpdate);
        progressDialog.show();
    }

    public interface UpdateCallback {
        void onCheckResult(boolean hasNewVersion);
    }

}
