/*
 * Abstract fragment that plays video through a bound PlayerService. onCreateView starts binding
 * and builds the playback controller, and the connection callback later registers a state listener
 * with the service. A resource code goes to the server as a request, and the PlayResVo it returns
 * supplies the URL. An http or https URL is played directly; any other is handed to the app's
 * PlayUrlLoader, which answers through onPlayUrlResult. Playback goes ahead only while the service
 * is bound, a resource is held, the fragment is visible and the surface exists. Surface creation
 * resumes or advances playback, and surface loss or fragment pause stops and resets the player.
 */
package com.brivetor.common.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.res.user.play.PlayLogAddResponse;
import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.constant.TestPlayUrl;
import com.brivetor.common.url.parse.PlayUrlCallback;
import com.brivetor.common.url.parse.PlayUrlLoader;
import com.brivetor.common.service.play.PlayAboutConstant;
import com.brivetor.common.service.play.PlaybackController;
import com.brivetor.common.service.play.PlaybackControllerImpl;
import com.brivetor.common.service.play.PlayerService;
import com.brivetor.common.service.play.PlayerStateListener;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;

/**
 * 视频播放基类
 */
public abstract class BasePlayFragment extends BaseFragment implements PlayUrlCallback {

    /**
     * Null until onServiceConnected runs, and null again after unbind or disconnect; nearly every
     * method below returns early while it is null.
     */
    public PlayerService playerService;
    public PlayerService.PlayerListener serviceListener;
    /**
     * Current resource, set by handlerPlayResVo and cleared by resetPlayState or an empty URL;
     * restorePlayback, playUrl, addPlayRecord and updatePlayProcess do nothing while it is null.
     */
    public PlayResVo playRes;
    public PlaybackController playbackController;
    /**
     * canPlay requires this to equal user_player_state_play, and resetPlayState puts it back to
     * that value.
     */
    public int playStatus = PlayAboutConstant.user_player_state_play;
    public SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    /**
     * Kept in step with the surface callbacks; canPlay refuses playback while false.
     */
    public boolean surfaceReady = false;
    /**
     * Sent as the resource type in the getPlayRes request.
     */
    protected int resType = 1;
    private int playerType;    //播放器 的类型，设置给playbackController

    /**
     * Derived as getAllTime() * 1000, e.g. 90 becomes 90000; reported to the platform divided back
     * by 1000.
     */
    protected int totalTime;    //单位ms

    protected boolean playFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding is asynchronous, so playerService is still null here and is filled in by
        // serviceConnection.
        bindPlayService();
        playbackController = createPlaybackController();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses, stops, then requests a reset, so no player keeps running while the fragment is
        // out of the foreground.
        suspendPlayer();
        pausePlayer();
        stopPlayer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the bind in onCreateView, so each created view binds once and unbinds once.
        unbindPlayService();
        super.onDestroyView();
    }

    public void bindPlayService() {
        Log.i(TAG, "bindPlayService: activity绑定播放服务");
        Intent intent = new Intent(fragment_activity, PlayerService.class);
        fragment_activity.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    public void unbindPlayService() {
        Log.i(TAG, "unbindService: activity解绑播放服务");
        if (fragment_activity != null) {
            fragment_activity.unbindService(serviceConnection);
        }
        if (playerService != null) {
            // Detaches the listener added in onServiceConnected before the reference is dropped.
            playerService.removeListener(serviceListener);
            playerService = null;
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        Log.i(TAG, "setSurfaceView: 初始化surfaceView");
        this.surfaceView = surfaceView;
        // The callback records surface state so that canPlay and startPlayback know whether a
        // display exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.log(TAG, "surfaceCreated: 创建SurfaceHolder");
                surfaceReady = true;
                surfaceHolder = holder;
                if (playerService != null) {
                    // If the service is not yet connected, the stored holder is still passed later
                    // through requestPlay in startPlayback.
                    playerService.setDisplay(holder);
                }
                // A new surface either resumes the current item or moves on, depending on the
                // service's target state.
                restorePlayback();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.log(TAG, "surfaceChanged: 改变SurfaceHolder");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i(TAG, "surfaceDestroyed: 销毁SurfaceHolder");
                surfaceReady = false;
                surfaceHolder = null;
                if (playerService != null) {
                    // Without a display the player is released rather than left holding the old
                    // surface.
                    playerService.release();
                }
            }
        });
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log(TAG, "onServiceConnected: activity与播放服务已连接");
            // 已经绑定到播放服务，在此进行相关处理
            PlayerService.PlayerBinder myBinder = (PlayerService.PlayerBinder) service;
            // The cast requires the binder to be a PlayerService.PlayerBinder, i.e. the service
            // runs in this process.
            playerService = myBinder.getService();
            serviceListener = createServiceListener();
            playerService.addListener(serviceListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log(TAG, "onServiceDisconnected: activity与播放服务已断开连接");
            playerService.removeListener(serviceListener);
            playerService = null;
        }
    };

    /**
     * Chooses by the service's target state: playing, paused or prepared resumes the item, idle,
     * stopped or released moves to the next one, and any other state does nothing.
     */
    public void restorePlayback() {
        if (playerService == null) {
            return;
        }
        if (playRes == null) {
            return;
        }

        int targetState = playerService.getTargetState(); // 获取目标状态

        if (targetState == PlayerService.STATE_PLAYING || targetState == PlayerService.STATE_PAUSED || targetState == PlayerService.STATE_PREPARED) {
            //继续播放当前节目
            startPlayback();
        } else if (targetState == PlayerService.STATE_IDLE || targetState == PlayerService.STATE_STOPPED || targetState == PlayerService.STATE_RELEASED) {
            playLastAndNextMedia(PlayAboutConstant.play_next_media);
        }
    }

    public void seekToMedia(int seekPosition) {
        Log.i(TAG, "seekToMedia: 父类seekPosition = " + seekPosition);
        if (playerService == null) {
            return;
        }
        // Playback is paused before the seek position is sent.
        suspendPlayer();
        playerService.seekTo(seekPosition);
    }

    public void startPlayback() {
        if (playerService == null) {
            return;
        }

        // Blocked when the user state is not play, the fragment is hidden or no surface exists.
        if (!canPlay()) {
            return;
        }
        playerService.requestPlay(surfaceHolder);
    }

    protected void suspendPlayer() {
        if (playerService == null) {
            return;
        }

        playerService.pausePlayback();
    }

    public void pausePlayer() {
        if (playerService == null) {
            return;
        }
        playerService.stopPlayback();
    }

    public void stopPlayer() {
        if (playerService == null) {
            return;
        }
        playerService.requestReset();
    }

    /**
     * Needs a bound service, a current resource, a visible fragment and an activity with
     * playEnabled set; otherwise the URL is dropped silently.
     */
    public void playUrl(String url) {
        if (playerService == null) {
            return;
        }
        if (playRes == null) {
            return;
        }
        if (!(fragmentVisible) || !(fragment_activity.playEnabled)) {
            return;
        }

        try {
            // The player is created only on first use; later calls reset the existing one before
            // loading the new source.
            if (playerService.getPlayer() == null) {
                // 创建播放器
                playerService.createPlayer(createMediaPlayer());
            } else {
                // 重置播放器
                stopPlayer();
            }
            // 设置视频播放路径

            playerService.setSourceData(url);
        } catch (Exception e) {
            // Failures are only logged, so the caller is not told the URL did not play.
            Log.e(TAG, "playUrl: 播放失败 url = " + url, e);
        }
    }


    public boolean canPlay() {
        return (playStatus == PlayAboutConstant.user_player_state_play) && (fragmentVisible) && (surfaceReady);
    }

    /**
     * Resets state, asks the controller which position the direction leads to, then plays that
     * position.
     */
    public void playLastAndNextMedia(int switchover_media) {
        resetPlayState();
        Log.i(TAG, "playLastAndNextMedia: 播放上一首或下一首 switchover_media = " + switchover_media);
        int position = playbackController.getSwitchPosition(switchover_media);
        playAppointMedia(position);
    }

    public void playAppointMedia(int position) {
        // Runs even when reached from playLastAndNextMedia, so the reset happens twice on that
        // path.
        resetPlayState();
        Log.i(TAG, "playAppointMedia: 播放指定视频 position = " + position);
        playbackController.playPosition(position);
    }

    public void resetPlayState() {
        // Order is pause, restore the play state, drop the resource, stop, then reset, leaving no
        // item held before a new one is requested.
        suspendPlayer();
        playStatus = PlayAboutConstant.user_player_state_play;
        if (playRes != null) {
            playRes = null;
        }
        pausePlayer();
        stopPlayer();
    }

    public void addPlayRecord() {
        Logger.log(TAG, "addPlayRecord: ");
        if (playRes == null) {
            return;
        }
        if (playerService == null) {
            return;
        }

        //通知平台,播放过该影片
        UserStoreProcess process = new UserStoreProcess(context);
        // totalTime goes over in seconds, e.g. 90000 ms is sent as 90.
        process.addUserPlayLog(
                playRes.getCode(),
                1,
                ConstantCommon.userId,
                0,
                totalTime / 1000,
                ConstantCommon.project,
                ConstantCommon.entryId,
                new ResponseCallback(PlayLogAddResponse.class) {
                    @Override
                    public void onSuccess(Object object) {
                        handlePlayLogAdd((PlayLogAddResponse) object);
                    }

                    public void handlePlayLogAdd(PlayLogAddResponse bean) {
                        Logger.log(TAG, "添加播放记录：历史播放，播放日记");
                    }
                }

        );
    }

    //通知平台当前的播放进度
    public void updatePlayProcess() {
        if (playRes == null) {
            return;
        }
        if (playerService == null) {
            return;
        }

        // Position in ms; anything under one second is not reported, and 65432 would be sent as
        // stopTime 65.
        int position = (int) playerService.getCurrentPosition();
        if (position < 1000) {
            return;
        }
        int stopTime = position / 1000;
        int allTime = totalTime / 1000;

        if (playbackController != null) {
            // Also records the stop time on the controller's current item.
            playbackController.getCurrentItem().setProcess(stopTime);
        }

        UserStoreProcess process = new UserStoreProcess(context);
        process.updatePlayProcess(
                playRes.getCode(),
                1,
                ConstantCommon.userId,
                stopTime,
                allTime,
                new ResponseCallback(Response.class) {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((Response) object);
                    }

                    public void handleResponse(Response bean) {
                        Logger.log(TAG, "更新播放进度成功 stopTime2 = " + stopTime + ",   allTime2 = " + allTime);
                    }
                },
                false);

    }


    public void playResource(ResVo resVo) {
        if (resVo == null) {
            return;
        }
        requestPlayRes(resVo.getCode());
    }

    /**
     * Only a response whose code equals code_success continues to handlerPlayResVo; any other code
     * is logged and dropped.
     */
    protected void requestPlayRes(String playResCode) {
        PlayInfoProcess process = new PlayInfoProcess(context);
        process.getPlayRes(
                playResCode, resType, ConstantCommon.userId,
                new ResponseCallback(PlayResResponse.class) {
                    @Override
                    public void onSuccess(Object object) {
                        handlePlayRes((PlayResResponse) object);
                    }

                    public void handlePlayRes(PlayResResponse bean) {
                        Logger.log(TAG, "onSuccess: 获取资源播放地址成功bean.getCode() = " + bean.getCode());
                        if (bean.getCode() == ConstantCode.code_success) {
                            handlerPlayResVo(bean.getPlayres());
                        }
                    }
                },
                false);
    }

    /**
     * 请求播放资源返回，处理playResVo
     */
    public void handlerPlayResVo(PlayResVo playRes) {
        if (playRes == null) {
            ToastUtil.showText(AppCommon.getAppContext(), "没有该视频资源");
            return;
        }
        // Stored first because updateTotalTime reads the field, not the parameter.
        this.playRes = playRes;
        updateTotalTime();
        // After totalTime has been read, the stored allTime is rewritten multiplied by 1000.
        playRes.setAllTime(playRes.getAllTime() * 1000);

        // When the test flag is set, the server URL is replaced by a fixed sample URL.
        if (TestCommon.IsVideoPlayUrl) {
            playRes.setPlayurl(TestPlayUrl.textPlayUrl_mp4);
        }

        String realUrl = playRes.getPlayurl();
        Log.i(TAG, "handlerPlayResVo: 对播放路径是否为空，进行处理");
        if (TextUtils.isEmpty(realUrl)) {
            // With more than one item in the list the next one is tried; otherwise the user is
            // only told there is no resource.
            if (playbackController.getPlayList() != null && playbackController.getPlayList().getDataList().size() > 1) {
                ToastUtil.showTextRes(context, R.string.playNext_because_play_error);
                playLastAndNextMedia(PlayAboutConstant.play_next_media);
            } else {
                ToastUtil.showTextRes(AppCommon.getAppContext(), R.string.none_play_res);
            }
            // Cleared so the guards in the playing and reporting methods treat this item as
            // absent.
            this.playRes = null;
        } else {
            dispatchPlayUrl(realUrl);
        }
    }

    private void updateTotalTime() {
        if (playRes == null) {
            return;
        }
        totalTime = playRes.getAllTime() * 1000;
    }

    public void dispatchPlayUrl(String realUrl) {
        //http地址直接播放
        if (realUrl.contains("http://") || realUrl.contains("https://")) {
            playUrl(realUrl);
        } else {
            //对非http地址进行转换，回调播放路径
            PlayUrlLoader loader = ((AppCommon) AppCommon.getAppContext()).getPlayUrlLoader();
            // Without a loader, a URL that is not http or https is never played, and no message is
            // shown.
            if (loader == null) {
                return;
            }
            // This fragment is the callback, so the result returns through onPlayUrlResult.
            loader.load(realUrl, this);
        }
    }

    @Override
    public void onPlayUrlResult(String realPlayUrl) {
        playUrl(realPlayUrl);
    }

    public PlayerAbs createMediaPlayer() {
        return new MediaPlayer_M(context);
    }

    public PlayerService.PlayerListener createServiceListener() {
        return new PlayerStateListener(this);
    }

    public PlaybackController createPlaybackController() {
        // The fixed player type is stored in playerType and passed on to the controller.
        playerType = 7;
        return new PlaybackControllerImpl(context, new Handler(), this, playerType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped here; onCreateView builds a new controller when the view is created again.
        playbackController = null;
    }

}
