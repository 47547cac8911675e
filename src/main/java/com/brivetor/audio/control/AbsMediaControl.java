/*
 * Base class for playback control screens that share one MediaServiceActivity and one
 * MediaServicePlayer. updateControl first re-reads the current resource from the player, then runs
 * the subclass UI hooks in a fixed order, and ends with startWhileUpdate, which a subclass may use
 * to schedule time refreshes. Each call to updateTimeUi runs the free-trial gate: when checkAuth
 * fails, the control pauses and opens the pay page. After that, the isGOPayActivity flag stops
 * onResume from restarting playback. The favorite toggle sends an add or delete request, and the
 * shared callback flips the cached flag and shows a toast.
 */
package com.brivetor.audio.control;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.brivetor.audio.R;
import com.brivetor.audio.act.MediaServiceActivity;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;

public abstract class AbsMediaControl implements IMediaControl {
    /**
     * Subclasses declare their own TAG field, so every log line written by this class's methods
     * carries "AbsMediaControl".
     */
    private String TAG = "AbsMediaControl";
    private ImageView ivToast;
    private View inflate;
    protected MediaServiceActivity mActivity;
    protected MediaServicePlayer mediaServicePlayer;
    protected ResVoAll mCurrentResVo;
    // pause 后不更新时间
    protected boolean isOnResume;
    protected boolean isShowControl;
    /**
     * Only written in the shown code: MenuDetailAudioControl's pause replaces its contents with
     * its loop message code.
     */
    protected ArrayList<Integer> msg = new ArrayList<>();
    /**
     * Created on the first favorite request and reused for every later one.
     */
    private UserStoreProcess userStoreProcess;

    public boolean isGOPayActivity() {
        return isGOPayActivity;
    }

    /**
     * Private and only ever set to true in this class, so once the pay page has been opened,
     * onResume no longer restarts playback.
     */
    private boolean isGOPayActivity;

    public AbsMediaControl(MediaServiceActivity activity, MediaServicePlayer mediaServicePlayer) {
        this.mActivity = activity;
        this.mediaServicePlayer = mediaServicePlayer;
    }

    @Override
    public void msgReqUrlFromId() {
        Logger.debug(TAG, "msgReqUrlFromId: ");
        updateControl();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume: ");
        // Set before updateControl so the time refresh started at the end of that call is not
        // skipped.
        isOnResume = true;
        if (!isGOPayActivity()) {
            start();
        }
        // Runs after start(), so the play/pause icon and indicators read the state after play()
        // was requested.
        updateControl();
    }

    private void start() {
        if (mediaServicePlayer != null) {
            mediaServicePlayer.play();
        }
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "pause: " + isOnResume);
        isOnResume = false;
    }

    @Override
    public void updateTimeUi() {
        if (!checkAuth()) {
            showGoPayDialog();
        }
    }

    private void showGoPayDialog() {
        // Calls the overridable pause(), so the effect depends on the subclass: the menu control
        // only clears isOnResume, while the screen control pauses the player itself.
        pause();
        isGOPayActivity = true;
        new ActivityNavigator(mActivity).openAction(ActionConstant.action_PayActivity);
    }

    /**
     * 未授权且非免费资源时，只允许播放前 15 秒
     */
    protected boolean checkAuth() {
        if (mediaServicePlayer == null) {
            return true;
        }
        if (mediaServicePlayer.getFreeFlag() > 0) {
            return true;
        }
        if (ConstantCommon.auth >= 1) {
            return true;
        }
        long currentDuration = mediaServicePlayer.getCurrentDuration();
        // Multiplied by 1000 so the total, in seconds, can be compared with the millisecond
        // position. Example: getAllTime() of 200 gives 200000.
        long allTime = mediaServicePlayer.getPlayResVo().getAllTime() * 1000;
        // Example with no free flag and auth 0: at 10000 ms the check passes, and it also passes
        // whenever the state is not 4. At 20000 ms while in state 4 it fails, and updateTimeUi
        // opens the pay page.
        return currentDuration < 15000L || currentDuration > allTime || mediaServicePlayer.getPlayState() != 4;
    }

    /**
     * 更新UI
     */
    @Override
    public void updateControl() {
        Logger.debug(TAG, "updateControl: ");
        // Must run first, because the collect and name hooks read mCurrentResVo.
        updateResVo();
        updateCollectUi();
        updateScTvNameUi();
        updatePlayOrPauseUi();
        updateCirculationUi();
        updateIconUi();
        updateVocalTract();
        // Last step; a subclass starts its recurring time refresh here.
        startWhileUpdate();
    }

    @Override
    public void updateResVo() {
        if (null == mediaServicePlayer) {
            return;
        }
        this.mCurrentResVo = mediaServicePlayer.getResVoAll();
    }

    @Override
    public void updateCollectState() {
        if (null == mCurrentResVo) {
            return;
        }
        // A flag of 1 means the item is now favorited, so the toast shows the added image; any
        // other value shows the cancelled image.
        if (mCurrentResVo.getFlag() == 1) {
            setToastOne(R.mipmap.add_collect);
        } else {
            setToastOne(R.mipmap.cancel_collect);
        }
        updateCollectUi();
    }

    protected abstract void startWhileUpdate();

    protected void updateVocalTract() {

    }

    protected void updateIconUi() {

    }

    /**
     * 更新底部播放或者暂停的icon
     */
    protected abstract void updatePlayOrPauseUi();

    /**
     * 返回更新后的ICON资源，返回为-1则不提示
     */
    protected abstract Integer updateCirculationUi();

    /**
     * 更新收藏的UI
     */
    @Override
    public abstract void updateCollectUi();

    /**
     * 底部显示的歌手名字
     */
    @Override
    public abstract void updateScTvNameUi();


    @Override
    public void setShowControl(boolean showControl) {
        isShowControl = showControl;
    }

    /**
     * 收藏状态，可操作
     */
    public void reqAddCollect() {
        // The flag chooses the request: 0 sends an add, and any other value sends a delete of that
        // single code. Both requests use the same callback.
        int resType = mediaServicePlayer.getResType();
        if (mCurrentResVo == null) {
            return;
        }
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(mActivity);
        }
        if (mCurrentResVo.getFlag() == 0) {
            userStoreProcess.addUserStore(mCurrentResVo.getCode(), resType, ConstantCommon.userId, updateCollectStringCallback, false);
        } else {
            userStoreProcess.delUserStore(new String[]{mCurrentResVo.getCode()}, resType, ConstantCommon.userId, updateCollectStringCallback, false);
        }
    }

    protected ResponseCallback updateCollectStringCallback = new ResponseCallback<StoreAddResponse>(StoreAddResponse.class) {

        @Override
        public void onSuccess(StoreAddResponse response) {
            // The success code and two specific error codes are all treated as a completed change,
            // and any other code leaves the flag and UI as they were.
            if (response.getCode() == ConstantCode.code_success || response.getCode() == ConstantCode.code_error_20000001 || response.getCode() == ConstantCode.code_error_20000002) {
                // abs(flag - 1) toggles between 0 and 1. Example: 0 becomes 1 after an add, and 1
                // becomes 0 after a delete.
                mCurrentResVo.setFlag(Math.abs(mCurrentResVo.getFlag() - 1));
                updateCollectState();
            }
        }
    };

    protected void setToastOne(@DrawableRes int resID) {
        // The toast layout is inflated once and cached, so each call only swaps the image
        // background and shows the same view again.
        if (null == inflate) {
            inflate = LinearLayout.inflate(mActivity, R.layout.toast_show_one, null);
        }
        if (null == ivToast) {
            ivToast = (ImageView) inflate.findViewById(R.id.iv_toast);
        }
        ivToast.setBackgroundResource(resID);
        ToastUtil.showCustom(mActivity, inflate);
    }

    protected void findView() {

    }

    @Override
    public void msgPrepared() {

    }

    @Override
    public void msgCompletion() {

    }

    @Override
    public void msgPlayInfo(int what, int extra) {

    }

    @Override
    public void msgBufferingUpdate(int percent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setGIF() {

    }
}
