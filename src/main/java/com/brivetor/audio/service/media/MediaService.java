/*
 * Runs a bound Android service that owns one PlayerAbs player, tracks its own playback state in
 * mPlayState, and passes player events to registered listeners. Clients bind, receive a
 * MediaBinder and call getService to reach the control methods. onCreate builds the player,
 * attaches the event listeners and requests audio focus, whose changes call start or pause. A
 * source set with setDataSource moves the state to preparing, and the prepared callback moves it
 * to prepared. start then plays and begins a once-a-second position broadcast through the handler,
 * while a source given during preparing is retried later through that same handler.
 */
package com.brivetor.audio.service.media;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.media.listener.PlayBufferingListener;
import com.brivetor.media.listener.PlayCompletionListener;
import com.brivetor.media.listener.PlayErrorListener;
import com.brivetor.media.listener.PlayInfoListener;
import com.brivetor.media.listener.PlayPreparedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaService extends Service {

    private static final String TAG = "MediaService";
    /**
     * Action of the broadcast the handler sends every second while ticking, carrying the position
     * as a long extra named currentTime.
     */
    public static final String MUSIC_CURRENT = "com.brivetor.action.MUSIC_CURRENT";
    public static final String UPDATE_ACTION = "com.brivetor.action.UPDATE_ACTION";
    public static final String CTL_ACTION = "com.brivetor.action.CTL_ACTION";
    public static final String MUSIC_DURATION = "com.brivetor.action.MUSIC_DURATION";
    /**
     * 当前播放时间
     **/
    private long currentTime;
    /**
     * Created in onCreate, swapped by setMediaPlayer and set to null in onDestroy, so methods that
     * must survive teardown check it for null first.
     */
    PlayerAbs mediaPlayer;

    /**
     * Repeat modes are 1, 2 and 3, and setRepeatMode relies on REPEAT_CURRENT being the largest.
     */
    public static final int REPEAT_ALL = 1;
    private MediaBinder mMediaBinder;
    public static final int REPEAT_CURRENT = 3;
    public static final int REPEAT_RANDOM = 2;

    /**
     * Static, so every instance of the service shares one repeat mode, and setRepeatMode writes
     * this shared value.
     */
    public static int playModel_REPEAT = REPEAT_ALL;
    /**
     * 没关联服务
     **/
    public static final int player_state_idle = 1;
    /**
     * 准备视频中
     **/
    public static final int player_state_preparing = 2;
    /**
     * 准备完毕
     **/
    public static final int player_state_prepared = 3;
    /**
     * 正在播放
     **/
    public static final int player_state_play = 4;
    /**
     * 暂停
     **/
    public static final int player_state_pause = 5;
    /**
     * 停止
     **/
    public static final int player_state_stop = 6;
    /**
     * 释放mediaPlayer
     **/
    public static final int player_state_release = 7;
    /**
     * 当前播放状态
     **/
    private int mPlayState;
    public static final int user_player_state_pause = 11;

    public static final int user_player_state_play = 10;

    public static final int play_previous_media = 1;
    /**
     * Also used as the handler message code that retries a data source deferred during preparing.
     */
    public static final int play_next_media = 2;
    /**
     * Order matters: the dispatchers read only the last element, so the newest listener receives
     * every player event.
     */
    List<IPlayerStateListener> playerStateListenerList = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily and kept, so every bind gets the same binder instance.
        if (mMediaBinder == null) {
            mMediaBinder = new MediaBinder();
        }
        return mMediaBinder;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate: ");
        // Keeps a player that is already set instead of replacing it with a new MediaPlayer_M.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer_M(this);
        }
        // Listeners are attached before any source is set, so the first prepared or error event is
        // not missed.
        setPlayerListener();
        initAudioManage();
    }

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mFocusListener;

    /**
     * Requests music-stream focus once, at creation. Gain calls start, which only acts from
     * prepared or paused. Transient or full loss calls pause, which only acts while playing. Other
     * focus changes are ignored.
     */
    private void initAudioManage() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        start();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        pause();
                        break;
                }
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * @see android.app.Service#onStart(Intent, int)
     * @deprecated
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.debug(TAG, "onStart: ");
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    /* (non-Javadoc)
     * @see android.content.ContextWrapper#unbindService(android.content.ServiceConnection)
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        Logger.debug(TAG, "unbindService: ");
    }

    /* (non-Javadoc)
     * @see android.content.ContextWrapper#stopService(android.content.Intent)
     */
    @Override
    public boolean stopService(Intent name) {
        Logger.debug(TAG, "stopService: ");
        return super.stopService(name);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "cancelRequest: ");
        playerStateListenerList.clear();
        // Abandons focus with the same listener object that was registered, as AudioManager
        // matches on it.
        mAudioManager.abandonAudioFocus(mFocusListener);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After this the player is null: the tick handler stops rescheduling, and null-checked
        // methods return early or give -1. setVolume, seek, seekRelative, getTrackInfo,
        // getAudioSessionId and the video size getters need a non-null player.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void addPlayerStateListener(IPlayerStateListener playerStateListener) {
        // Duplicates are allowed, and remove deletes only the first equal entry.
        playerStateListenerList.add(playerStateListener);
    }

    public void removePlayerStateListener(IPlayerStateListener playerStateListener) {
        playerStateListenerList.remove(playerStateListener);
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return (MediaPlayer.TrackInfo[]) mediaPlayer.getTrackInfo();
    }

    public void setVolume(float left, float right) {
        Logger.debug(TAG, "setVolume: left = " + left + ",,right = " + right);
        mediaPlayer.setVolume(left, right);
    }

    public PlayerAbs getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(PlayerAbs mMediaPlayer) {
        // The old player is released before the swap. mPlayState is left unchanged, and the new
        // player gets fresh listeners.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        this.mediaPlayer = mMediaPlayer;
        setPlayerListener();
    }

    /**
     * Registers five listeners through the overloaded setListener, each forwarding to a private
     * dispatcher that drops the player argument.
     */
    public void setPlayerListener() {
        mediaPlayer.setListener(new PlayPreparedListener() {
            @Override
            public <T> void onPrepared(T t) {
                Logger.debug(TAG, "onPrepared: 多媒体资源已准备好");
                // The state is set before listeners are told, so a listener that calls start from
                // onPlayPrepared finds prepared and starts playback.
                mPlayState = player_state_prepared;
                onPlayPrepared(t);
            }
        });
        mediaPlayer.setListener(new PlayCompletionListener() {
            @Override
            public <T> void onCompletion(T t) {
                Logger.debug(TAG, "onCompletion: 多媒体播放结束");
                onPlayCompletion(t);
            }
        });
        mediaPlayer.setListener(new PlayBufferingListener() {
            @Override
            public <T> void onBufferingUpdate(T t, int percent) {
                onPlayBufferingUpdate(t, percent);
            }
        });
        mediaPlayer.setListener(new PlayErrorListener() {
            @Override
            public <T> void onError(T t, int what, int extra) {
                Logger.debug(TAG, "onError: 多媒体播放出错");
                // Only an error during preparing changes the state. An error while playing or
                // paused leaves mPlayState as it was.
                if (mPlayState == player_state_preparing) {
                    mPlayState = player_state_stop;
                }
                onPlayError(t, what, extra);
            }
        });
        mediaPlayer.setListener(new PlayInfoListener() {
            @Override
            public <T> void onInfo(T t, int what, int extra) {
                onPlayInfo(what, extra);
            }
        });
    }

    // Player events go only to the most recently added listener.
    private void onPlayInfo(int what, int extra) {
        // With no listener registered the event is dropped. Otherwise the loop body runs
        // exactly once.
        for (int j = 0; j < 1 && !playerStateListenerList.isEmpty(); j++) {
            playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayInfo(what, extra);
        }

    }

    /**
     * Same single-listener pattern as onPlayInfo; the player object t is not passed on.
     */
    private <T> void onPlayError(T t, int what, int extra) {
        for (int j = 0; j < 1 && !playerStateListenerList.isEmpty(); j++) {
            playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayError(what, extra);
        }
    }


    private <T> void onPlayBufferingUpdate(T t, int percent) {
        for (int j = 0; j < 1 && !playerStateListenerList.isEmpty(); j++) {
            playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayBufferingUpdate(percent);
        }
    }

    private <T> void onPlayCompletion(T t) {
        for (int j = 0; j < 1 && !playerStateListenerList.isEmpty(); j++) {
            playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayCompletion();
        }
    }

    private <T> void onPlayPrepared(T t) {
        for (int j = 0; j < 1 && !playerStateListenerList.isEmpty(); j++) {
            playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayPrepared();
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    public int getRepeatMode() {
        return playModel_REPEAT;
    }

    /**
     * Values above REPEAT_CURRENT fall back to REPEAT_ALL, for example 5 becomes 1. Values below 1
     * are stored unchanged, so 0 stays 0.
     */
    public void setRepeatMode(int playModel_REPEAT) {
        this.playModel_REPEAT = playModel_REPEAT;
        if (playModel_REPEAT > REPEAT_CURRENT) {
            this.playModel_REPEAT = REPEAT_ALL;
        }
    }

    public long[] getQueue() {
        return new long[0];
    }

    public void seek(long duration) {
        // The long is narrowed to int, so values beyond Integer.MAX_VALUE wrap.
        mediaPlayer.seekTo((int) duration);
    }

    public void seekRelative(long duration) {
        // Adds the offset to the current position with no clamping. At 30000 with -5000 it seeks
        // to 25000.
        mediaPlayer.seekTo((int) (mediaPlayer.getCurrentPosition() + duration));
    }

    public long currentDuration() {
//        状态判断
        if (mediaPlayer == null) {
            return -1;
        }
        // Only playing or paused report a position. Prepared, preparing, stopped and idle give -1,
        // as does the initial state 0.
        if (mPlayState != player_state_play && mPlayState != player_state_pause) {
            return -1;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
//        状态判断
        if (mediaPlayer == null) {
            return -1;
        }
        if (mPlayState != player_state_play && mPlayState != player_state_pause) {
            return -1;
        }
        return mediaPlayer.getDuration();
    }
    public String getTrackName() {
        return "";
    }

    public void setDisplay(SurfaceHolder holder) {
//        状态判断
        if (holder == null || mediaPlayer == null) {
            return;
        } else {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the service. Message 1
     * reads the position, broadcasts it and re-posts itself after 1000 ms for as long as the
     * player is non-null. pause and stop do not remove it, so ticks continue while paused.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mediaPlayer != null) {
                    currentTime = mediaPlayer.getCurrentPosition();
                    Intent intent = new Intent();
                    intent.setAction(MUSIC_CURRENT);
                    intent.putExtra("currentTime", currentTime);
                    sendBroadcast(intent);
                    // 送出延时信息
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == play_next_media) {
                // Exactly one of mPlayUri and mPlayUrl is non-null after a deferral, so this
                // replays the latest request. If the player is still preparing, it defers another
                // second.
                if (mPlayUri != null) {
                    setDataSource(mPlayUri);
                } else {
                    setDataSource(mPlayUrl);
                }
            }
        }
    };
    /**
     * Holds a source asked for while preparing, until the retry message replays it.
     */
    private String mPlayUrl;
    private Uri mPlayUri;

    /**
     * A null or empty URL is ignored. From the initial state 0, which is not idle, reset runs
     * first and sets idle, then the source is set and the state becomes preparing.
     */
    public void setDataSource(String playUlr) {
//        状态判断
        if (mediaPlayer == null || TextUtils.isEmpty(playUlr)) {
            return;
        }
        if (mPlayState == player_state_preparing) {
            this.mPlayUrl = playUlr;
            this.mPlayUri = null;
            // Dropping any pending retry means only the latest source asked for during preparing
            // is played, and earlier ones are discarded.
            handler.removeMessages(play_next_media);
            handler.sendEmptyMessageDelayed(play_next_media, 1000);
            return;
        }

        if (mPlayState != player_state_idle) {
            reset();
        }
        Logger.debug(TAG, "setDataSource: mPlayState = " + mPlayState + ",, playUlr = " + playUlr);
        mediaPlayer.setDataSource(playUlr);
        mPlayState = player_state_preparing;
    }

    public void setDataSource(Uri playUri) {
//        状态判断
        if (mPlayState == player_state_preparing) {
            this.mPlayUri = playUri;
            this.mPlayUrl = null;
            handler.removeMessages(play_next_media);
            handler.sendEmptyMessageDelayed(play_next_media, 1000);
            return;
        }

        if (mPlayState != player_state_idle) {
            reset();
        }
        Logger.debug(TAG, "setDataSource: mPlayState = " + mPlayState);
        mediaPlayer.setDataSource(playUri);
        mPlayState = player_state_preparing;
    }

    public long getAudioId() {
        return 0;
    }

    public long getNextAudioId() {
        return 0;
    }

    public int secondPosition() {
        return 0;
    }

    public long getArtistId() {
        return 0;
    }

    public long getAlbumId() {
        return 0;
    }

    public boolean removeTrackAtPosition(long id, int position) {
        return false;
    }

    public int removeTrack(long id) {
        return 0;
    }

    public void enqueue(long[] audioIds, HashMap<Long, ResVo> map, Object useCallStack) {
    }

    public List<ResVo> getPlayinfos() {
        return null;
    }

    public void open(List<ResVo> playinfos, int location) {
    }

    public String getPath() {
        return null;
    }

    public boolean isTrackLocal() {
        return false;
    }

    public void switchTrackInfo(int trackInfo) {
    }

    public String[] getAlbumPathtAll() {
        return new String[0];
    }

    public String getAlbumName() {
        return "";
    }

    public void reset() {
//        状态判断
        Logger.debug(TAG, "reset:mPlayState = " + mPlayState);
        if (mediaPlayer == null) {
            return;
        }
        // Returns both player and state to idle, the only state from which setDataSource skips its
        // own reset.
        mediaPlayer.reset();
        mPlayState = player_state_idle;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public void setPlayState(int playState) {
        // Writes the state directly, bypassing the checks the control methods use to decide
        // whether to act.
        this.mPlayState = playState;
    }

    public String getAlbumPath() {
        return null;
    }

    public void pause() {
        Logger.debug(TAG, "pause: mPlayState = " + mPlayState);
//        状态判断
        if (mediaPlayer == null) {
            return;
        }
        // Only a playing state can pause. Calls in any other state, including preparing, do
        // nothing.
        if (mPlayState != player_state_play) {
            return;
        }
        mediaPlayer.pause();
        mPlayState = player_state_pause;
    }

    public void start() {
//        状态判断
        if (mediaPlayer == null) {
            return;
        }
        // Playback starts only from prepared or paused. removeMessages before sending keeps a
        // single tick chain running when start is called again.
        if (mPlayState == player_state_prepared || mPlayState == player_state_pause) {
            mediaPlayer.start();
            mPlayState = player_state_play;
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    public void stop() {
//        状态判断
        if (mediaPlayer == null) {
            return;
        }
        // Only playing or paused can stop. After stop, start does nothing until a new source is
        // set and prepared, because stop is neither prepared nor paused.
        if (mPlayState == player_state_play || mPlayState == player_state_pause) {
            mediaPlayer.stop();
            mPlayState = player_state_stop;
        }
    }

    public class MediaBinder extends Binder {
        /**
         * Hands the service object itself to clients bound in the same process.
         */
        public MediaService getService() {
            return MediaService.this;
        }
    }
    public interface PlayUrlListener {
        void onPlayUlr(PlayResResponse resPlayRes);
    }

    /**
     * Callbacks carry no player object. Only the most recently added listener is called.
     */
    public interface IPlayerStateListener {
        void onPlayPrepared();

        void onPlayInfo(int what, int extra);

        void onPlayCompletion();

        void onPlayError(int what, int extra);

        void onPlayBufferingUpdate(int percent);
    }
}
