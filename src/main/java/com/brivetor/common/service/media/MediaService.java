/*
 * A bound Android service that owns one MediaPlayerBase, tracks its lifecycle in mPlayState and
 * hands itself to clients through MediaBinder.getService(). onCreate builds the player, wires its
 * callbacks through setPlayerListener and requests audio focus, whose changes call start or pause.
 * setDataSource moves the state to preparing, the prepared callback moves it to prepared, and
 * start, pause and stop each check the current state before acting on the player. Player callbacks
 * go to IPlayerStateListener instances, and a Handler broadcasts playback position once a second
 * and retries source loads that arrived while another source was preparing.
 */
package com.brivetor.common.service.media;

import android.app.Service;
import android.content.Context;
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
import com.brivetor.media.MediaPlayerImpl;
import com.brivetor.media.player.MediaPlayerBase;
import com.brivetor.media.listener.BufferingUpdateListener;
import com.brivetor.media.listener.CompletionListener;
import com.brivetor.media.listener.ErrorListener;
import com.brivetor.media.listener.InfoListener;
import com.brivetor.media.listener.PreparedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaService extends Service {

    private static final String TAG = "MediaService";
    /*状态*/
    public static final int user_player_state_play = 10;
    public static final int user_player_state_pause = 11;

    /**
     * Lifecycle values stored in mPlayState: reset sets idle, setDataSource sets preparing, the
     * prepared callback sets prepared, start sets play, pause sets pause, and stop and the error
     * callback set stop.
     */
    public static final int player_state_idle = 1;
    public static final int player_state_preparing = 2;
    public static final int player_state_prepared = 3;
    public static final int player_state_play = 4;
    public static final int player_state_pause = 5;
    public static final int player_state_stop = 6;
    public static final int player_state_release = 7;

    /**
     * The handler sends MUSIC_CURRENT with a long "currentTime" extra taken from the player's
     * current position.
     */
    public static final String MUSIC_CURRENT = "com.brivetor.action.MUSIC_CURRENT";
    public static final String MUSIC_DURATION = "com.brivetor.action.MUSIC_DURATION";
    public static final String UPDATE_ACTION = "com.brivetor.action.UPDATE_ACTION";   //更新动作
    public static final String CTL_ACTION = "com.brivetor.action.CTL_ACTION";        //控制动作

    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_RANDOM = 2;
    public static final int REPEAT_CURRENT = 3;
    /**
     * Static, so every instance of the service shares one repeat mode and the value outlives any
     * single instance.
     */
    public static int playModel_REPEAT = REPEAT_ALL;
    public static final int play_previous_media = 1;//播放上一首
    /**
     * Besides naming a direction, play_next_media is the handler's what code for a deferred
     * setDataSource.
     */
    public static final int play_next_media = 2;//播放下一首
    /**
     * Starts at the int default 0, which matches no player_state constant, so the first
     * setDataSource sees a non-idle state. It then calls reset, which sets idle (1), loads the
     * source and sets preparing (2).
     */
    private int mPlayState;
    private MediaBinder mMediaBinder;
    /**
     * Only the last entry in this list receives player events.
     */
    List<IPlayerStateListener> playerStateListenerList = new ArrayList<>();
    MediaPlayerBase mediaPlayer;
    private long currentTime;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    /**
     * Holds the newest string URL that arrived while a source was preparing; the handler reloads
     * it later.
     */
    private String mPlayUrl;


    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily once, so every bound client gets the same binder.
        if (mMediaBinder == null) {
            mMediaBinder = new MediaBinder();
        }
        return mMediaBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate: ");

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayerImpl(this);
        }
        // setPlayerListener dereferences mediaPlayer, so it must run after the player exists.
        setPlayerListener();

        initAudioManage();

    }

    /**
     * 初始化音频管理
     */
    private void initAudioManage() {
        // 1.获取音频管理者对象
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 2.请求音频焦点
        mAudioManager.requestAudioFocus(mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // 3.监听焦点的改变
                switch (focusChange) {
                    // 4.获得焦点
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // start only acts in the prepared or pause state, so gaining focus before
                        // a source is prepared, or while it is playing, changes nothing.
                        start();
                        break;
                    // 5.失去焦点
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Permanent and transient loss both pause, and pause only acts in the play
                        // state.
                        pause();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        pause();
                        break;

                }
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Created without an explicit looper, so messages run on the thread that constructs the
     * service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {//1表示更新音乐播放的信息
                if (mediaPlayer == null) {
                    return;
                }
                currentTime = mediaPlayer.getCurrentPosition();
                Intent intent = new Intent();
                intent.setAction(MUSIC_CURRENT);
                intent.putExtra("currentTime", currentTime);
                sendBroadcast(intent);    //发广播，传递当前时间
                // Message 1 re-posts itself every second once started. After onDestroy sets
                // mediaPlayer to null, the next tick returns without re-posting, which ends the
                // loop.
                handler.sendEmptyMessageDelayed(1, 1000);    //1秒之后再更新
            } else if (msg.what == play_next_media) {
                // A Uri in msg.obj comes from setDataSource(Uri); without one, the newest string
                // URL is used. Both paths go back through setDataSource, which defers again if a
                // source is still preparing.
                if (msg.obj instanceof Uri) {
                    setDataSource((Uri) msg.obj);
                } else {
                    setDataSource(mPlayUrl);
                }
            }
        }
    };

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.log(TAG, "onStart: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        Logger.log(TAG, "unbindService: ");
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.log(TAG, "stopService: ");
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy: ");

        playerStateListenerList.clear();
        // Drops pending deferred loads so the handler cannot call setDataSource on a released
        // player.
        handler.removeMessages(play_next_media);
        // Focus is abandoned with the same listener instance that requestAudioFocus registered.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }


    public void addPlayerStateListener(IPlayerStateListener playerStateListener) {
        playerStateListenerList.add(playerStateListener);
    }

    public void removePlayerStateListener(IPlayerStateListener playerStateListener) {
        playerStateListenerList.remove(playerStateListener);
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        // The cast throws ClassCastException if the player returns an array of any other type.
        return (MediaPlayer.TrackInfo[]) mediaPlayer.getTrackInfo();
    }

    public void switchTrackInfo(int trackInfo) {
        mediaPlayer.selectTrack(trackInfo);
    }

    public void setVolume(float left, float right) {
        Logger.log(TAG, "setVolume: left = " + left + ",,right = " + right);
        mediaPlayer.setVolume(left, right);
    }

    public MediaPlayerBase getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * The old player is released before the swap, and listeners are rewired to the new one.
     * mPlayState is left as it was, so it describes the old player until reset or setDataSource
     * runs.
     */
    public void setMediaPlayer(MediaPlayerBase mediaPlayer) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.mediaPlayer = mediaPlayer;
        setPlayerListener();

    }

    /**
     * The prepared callback sets the state before it notifies the listener, so a listener that
     * calls start() from onPlayPrepared finds the prepared state and playback begins. The error
     * callback sets stop first, so start() does nothing until a new source is loaded.
     */
    public void setPlayerListener() {
        mediaPlayer.setPreparedListener(new PreparedListener() {

            @Override
            public <T> void onPrepared(T player) {
                Logger.log(TAG, "onPrepared: 多媒体资源已准备好");
                mPlayState = player_state_prepared;
                onPlayPrepared(player);
            }
        });
        mediaPlayer.setCompletionListener(new CompletionListener() {

            @Override
            public <T> void onCompletion(T player) {
                Logger.log(TAG, "onCompletion: 多媒体播放结束");
                onPlayCompletion(player);
            }
        });
        mediaPlayer.setBufferingUpdateListener(new BufferingUpdateListener() {

            @Override
            public <T> void onBufferingUpdate(T player, int bufferingUlr) {
                onPlayBufferingUpdate(player, bufferingUlr);
            }
        });
        mediaPlayer.setErrorListener(new ErrorListener() {

            @Override
            public <T> void onError(T player, int what, int extra) {
                Logger.log(TAG, "onError: 多媒体播放出错");
                mPlayState = player_state_stop;
                onPlayError(player, what, extra);

            }
        });
        mediaPlayer.setInfoListener(new InfoListener() {

            @Override
            public <T> void onInfo(T player, int what, int extra) {
                onPlayInfo(what, extra);
            }

        });
    }

    /**
     * Player events go only to the most recently added listener; earlier listeners get nothing. At
     * least one listener must be registered before the player raises prepared, completion or
     * buffering events, because with an empty list get(-1) throws IndexOutOfBoundsException. Info
     * and error events are dropped when no listener is registered.
     */
    private void onPlayInfo(int what, int extra) {
        if (playerStateListenerList.isEmpty()) {
            return;
        }
        playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayInfo(what, extra);
    }

    private <T> void onPlayError(T player, int what, int extra) {
        if (playerStateListenerList.isEmpty()) {
            return;
        }
        playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayError(what, extra);
    }

    private <T> void onPlayBufferingUpdate(T player, int bufferingUlr) {
        playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayBufferingUpdate(bufferingUlr);
    }

    private <T> void onPlayCompletion(T player) {
        playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayCompletion();
    }

    private <T> void onPlayPrepared(T player) {
        playerStateListenerList.get(playerStateListenerList.size() - 1).onPlayPrepared();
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
        // Unlike the other getters, this one is null-safe and reports false after onDestroy has
        // cleared the player.
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public int getRepeatMode() {
        return playModel_REPEAT;
    }

    /**
     * Only values above REPEAT_CURRENT are corrected: setRepeatMode(5) stores 1 (REPEAT_ALL),
     * while setRepeatMode(0) stores 0.
     */
    public void setRepeatMode(int playModel) {
        playModel_REPEAT = playModel;
        if (playModel_REPEAT > REPEAT_CURRENT) {
            playModel_REPEAT = REPEAT_ALL;
        }
    }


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

    public String getPath() {
        return null;
    }

    public boolean isTrackLocal() {
        return false;
    }

    public long[] getQueue() {
        return new long[0];
    }

    public void open(List<ResVo> playinfos, int position) {

    }

    public void enqueue(long[] audiosid, HashMap<Long, ResVo> map, Object o) {

    }

    public void seek(long position) {
        // The long position is narrowed to int, so values outside the int range wrap.
        mediaPlayer.seekTo((int) position);
    }

    public void seekRelative(long delta) {
        // The offset is applied to the live position without clamping. At 30000 with a delta of
        // -5000 it seeks to 25000, and at 2000 with the same delta it passes -3000 to the player.
        mediaPlayer.seekTo((int) (mediaPlayer.getCurrentPosition() + delta));
    }

    /**
     * Despite the name, this returns the current playback position, and only in the play or pause
     * state. In every other state, including preparing and stop, it returns -1.
     */
    public long currentDuration() {
        if (mediaPlayer != null && (mPlayState == player_state_play || mPlayState == player_state_pause)) {
            return mediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    public int secondPosition() {
        return 0;
    }

    public long getDuration() {
        // The length is read only in the play or pause state; otherwise -1 tells callers it is
        // unknown.
        if (mediaPlayer != null && (mPlayState == player_state_play || mPlayState == player_state_pause)) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public void setDisplay(SurfaceHolder sh) {
        // A null holder is ignored, so this cannot detach a surface from the player.
        if (sh != null && mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    public void setDataSource(String playUlr) {
        if (mediaPlayer != null) {
            // A null or empty URL is dropped silently and leaves the current source and state
            // unchanged.
            if (TextUtils.isEmpty(playUlr)) {
                return;
            }
            // While a source is still preparing, only the newest URL is kept, and play_next_media
            // replays it after 1 second. If preparation is still running by then, it defers again.
            // Several calls in a row collapse into one load of the last URL.
            if (mPlayState == player_state_preparing) {//如果媒体资源正在准备，1秒后再设置
                mPlayUrl = playUlr;
                handler.removeMessages(play_next_media);
                handler.sendEmptyMessageDelayed(play_next_media, 1000);
                return;
            }
            // Any state other than idle, including stop, play and the initial 0, resets the player
            // before the new source is set.
            if (mPlayState != player_state_idle) {
                reset();
            }
            Logger.log(TAG, "setDataSource: mPlayState = " + mPlayState + ",, playUlr = " + playUlr);
            mediaPlayer.setDataSource(playUlr);
            // The prepared callback later moves the state from preparing to prepared.
            mPlayState = player_state_preparing;
        }
    }

    public void setDataSource(Uri playUlr) {
        // This deferral posts play_next_media with the Uri and replaces any pending deferral, so
        // only the newest source is loaded.
        if (mPlayState == player_state_preparing) {//如果媒体资源正在准备
            handler.removeMessages(play_next_media);
            handler.sendMessageDelayed(handler.obtainMessage(play_next_media, playUlr), 1000);
            return;
        }
        if (mPlayState != player_state_idle) {
            reset();
        }
        Logger.log(TAG, "setDataSource: mPlayState = " + mPlayState);
        // Unlike the string overload, this path does not check mediaPlayer for null.
        mediaPlayer.setDataSource(playUlr);
        mPlayState = player_state_preparing;
    }

    public void reset() {
        Logger.log(TAG, "reset:mPlayState = " + mPlayState);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            // The state becomes idle only when a player exists; without one, mPlayState keeps its
            // old value.
            mPlayState = player_state_idle;
        }
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * Stores any int without checking transitions, and start, pause and stop then act on that
     * value.
     */
    public void setPlayState(int state) {
        mPlayState = state;
    }

    public void pause() {
        Logger.log(TAG, "pause: mPlayState = " + mPlayState);
        if (mediaPlayer == null) {
            return;
        }
        // Only a playing player pauses. In any other state the call is ignored.
        if (mPlayState == player_state_play) {
            mediaPlayer.pause();
            mPlayState = player_state_pause;
        }
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        // Starts from prepared or resumes from pause. A stopped player must first be given a new
        // source through setDataSource.
        if (mPlayState == player_state_prepared || mPlayState == player_state_pause) {
            mediaPlayer.start();
            mPlayState = player_state_play;
        }
    }


    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // Only play and pause can stop. Stop then counts as non-idle, so the next setDataSource
        // resets the player first.
        if (mPlayState == player_state_play
                || mPlayState == player_state_pause) {
            mediaPlayer.stop();
            mPlayState = player_state_stop;
        }
    }

    /**
     * Callbacks arrive without the player argument; only event codes and buffering values are
     * passed on.
     */
    public interface IPlayerStateListener {

        void onPlayPrepared();

        void onPlayCompletion();

        void onPlayBufferingUpdate(int bufferingUlr);

        void onPlayError(int what, int extra);

        void onPlayInfo(int what, int extra);

    }

    public class MediaBinder extends Binder {

        /**
         * Returns the service object itself rather than a remote interface, so clients must run in
         * the service's process.
         */
        public MediaService getService() {
            return MediaService.this;
        }
    }

    public interface PlayUrlListener {

        void onPlayUlr(PlayResResponse response);
    }
}
