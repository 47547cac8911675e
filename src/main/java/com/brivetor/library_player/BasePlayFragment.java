/*
 * Base fragment for video playback that ties a PlayerManager, a ResListController and a
 * SurfaceView together. A play request runs through requestPlayRes, handlePlayRes and
 * handleMediaUrl, optionally through the shared UrlResolver, and ends in setMediaSource.
 * setMediaSource hands the URL to the player only when its token equals the list controller's play
 * count and the surface is ready; otherwise the URL waits in mediaUrl for the next surfaceCreated.
 * Destroying the surface releases the player, and a later surface restores playback from the
 * player state. Play history is reported with addPlayLog, and updatePlayProgress sends only after
 * that add has succeeded.
 */
package com.brivetor.library_player;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.res.user.play.PlayLogAddResponse;
import com.dr.iptv.msg.res.user.play.PlayProcessUpdateResponse;
import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.library_player.player.PlayerListener;
import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.library_player.player.PlayerResController;
import com.brivetor.library_player.player.ResListController;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.UserPlayProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;

import java.util.Map;

/**
 * 公共封装播放基类
 */
public abstract class BasePlayFragment extends BaseFragment {
    //做适配处理
    public static UrlResolver urlResolver;
    //公共播放数据
    public PlayerManager playerController;
    /**
     * Created on the first setMediaSource that reaches the player and reused afterwards, even
     * after onCreateView builds a new PlayerManager.
     */
    public PlayerManager.PlayerCallback playerCallback;
    public ResListController playListManager;
    /**
     * The last URL given to setMediaSource, kept even when the token is stale or the surface is
     * missing. surfaceCreated and restorePlayback reuse it.
     */
    public String mediaUrl;

    /**
     * canPlayNow allows starting only while this is 10, and resetPlayback sets it back to 10.
     */
    public int playStatus = 10;

    /**
     * Passed as the resource type to getPlayRes.
     */
    public int resourceType = 1;

    /**
     * -1 means no page key has been seen yet. Across calls, minPosition only moves down and
     * maxPosition, starting at 0, only moves up.
     */
    private int minPosition = -1;
    private int maxPosition;

    /**
     * The first surfaceCreated only sets a URL that arrived before it; later ones restore playback,
     * because surfaceDestroyed released the player.
     */
    private boolean skipFirstSurface = true;
    /**
     * Handed to PlayerResController in createPlayListManager.
     */
    protected int mediaType = 7;

    public SurfaceHolder surfaceHolder;
    //标记surfaceHolder是否可用
    public boolean surfaceReady = false;
    /**
     * Set by handlePlayRes with allTime already in milliseconds and cleared by resetPlayback.
     * While it is null, the play-log methods do nothing and getCurrentTime returns 0.
     */
    public PlayResVo playResVo;
    /**
     * Holds the ids from a successful add; updatePlayProgress needs them, and addPlayLog clears
     * them first.
     */
    public PlayLogAddResponse playLogResponse;

    /**
     * Resolver results come back here with the token they were issued with, so setMediaSource can
     * drop stale ones.
     */
    PlayUrlCallback urlCallback = new PlayUrlCallback() {
        @Override
        public void onPlayUrl(String playUrl, int token) {
            setMediaSource(playUrl, token);
        }
    };
    /**
     * While true, loadPreviousPage does nothing.
     */
    private boolean previousLoadBlocked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before super so the controllers exist once the view does; it relies on context,
        // which onCreate sets. Each new view builds a fresh PlayerManager and list controller.
        initPlayer();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * BasePlayFragment初始化
     */
    public void initPlayer() {
        Log.i(tag, "initPlayerManager: 初始化播放相关的类");
        playerController = new PlayerManager(context);
        playListManager = createPlayListManager();
    }

    /**
     * 设置surfaceview
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        Log.i(tag, "setSurfaceView: 初始化surfaceView");
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.log(tag, "surfaceCreated: 创建SurfaceHolder");
                surfaceReady = true;
                surfaceHolder = holder;
                // 每次创建了新的surfaceview需重新设置
                if (playerController != null) {
                    playerController.setDisplay(surfaceHolder);
                }

                if (skipFirstSurface) {
                    skipFirstSurface = false;
                    if (!TextUtils.isEmpty(mediaUrl) && playListManager != null) {
                        setMediaSource(mediaUrl, playListManager.getPlayCount());
                    }
                } else {
                    restorePlayback();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.log(tag, "surfaceChanged: width = " + width + ", height = " + height + ", SurfaceHolder format = " + format);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i(tag, "surfaceDestroyed: 销毁SurfaceHolder");
                // surfaceReady is cleared first, so canPlayNow and setMediaSource stop using this
                // surface.
                surfaceReady = false;
                if (playerController != null) {
                    playerController.release();
                }
                surfaceHolder = null;
            }

        });
    }

    /**
     * surface重新创建后根据播放器状态恢复播放
     */
    public void restorePlayback() {
        if (playerController == null) return;
        int status = playerController.getState();

        // A player that had reached prepared, started or paused is only restarted, and only if
        // canPlayNow allows it. One that is idle, stopped or released gets mediaUrl again with the
        // current play count as its token, so the token check in setMediaSource passes. Any other
        // state does nothing.
        if (status == PlayerManager.STATE_STARTED
                || status == PlayerManager.STATE_PAUSED
                || status == PlayerManager.STATE_PREPARED) {

            startPlayer();

        } else if (status == PlayerManager.STATE_IDLE
                || status == PlayerManager.STATE_STOPPED
                || status == PlayerManager.STATE_RELEASED) {

            if (!TextUtils.isEmpty(mediaUrl) && playListManager != null) {
                setMediaSource(mediaUrl, playListManager.getPlayCount());
            } else {
                // Without a URL, the list is reloaded at getNavigatedPosition(2).
                playPrevOrNext(2);
            }

        }
    }

    /**
     * 先暂停，再设置播放进度
     */
    public void seekTo(final int seekPosition) {
        Log.i(tag, "seekToMedia: 父类seekPosition = " + seekPosition);
        if (playerController == null) return;
        // Playback stays paused after the seek; a caller that wants it running must call
        // startPlayer.
        pausePlayback();
        playerController.seekTo(seekPosition);

    }

    /**
     * 满足播放条件时开始播放
     */
    public void startPlayer() {
        if (playerController == null) return;
        if (canPlayNow()) {
            playerController.start();

        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (playerController == null) return;
        playerController.pause();
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (playerController == null) return;
        playerController.stop();
    }

    /**
     * 重置播放器
     */
    public void releasePlayer() {
        if (playerController == null) return;
        playerController.resetPlayer();
    }

    /**
     * 设置播放器播放地址
     *
     * @param url   播放地址（token匹配且surface可用时才设置到播放器）
     * @param token 播放请求序号
     */
    public void setMediaSource(String url, int token) {
        Log.i(tag, "setMediaSourceData: token = " + token);
        mediaUrl = url;
        // A token that differs from getPlayCount marks an answer to an older request, and the
        // method returns without touching the player. Example: if getPlayCount returns 2, a URL
        // delivered with token 1 is not played.
        if (playListManager == null || playListManager.getPlayCount() != token) {
            return;
        }
        // Without a ready surface the URL only waits in mediaUrl until the next surfaceCreated.
        if (!(surfaceHolder != null && surfaceReady)) return;
        if (playerController == null) return;
        try {
            // The player object and the callback are built lazily and kept. Display and source are
            // set on every call, so a recreated surface is picked up.
            if (playerController.getPlayer() == null) {
                playerController.createPlayer(createPlayer());
            }
            if (playerCallback == null) {
                playerCallback = createPlayerCallback();
            }
            playerController.setPlayerCallback(playerCallback);
            playerController.setDisplay(surfaceHolder);
            playerController.setSourceData(mediaUrl);

        } catch (Exception ex) {
            // Exceptions are printed and swallowed; the caller gets no signal.
            ex.printStackTrace();
        }

    }

    /**
     * 播放视频列表当前翻页数据
     */
    public void loadMediaList(String type, String value, int currentPosition) {
        //播放前重置播放器
        resetPlayback();
        // playListManager must be set, because it is used here without a null check.
        playListManager.requestAndPlay(type, value, currentPosition);
    }

    /**
     * 是否可以开始播放
     */
    public boolean canPlayNow() {
        // All three conditions must hold: the status gate, the fragment resumed and the surface
        // ready.
        return playStatus == 10 && resumed && surfaceReady;
    }

    /**
     * 相对于当前视频的上一首或下一首的播放
     */
    public void playPrevOrNext(int switchoverMedia) {
        Log.i(tag, "playLastAndNextMedia: 播放上一首或下一首 switchover_media = " + switchoverMedia);
        // The argument goes to getNavigatedPosition, whose result is the list position that is
        // loaded.
        loadMediaList(playListManager.getType(), playListManager.getValue(), playListManager.getNavigatedPosition(switchoverMedia));
    }

    /**
     * 指定播放列表中某个视频位置的播放
     */
    public void playAtPosition(int position) {
        Log.i(tag, "playAppointMedia: 播放指定视频 position = " + position);
        loadMediaList(playListManager.getType(), playListManager.getValue(), position);
    }


    /**
     * 重置播放器所有状态，重新播放时使用
     */
    public void resetPlayback() {
        // Pause and stop run before the reset. Clearing playResVo keeps play logging and
        // getCurrentTime inactive until the next handlePlayRes.
        pausePlayback();
        playStatus = 10;
        playResVo = null;
        stopPlayback();
        releasePlayer();
    }


    /**
     * 播放记录ADD
     */
    public void addPlayLog() {
        // Cleared before anything else, even when the method returns early below, so progress
        // updates stop until this new add succeeds.
        playLogResponse = null;
        if (playResVo == null) return;
        if (playerController == null) return;

        // getCurrentTime is in milliseconds; dividing by 1000 gives whole seconds, for example
        // 95400 ms becomes 95.
        int allTime = getCurrentTime() / 1000;
        String addFlag = "";
        // addFlag is the list value only for menu or album lists, and empty otherwise.
        if (playListManager != null &&
                (ResTypes.menuResType.equals(playListManager.getType())
                        || ResTypes.albumType.equals(playListManager.getType()))) {
            addFlag = playListManager.getValue();
        }

        new UserPlayProcess().addUserPlayLog(playResVo.getCode(), 1,
                ConstantValue.userId, 0, allTime,
                ConstantValue.project, addFlag, ConstantValue.nodeCode, ConstantValue.entryId, "",
                new BeanResponseCallback<PlayLogAddResponse>(PlayLogAddResponse.class) {
                    @Override
                    public void onSuccess(final PlayLogAddResponse playLogAddResponse) {
                        onPlayLogAdded(playLogAddResponse);
                    }

                    public void onPlayLogAdded(final PlayLogAddResponse playLogAddResponse) {
                        // Only a success code stores the response. Any other code leaves
                        // playLogResponse null, so updatePlayProgress keeps returning early.
                        if (playLogAddResponse.getCode() == ConstantCode.code_success) {
                            Log.i(tag, "添加播放记录成功：playLogAddResponse.getPlayhisId() = " + playLogAddResponse.getPlayhisId());
                            Log.i(tag, "添加播放记录成功：playLogAddResponse.getPlaylogId() = " + playLogAddResponse.getPlaylogId());
                            playLogResponse = playLogAddResponse;
                        }
                    }
                });
    }

    /**
     * 播放记录UPDATE
     */
    public void updatePlayProgress() {
        if (playResVo == null) return;
        if (playerController == null) return;
        if (playLogResponse == null) {
            return;
        }
        // Positions under one second are not reported. Example: 83500 ms becomes stopTime 83, and
        // allTime is likewise in seconds from getCurrentTime.
        int stopTime = (int) playerController.getCurrentPosition();

        if (stopTime < 1000) return;
        stopTime = stopTime / 1000;
        final int finalStopTime = stopTime;

        int allTime = getCurrentTime() / 1000;
        final int finalAllTime = allTime;

        String addFlag = "";

        if (playListManager != null &&
                (ResTypes.menuResType.equals(playListManager.getType()) || ResTypes.albumType.equals(playListManager.getType()))) {
            addFlag = playListManager.getValue();
        }

        //同步当前资源的播放进度
        if (playListManager != null && playListManager.getCurrentRes() != null) {
            // The current list entry gets the same position in seconds at once, before the server
            // has answered.
            playListManager.getCurrentRes().setProcess(stopTime);
        }


        new UserPlayProcess().updatePlayProcess(stopTime, allTime, playLogResponse.getPlayhisId(),
                playLogResponse.getPlaylogId(), 0, addFlag, new BeanResponseCallback<PlayProcessUpdateResponse>(PlayProcessUpdateResponse.class) {
                    @Override
                    public void onSuccess(final PlayProcessUpdateResponse playProcessUpdateResponse) {
                        onPlayProgressUpdated(playProcessUpdateResponse);

                    }

                    public void onPlayProgressUpdated(final PlayProcessUpdateResponse playProcessUpdateResponse) {
                        Log.i(tag, "onSuccess: 更新进度成功 stopTime2 = " + finalStopTime + ",  allTime2 = " + finalAllTime);
                    }
                });


    }

    /**
     * 获取当前播放长度
     */
    public int getCurrentTime() {
        if (playerController == null) return 0;
        if (playResVo == null) return 0;
        // This is the player's duration in milliseconds. When it is 0 or negative, the allTime
        // from playResVo is used instead, which handlePlayRes has already scaled to milliseconds.
        int allTime = (int) playerController.getDuration();
        if (allTime <= 0) allTime = playResVo.getAllTime();
        return allTime;
    }


    /**
     * 播放view获取播放地址
     */
    public void playByResVo(ResVo resVo, int playCount) {
        if (resVo != null) {

            // playCount becomes the token carried through to setMediaSource.
            requestPlayRes(resVo.getCode(), playCount);


        }
    }

    //发起详情请求
    protected void requestPlayRes(final String code, final int token) {

        new PlayInfoProcess(context).getPlayRes(code, resourceType, ConstantValue.userId, new BeanResponseCallback<PlayResResponse>(PlayResResponse.class) {
            @Override
            public void onSuccess(final PlayResResponse bean) {
                onPlayResReceived(bean);

            }

            public void onPlayResReceived(final PlayResResponse bean) {
                Logger.log(tag, "onSuccess: 获取资源播放地址成功bean.getCode() = " + bean.getCode());
                // Non-success responses are only logged; nothing is shown to the user.
                if (bean.getCode() == ConstantCode.code_success) {
                    handlePlayRes(bean.getPlayres(), token);

                }
            }
        }, false);


    }

    public void handlePlayRes(final PlayResVo playResVo, int token) {
        if (playResVo == null) {
            if (application != null) {
                ToastUtil.show(application, R.string.video_source_no);
            }

            return;
        }

        this.playResVo = playResVo;
        // Scaled by 1000 to match the player's millisecond duration used in getCurrentTime.
        // Example: 120 becomes 120000, and addPlayLog later divides it back to 120.
        this.playResVo.setAllTime(this.playResVo.getAllTime() * 1000);
        String playUrl = this.playResVo.getPlayurl();
        Log.i(tag, "handlerPlayResVo: 对播放路径是否为空，进行处理");
        // An empty play URL is treated like a missing resource: a toast is shown and playResVo is
        // cleared, so no play log is written for it.
        if (TextUtils.isEmpty(playUrl)) {
            if (application != null) {
                ToastUtil.show(application, R.string.video_source_no);
            }
            this.playResVo = null;
        } else {
            handleMediaUrl(playUrl, token);
        }
    }


    public void handleMediaUrl(String url, int pos) {
        if (TextUtils.isEmpty(url)) return;
        if (url.contains("http://") || urlResolver == null) {
            setMediaSource(url, pos);
            return;
        }
        Log.i(tag, "handlerMediaUrl: 进入url帮助类获取播放路径");
        urlResolver.resolve(url, urlCallback, pos);
    }


    //外部设置
    public static void setUrlResolver(UrlResolver urlResolver) {
        // The field is static, so one resolver serves every player fragment in the process.
        BasePlayFragment.urlResolver = urlResolver;
    }


    /**
     * 创建播放器
     */
    public PlayerAbs createPlayer() {
        return new MediaPlayer_M(context);
    }

    public PlayerManager.PlayerCallback createPlayerCallback() {
        return new PlayerListener(this);
    }

    //==================================== 创建相关类 ====================================

    /**
     * 创建列表数据管理类
     */
    public ResListController createPlayListManager() {
        // new Handler() binds to the calling thread's looper, which is the main thread here
        // because this runs from onCreateView.
        return new PlayerResController(context, new Handler(), this, ConstantValue.userId, mediaType);
    }

    //==================================== 列表数据相关操作 ====================================

    public boolean isPlayListReady() {
        // Returns the controller's hasMore(), or false when there is no controller.
        return playListManager != null ? playListManager.hasMore() : false;
    }

    public void loadMore() {
        if (playListManager != null) {
            Map<Integer, ?> tmp = playListManager.getPageMap();
            for (int key : tmp.keySet()) {
                // maxPosition keeps the largest page key seen over all calls; with keys 0, 1 and 2
                // the request asks for page 3.
                if (this.maxPosition < key) {
                    this.maxPosition = key;
                }
            }

            this.playListManager.requestData(playListManager.getType(), playListManager.getValue(), this.maxPosition + 1);
        }

    }


    public boolean hasMoreMedia() {
        // Returns the controller's isFirstPageEmpty(), or false when there is no controller.
        return playListManager != null ? playListManager.isFirstPageEmpty() : false;
    }

    public void loadPreviousPage() {
        if (playListManager == null || previousLoadBlocked) return;
        Map<Integer, ?> tmp = playListManager.getPageMap();
        for (int key : tmp.keySet()) {
            // The smallest key seen over all calls is kept; with keys 2 and 3 the request asks for
            // page 1. With an empty map and no earlier call, minPosition stays -1 and page -2 is
            // requested.
            if (minPosition == -1) {
                minPosition = key;
            } else if (minPosition > key) {
                minPosition = key;
            }
        }
        this.playListManager.requestData(playListManager.getType(), playListManager.getValue(), this.minPosition - 1);

    }
}
