/*
 * Runs one BasePlayer, a DefaultMediaPlayer created in onCreate, inside a bound service, and hands
 * clients the service instance through MediaBinder.getService. The player's prepared, completion,
 * buffering, error and info callbacks are forwarded to every registered IPlayerStateListener. The
 * isPrepared flag is shared state: it is set by the prepared callback and cleared by completion,
 * setDataSource and reset, and while it is false currentDuration and getDuration return -1. Repeat
 * mode lives in the static MediaSetting.playModel, so it is shared with any other code reading
 * that field. onDestroy clears the listeners, stops the player if it is playing and releases it.
 */
package com.brivetor.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.log.LogUtil;
import com.brivetor.media.player.BasePlayer;
import com.brivetor.media.DefaultMediaPlayer;
import com.brivetor.media.listener.OnBufferingUpdateListener;
import com.brivetor.media.listener.OnCompletionListener;
import com.brivetor.media.listener.OnErrorListener;
import com.brivetor.media.listener.OnInfoListener;
import com.brivetor.media.listener.OnPreparedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：音频播放服务
 */

public class MediaService extends Service {

    public static final int MAX_HISTORY_SIZE = 1000;
    private static final String TAG = "MediaService";
    private long mPreviousAudioId;
    private boolean mLoop;
    private int mQueuePosition;
    private int mPosition;
    private int mShuffleNormal;
    private int mShuffleMode;
    private List<ListDetailVo> mInfos;
    private MediaBinder mMediaBinder;
    private int current = 0;
    private long currentTime;        //当前播放时间
    private boolean isPause;
    public static final String CTL_ACTION = "com.brivetor.action.CTL_ACTION";
    public static final String UPDATE_ACTION = "com.brivetor.action.UPDATE_ACTION";
    public static final String MUSIC_CURRENT = "com.brivetor.action.MUSIC_CURRENT";
    public static final String MUSIC_DURATION = "com.brivetor.action.MUSIC_DURATION";
    public static final String NEXT_ACTION = "com.wm.remusic.next";
    /**
     * On message 1 it reads the player position into currentTime, broadcasts it as MUSIC_CURRENT
     * with extra "currentTime", and queues message 1 again after 1000 ms, so the broadcast repeats
     * every second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loop ends on any message other than 1 or once mediaPlayer is null, because no
            // new message is queued.
            if (msg.what == 1 && mediaPlayer != null) {
                currentTime = mediaPlayer.getCurrentPosition();

                Intent intent = new Intent();
                intent.setAction(MUSIC_CURRENT);
                intent.putExtra("currentTime", currentTime);
                sendBroadcast(intent);

                // 每隔1秒获取音乐播放进度
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    BasePlayer mediaPlayer;

    /**
     * 服务被绑定的时候调用
     *
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {

        //mediaBinder没有实例化 才会被初始化
        if (mMediaBinder == null) {
            // Created once and reused, so every bind returns the same MediaBinder, whose
            // getService returns this same service.
            mMediaBinder = new MediaBinder();
        }
        return mMediaBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate: ");
        // The player must exist before setPlayerListener runs, because that method dereferences
        // mediaPlayer.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new DefaultMediaPlayer(this);
        }

        //初始化播放的监听
        setPlayerListener();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.debug(TAG, "onStart: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        LogUtil.debug(TAG, "unbindService: ");
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.debug(TAG, "stopService: ");
        return super.stopService(name);
    }

    /**
     * 服务被销毁的时候
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy: ");
        // Listeners are dropped first, so any callback raised by stopping or releasing reaches no
        // listener.
        playerStateListenerList.clear();
        // Stops only while playing, but always releases; mediaPlayer is assumed non-null because
        // onCreate created it.
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        this.mediaPlayer.release();
    }

    public interface PlayUrlListener {
        void onPlayUlr(PlayResResponse res);
    }

    /**
     * A listener added twice gets every callback twice, and each remove call takes away one
     * occurrence.
     */
    List<IPlayerStateListener> playerStateListenerList = new ArrayList<>();

    public void addPlayerStateListener(IPlayerStateListener l) {
        playerStateListenerList.add(l);
    }

    public void removePlayerStateListener(IPlayerStateListener l) {
        playerStateListenerList.remove(l);
    }

    public void setPlayerListener() {
        //多媒体资源已准备完成
        this.mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public <T> void onPrepared(T t) {
                LogUtil.debug(TAG, "onPrepared: 多媒体资源已准备好");
                // isPrepared becomes true before the listeners run, so getDuration and
                // currentDuration return real values inside onPlayPrepared.
                isPrepared = true;
                onPlayPrepared(t);
            }
        });
        //播放完成的监听
        this.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public <T> void onCompletion(T t) {
                LogUtil.debug(TAG, "onCompletion: 多媒体播放结束");
                // Clearing the flag makes currentDuration and getDuration return -1 until the next
                // prepared callback.
                isPrepared = false;
                onPlayCompletion(t);
            }
        });
        //缓冲的监听
        this.mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public <T> void onBufferingUpdate(T t, int i) {
                // Only the buffering percent is forwarded; the source object t is dropped.
                onPlayBufferingUpdate(t, i);
            }
        });
        //播放错误的回调
        this.mediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public <T> void onError(T t, int i, int i1) {
                LogUtil.debug(TAG, "onError: 多媒体播放出错");
                onPlayError(t, i, i1);
            }
        });
        //获取播放的信息
        this.mediaPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public <T> void onInfo(T t, int i, int i1) {
                LogUtil.debug(TAG, "onInfo: 获取到播放的信息 i = " + i + " ------- i1 = " + i1);
                onPlayInfo(i, i1);
            }
        });
    }

    private void onPlayInfo(int i, int i1) {
        for (int j = 0; j < playerStateListenerList.size(); j++) {
            playerStateListenerList.get(j).onPlayInfo(i, i1);
        }
    }

    private <T> void onPlayError(T t, int i, int i1) {
        // Each dispatcher walks the list by index in registration order and rereads its size every
        // step; the source object t is never passed on.
        for (int j = 0; j < playerStateListenerList.size(); j++) {
            playerStateListenerList.get(j).onPlayError(i, i1);
        }
    }

    private <T> void onPlayBufferingUpdate(T t, int i) {
        for (int j = 0; j < playerStateListenerList.size(); j++) {
            playerStateListenerList.get(j).onPlayBufferingUpdate(i);
        }
    }

    private <T> void onPlayCompletion(T t) {
        for (int j = 0; j < playerStateListenerList.size(); j++) {
            playerStateListenerList.get(j).onPlayCompletion();
        }
    }

    private <T> void onPlayPrepared(T t) {
        for (int j = 0; j < playerStateListenerList.size(); j++) {
            playerStateListenerList.get(j).onPlayPrepared();
        }
    }

    public int getAudioSessionId() {
        return this.mediaPlayer.getAudioSessionId();
    }

    /**
     * 当前是否在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    public int getShuffleMode() {
        return this.mShuffleMode;
    }

    public void setShuffleMode(int shuffleMode) {
        this.mShuffleMode = shuffleMode;
    }

    public int getRepeatMode() {
        // Reads the static MediaSetting.playModel, so a value written elsewhere, such as
        // REPEAT_ALL set by the activity, shows up here.
        return MediaSetting.playModel;
    }

    public void setRepeatMode(int repeatmode) {
        MediaSetting.playModel = repeatmode;
    }

    /**
     * REPEAT_CURRENT and LAST are both 3, and REPEAT_RANDOM and NEXT are both 2, so an int alone
     * tells you which constant it is only within the same group.
     */
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_CURRENT = 3;
    public static final int REPEAT_RANDOM = 2;
    public static final int LAST = 3;
    public static final int NEXT = 2;

    public String getTrackName() {
        return "";
    }

    public String getAlbumName() {
        return "";
    }

    public String getAlbumPath() {
        return null;
    }

    public String[] getAlbumPathtAll() {
        return new String[0];
    }

    public long getAlbumId() {
        return 0;
    }

    public long getAudioId() {
        return 0;
    }

    public long getNextAudioId() {
        return 0;
    }

    public long getPreviousAudioId() {
        return mPreviousAudioId;
    }

    public long getArtistId() {
        return 0;
    }

    public List<ResVo> getPlayinfos() {
        return null;
    }

    public int removeTrack(long id) {
        return 0;
    }

    public boolean removeTrackAtPosition(long id, int position) {
        return false;
    }

    //播放
    public void start() {
        this.mediaPlayer.start();
    }

    public String getPath() {
        return null;
    }

    public boolean isTrackLocal() {
        return false;
    }

    public long[] getQueue() {
        return new long[0];
    }

    public void setQueuePosition(int position) {
        this.mQueuePosition = position;
    }

    public void open(List<ResVo> resVoList, int playpos) {

    }

    public void enqueue(long [] list, HashMap<Long, ResVo> mHashMap, Object extra) {

    }


    public void seek(long millis) {
        // The cast to int wraps any millis above Integer.MAX_VALUE.
        this.mediaPlayer.seekTo((int) millis);
    }

    public void seekRelative(long millis) {
        // Adds the offset to the current position with no clamping, for example a position of
        // 30000 with millis -5000 seeks to 25000.
        this.mediaPlayer.seekTo((int) (this.mediaPlayer.getCurrentPosition() + millis));
    }

    private boolean isPrepared;

    /**
     * 获取播放时间
     *
     * @return
     */
    public long currentDuration() {
        if (!isPrepared) {
            // -1 marks the not-prepared state, so callers can tell it apart from a real position
            // of 0.
            return -1;
        }

        return this.mediaPlayer.getCurrentPosition();
    }

    public int secondPosition() {
        return 0;
    }

    /**
     * 获取播放长度
     *
     * @return
     */
    public long getDuration() {
        if (!isPrepared) {
            return -1;
        }

        return this.mediaPlayer.getDuration();
    }

    public void removeTracks(int first, int last) {

    }


    public void exit() {

    }

    public void timing(int time) {

    }

    public class MediaBinder extends Binder {
        public MediaService getService() {
            // Returns the outer instance, so an in-process client calls service methods directly
            // after binding.
            return MediaService.this;
        }
    }

    /**
     * 设置音乐播放路径
     *
     * @param path
     */
    public void setDataSource(String path) {
        // Cleared before switching source, so reads made while the new source prepares return -1
        // instead of values from the old track.
        isPrepared = false;
        this.mediaPlayer.setDataSource(path);
    }

    /**
     * 重置
     */
    public void reset() {
        // Same as setDataSource: after reset, position and duration read -1 until the next
        // prepared callback.
        isPrepared = false;
        this.mediaPlayer.reset();
    }

    public void pause() {
        if (this.mediaPlayer != null) {
            // isPause is set only when playback was actually paused, so resume restarts the player
            // only after a real pause.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                isPause = true;
            }
        }
    }

    /**
     * 重新开始播放音乐
     */
    private void resume() {
        if (isPause) {
            // Clearing the flag after starting makes a second call do nothing until pause runs
            // again.
            this.mediaPlayer.start();
            isPause = false;
        }

    }

    public void stop() {
        if (this.mediaPlayer != null) {
            // Stopping does not clear isPrepared or isPause, so currentDuration and getDuration
            // keep querying the player after a stop.
            this.mediaPlayer.stop();
        }
    }

    /**
     * Each method matches one player callback and receives the player's numbers as given, without
     * the source object.
     */
    public interface IPlayerStateListener {
        void onPlayPrepared();  //准备完成

        void onPlayError(int what, int extra); //播放失败

        void onPlayCompletion(); //播放结束

        void onPlayBufferingUpdate(int percent);  //播放缓存

        void onPlayInfo(int info, int extra); //播放信息
    }
}
