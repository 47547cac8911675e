/*
 * Wraps one PlayerAbs instance and tracks its lifecycle in an integer state that follows the
 * platform MediaPlayer state machine. Each control call reaches the player only from states where
 * it is allowed. The player's listener callbacks update the shared fields (state, prepared,
 * seeking, duration, bufferedPosition) and then forward the event to a single PlayerCallback. The
 * usual order is createDefaultPlayer or createPlayer, then setSourceData, then waiting for the
 * prepared event; after that start, pause, seekTo and stop move the state along, and release drops
 * both the player and the callback. Position reads return 0 until 500 ms after preparation, and
 * vocal switching either selects an audio track or mutes the right channel.
 */
package com.brivetor.library_player.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brivetor.common.util.MediaPlayTrackInfo;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.media.listener.PlayBufferingListener;
import com.brivetor.media.listener.PlayCompletionListener;
import com.brivetor.media.listener.PlayErrorListener;
import com.brivetor.media.listener.PlayInfoListener;
import com.brivetor.media.listener.PlayPreparedListener;
import com.brivetor.media.listener.PlaySeekListener;
import com.brivetor.media.listener.PlayVideoChangedListener;

import java.io.IOException;

public class PlayerManager {
    protected String tag = getClass().getSimpleName();
    public static final int STATE_IDLE = 1;//播放器创建或重置后的状态
    public static final int STATE_INITIALIZED = 2;//已设置播放路径的状态
    public static final int STATE_PREPARED = 3;//多媒体资源已准备好，尚未开始播放的状态
    public static final int STATE_STARTED = 4;//播放器播放状态
    public static final int STATE_PAUSED = 5;//播放器暂停状态
    public static final int STATE_COMPLETED = 6;//播放器播放结束
    public static final int STATE_STOPPED = 7;//播放器停止状态
    public static final int STATE_RELEASED = 8;//播放器销毁释放资源状态
    public static final int STATE_ERROR = 9;//播放器发生错误状态

    /**
     * Changed only through setState, which logs the old and new values; the listeners and control
     * methods compare it against the constants above to decide whether a player call is allowed.
     */
    private int state = STATE_IDLE; //播放器状态
    //音量
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private PlayerCallback callback;
    private PlayerAbs player;
    /**
     * -1 means unknown; getDuration reports 0 for any negative value, and resetPlayer sets 0
     * rather than -1.
     */
    private long duration = -1;//多媒体资源时长
    /**
     * Derived in milliseconds from the buffering percentage and the current duration; read through
     * getBufferedPosition.
     */
    private long bufferedPosition = 0;//多媒体缓冲位置
    /**
     * Set true only by the prepared listener, cleared by resetPlayer, stop and release, and passed
     * to the receiver with every info event.
     */
    private boolean prepared; //播放器资源已准备
    /**
     * True from seekTo until the seek-complete listener runs; while it is true, start and pause do
     * nothing. stop, resetPlayer and release also clear it.
     */
    private boolean seeking = false;
    /**
     * Used to build the default player, to read the package name for vocal switching and to reach
     * the AudioManager.
     */
    private Context context;

    /**
     * 设置播放器状态
     */
    private void setState(int state) {
        Log.i(tag, "setPlayer_state: player_state = " + state + " " +
                ",,, lastState = " + this.state);
        this.state = state;
    }

    /**
     * 返回播放器状态
     */
    public int getState() {
        return state;
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs this
     * manager, so delayRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by setSourceData and set 500 ms after preparation; getCurrentPosition returns 0
     * while it is false. resetPlayer and stop leave it as it is.
     */
    private boolean delayElapsed = false;
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            delayElapsed = true;
        }
    };

    /**
     * 多媒体播放器准备好所有数据后的状态回调
     */
    private PlayPreparedListener playPreparedListener = new PlayPreparedListener() {
        @Override
        public <T> void onPrepared(T t) {
            Log.i(tag, "onPrepared: 多媒体资源已准备好");
            prepared = true;
            setState(STATE_PREPARED);
            // Removing the pending runnable first means a repeated prepared event restarts the 500
            // ms window instead of queuing a second runnable.
            handler.removeCallbacks(delayRunnable);
            handler.postDelayed(delayRunnable, 500);//延时后才返回播放进度

            //非 MediaPlayer_M 的播放器准备好后先暂停
            if(!(player instanceof MediaPlayer_M))
            player.pause();

            duration = (int) (player.getDuration());
            // Anything outside 0 to 86,400,000 ms (1000*60*60*24, one day) is treated as unknown;
            // for example, a player reporting -1 leaves duration at -1, and getDuration then
            // reports 0.
            if (duration < 0 || duration > (1000 * 60 * 60 * 24))
                duration = -1;
            // The receiver is told only after state, prepared and duration are set, so it can read
            // getDuration from inside onPrepared2.
            if (callback != null)
                callback.onPrepared2();
        }
    };

    /**
     * 多媒体播放完毕回调
     */
    private PlayCompletionListener playCompletionListener = new PlayCompletionListener() {
        @Override
        public <T> void onCompletion(T t) {
            Log.i(tag, "onCompletion: 多媒体播放结束");

            //出错后的结束回调不处理
            if (state == STATE_ERROR) {
                return;
            }

            // STATE_COMPLETED keeps getDuration and getCurrentPosition answering, and it lets
            // start play the source again.
            setState(STATE_COMPLETED);
            if (callback != null)
                callback.onCompletion2();
        }
    };


    /**
     * 多媒体缓冲回调
     */
    private PlayBufferingListener playBufferingListener = new PlayBufferingListener() {

        @Override
        public <T> void onBufferingUpdate(T t, int percent) {
            // The long duration is multiplied before the division, so the percentage is not cut
            // short; for example, 200,000 ms at 25 percent gives 50,000 ms. Outside the playable
            // states getDuration is 0, so the result is 0.
            bufferedPosition = getDuration() * percent / 100;
            if (callback != null)
                callback.onBufferingUpdate2(percent);
        }
    };

    /**
     * 错误信息状态回调
     */
    private PlayErrorListener playErrorListener = new PlayErrorListener() {
        @Override
        public <T> void onError(T t, int what, int extra) {
            Log.i(tag, "onError: what = " + what + ", extra = " + extra);
            // In STATE_ERROR, start, pause, stop and seekTo skip the player; only resetPlayer
            // (also reached through setSourceData), createPlayer or release move the state out of
            // it.
            setState(STATE_ERROR);
            if (callback != null)
                callback.onError2(what, extra);
        }
    };

    /**
     * 多媒体播放过程中的信息回调
     */
    private PlayInfoListener playInfoListener = new PlayInfoListener() {
        @Override
        public <T> void onInfo(T t, int what, int extra) {
            Log.d(tag, "onInfo: what = " + what + ", extra = " + extra);
            // prepared is passed along so the receiver can tell info events that arrive before
            // preparation from later ones.
            if (callback != null)
                callback.onInfo2(what, extra, prepared);
        }
    };

    /**
     * 定点播放完成回调
     */
    private PlaySeekListener playSeekListener = new PlaySeekListener() {
        @Override
        public <T> void onSeekComplete(T t) {
            Log.i(tag, "onSeekComplete: 定点播放成功回调");
            // Clearing the flag lets start and pause act again.
            seeking = false;
            if (callback != null)
                callback.onSeekComplete2();
        }
    };


    /**
     * 多媒体播放视频大小变化回调
     */
    private PlayVideoChangedListener playVideoChangedListener = new PlayVideoChangedListener() {
        @Override
        public <T> void onVideoSizeChanged(T t, int width, int height, int sarNum, int sarDen) {
            // Size changes are only logged; nothing is forwarded to the callback.
            Log.i(tag, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };



    /**
     * Single receiver for player events, set by setPlayerCallback and cleared by release. Each
     * method is called from the matching listener after this manager has updated its own fields; a
     * null receiver is skipped.
     */
    public interface PlayerCallback {
        void onPrepared2();
        void onBufferingUpdate2(int percent);
        void onError2(int what, int extra);
        void onInfo2(int what, int extra, boolean prepared);
        void onCompletion2();
        void onSeekComplete2();
    }

    /**
     * Only stores the context; no player exists until createDefaultPlayer or createPlayer is
     * called.
     */
    public PlayerManager(@NonNull Context context) {
        Log.i(tag, "PlayerManager: 创建播放管理类");
        this.context = context;
    }

    /**
     * 创建默认播放
     */
    public void createDefaultPlayer() {
        Log.i(tag, "CreatePlayerDefault: 创建默认播放器");
        // An existing player of any type is kept, so this does nothing after createPlayer has
        // installed a custom player.
        if (player != null)
            return;
        player = new MediaPlayer_M(context);
        //设置监听
        attachListeners();
        setState(STATE_IDLE);
    }

    /**
     * 通过参数设置播放
     */
    public void createPlayer(PlayerAbs iPlayer) {
        Log.i(tag, "CreatePlayer: 通过参数设置播放器");
        // The current player is paused and stopped if playing, then reset and released before the
        // new one replaces it.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        // A null argument falls back to the default player; player is already null at this point,
        // so createDefaultPlayer always builds one.
        if (iPlayer != null) {
            player = iPlayer;
            //设置监听
            attachListeners();
            setState(STATE_IDLE);
        } else
            createDefaultPlayer();
    }

    /**
     * 设置播放监听
     */
    private void attachListeners() {
        // Every listener field is registered on the player; the state reaches STATE_PREPARED only
        // through playPreparedListener.
        player.setListener(playVideoChangedListener);
        player.setListener(playPreparedListener);
        player.setListener(playCompletionListener);
        player.setListener(playBufferingListener);
        player.setListener(playErrorListener);
        player.setListener(playInfoListener);
        player.setListener(playSeekListener);
    }

    /**
     * 原唱/伴唱切换
     * <p>
     * 有多个音轨时切换音轨，否则通过设置右声道音量切换。
     */
    @RequiresApi(api = 16)
    public void changeVocalTrack(boolean isCurOriginal) {
        // Allowed only while actually playing or in STATE_PAUSED; in every other state the call
        // returns with no change.
        if (!isPlaying() && state != STATE_PAUSED)//调用暂停后，播放器状态不是4
            return;
        // When the package name contains the given substring and the player wraps a platform
        // MediaPlayer, the choice is passed to MediaPlayTrackInfo.playLeft as 1 for the original
        // vocal and 2 for accompaniment.
        if (context.getPackageName().contains("gdca")&&player instanceof MediaPlayer_M) {

            MediaPlayTrackInfo trackSelector = new MediaPlayTrackInfo();
            MediaPlayer mediaPlayer = ((MediaPlayer_M)player).getMediaPlayer();
            if (isCurOriginal) {
                trackSelector.playLeft(mediaPlayer, 1);
            } else {
                trackSelector.playLeft(mediaPlayer, 2);
            }
        }

        else if (    player instanceof MediaPlayer_M){

            MediaPlayer mediaPlayer = ((MediaPlayer_M)player).getMediaPlayer();
            // MediaPlayer.getTrackInfo needs API level 16, which is why the method carries
            // @RequiresApi.
            MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();


            // Holds the indices of at most four audio tracks; further audio tracks are counted but
            // not stored.
            int[] audio_track = {0, 0, 0, 0};
            // Counts every audio track, including any past the four that are stored.
            int audio_num = 0;
            Log.i("AACDecoderAndPlay", " ------------------ 22 ---------------- ");
            Log.i("AACDecoderAndPlay", "         mTrackInfo size =  " + trackInfo.length);
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (audio_num < audio_track.length)
                        audio_track[audio_num] = i;
                    audio_num++;
                    Log.i("AACDecoderAndPlay", " MEDIA_TRACK_TYPE_AUDIO : " + i);
                } else if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    Log.i("AACDecoderAndPlay", " MEDIA_TRACK_TYPE_VIDEO : " + i);
                }
            }
            Log.i("AACDecoderAndPlay", " audio tracks  =  " + audio_num);

            // With two or more audio tracks, the first is the original and the second the
            // accompaniment; for example, tracks [video, audio, audio] give audio_track {1, 2, 0,
            // 0}, so selectTrack(1) plays the original and selectTrack(2) the accompaniment.
            if (audio_num > 1) {

                Log.i(tag, "changeVocalTract: 切换音轨");
                if (isCurOriginal) {
                    Log.i("AACDecoderAndPlay", "   原 唱    ");
                    mediaPlayer.selectTrack(audio_track[0]);
                } else {
                    Log.i("AACDecoderAndPlay", "   伴 唱    ");
                    mediaPlayer.selectTrack(audio_track[1]);
                }
            } else {
                // With one audio track or none, the accompaniment is made by muting the right
                // channel, and the original by restoring the stored volumes.
                Log.i(tag, "changeVocalTract: 切换声道" + (isCurOriginal ? "原唱" : "伴唱"));
                if (isCurOriginal) {
                    player.setVolume(leftVolume, rightVolume);
                } else {
                    player.setVolume(leftVolume, 0);
                }
            }

        }else{
            if(isCurOriginal){          //其他播放器版本，还原音量
                player.setVolume(leftVolume, rightVolume);
            }else{
                player.setVolume(leftVolume, 0);
            }
        }
    }

    /**
     * 获取媒体音量
     */
    public float[] getVolume() {
        // A new array is built on each call; it holds the last values given to setVolume, or 1.0
        // for both if setVolume has not been called.
        return new float[]{leftVolume, rightVolume};
    }

    /**
     * 设置媒体音量
     */
    public void setVolume(float left, float right) {
        // Without a player the stored volumes stay as they were, so a later changeVocalTrack still
        // uses the previous values.
        if (player == null)
            return;
        leftVolume = left;
        rightVolume = right;
        player.setVolume(left, right);
    }

    /**
     * 设置系统音量
     */
    public void setStreamVolume(int streamType, int index, int flags) {
        // Changes the system stream volume; leftVolume and rightVolume are left as they are.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return;
        audioManager.setStreamVolume(streamType, index, flags);
    }

    /**
     * 设置播放多媒体源的路径，只有在初始化状态才可以设置数据源
     */
    public void setSourceData(String diskPath) {
        Log.i(tag, "setSourceData: player_state = " + state);
        // A null or empty path returns before the current playback is stopped.
        if (TextUtils.isEmpty(diskPath))
            return;
        // Stop and reset bring the state back to STATE_IDLE, the only state in which a path is
        // accepted.
        stop();
        resetPlayer();
        // If no player exists, the state stays as it was and no path is set.
        if (player == null)
            return;
        try {
            if (state == STATE_IDLE) {
                Log.i(tag, " setSourceData: 设置播放器的播放路径url = " + diskPath);
                // If setDataSource throws, the state stays STATE_IDLE and the exception is only
                // logged.
                player.setDataSource(diskPath);
                // Positions from the new source read 0 until 500 ms after that source is prepared.
                delayElapsed = false;
                setState(STATE_INITIALIZED);
            }
        } catch (Exception e) {
            Log.i(tag, "setMediaSourceData: 设置播放路径异常");
            e.printStackTrace();
        }
    }

    /**
     * 重置所有参数
     */
    public void resetPlayer() {
        Log.i(tag, "playerReset:");
        if (player == null)
            return;
        // reset is skipped if the state is already STATE_IDLE, but the flags below are always
        // cleared.
        if (state != STATE_IDLE) {
            Log.i(tag, "playerReset: 执行重置播放器");
            player.reset();
            setState(STATE_IDLE);
        }

        // duration goes to 0 rather than -1; getDuration reports 0 in both cases.
        seeking = false;
        prepared = false;
        duration = 0;
        bufferedPosition = 0;
    }

    /**
     * 设置播放视频的画面显示载体
     */
    public void setDisplay(SurfaceHolder sh) {
        Log.i(tag, "playerSetDisplay: 设置播放显示的画面");
        // Without a player the holder is ignored.
        if (player != null)
            player.setDisplay(sh);
    }

    /**
     * 销毁
     */
    public void release() {
        Log.i(tag, "playerRelease: 销毁播放器");
        if (player == null)
            return;
        // The player is paused before stopping, and stop is called only from states where the
        // player has been prepared.
        if (player.isPlaying())
            player.pause();
        if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED)
            player.stop();
        player.reset();
        player.release();
        // After this a new player must be created with createDefaultPlayer or createPlayer, and
        // setPlayerCallback must be called again because the callback is cleared.
        player = null;
        callback = null;
        // With the player null, every control method returns early until a new player is created.
        setState(STATE_RELEASED);
        seeking = false;
        prepared = false;
    }

    public void start() {
        Log.i(tag, "startMedia: ");
        if (player == null)
            return;
        // Starts from paused, prepared or completed. While a seek is pending the request is
        // dropped, not queued.
        if (state == STATE_PAUSED || state == STATE_PREPARED|| state == STATE_COMPLETED) {
            Log.i(tag, "startMedia: 执行播放mediaPlayer.start()");
            if (!seeking) {
                player.start();
                setState(STATE_STARTED);
            }
        }
    }

    public void pause() {
        Log.i(tag, "pauseMedia: ");
        if (player == null)
            return;
        if (state == STATE_STARTED && player.isPlaying()) { //播放器只有在播放过程中才能执行暂停，之后状态设置为暂停
            Log.i(tag, "pauseMedia: 执行暂停mediaPlayer.pause()");
            if (!seeking) {//seek 未完成时不暂停
                player.pause();
                setState(STATE_PAUSED);
            }
        }
    }

    public void stop() {
        Log.i(tag, "stopMedia: ");
        if (player == null)
            return;
        // Skipped in STATE_IDLE, STATE_STOPPED and STATE_ERROR; seeking and prepared are cleared
        // in every case.
        if (state == STATE_STARTED ||
                state == STATE_PAUSED ||
                state == STATE_PREPARED ||
                state == STATE_INITIALIZED ||
                state == STATE_COMPLETED) {
            Log.i(tag, "stopMedia: 执行停止mediaPlayer.stop()");
            player.stop();
            setState(STATE_STOPPED);
        }
        seeking = false;
        prepared = false;
    }

    public void seekTo(int msec) {
        Log.i(tag, "seekToMedia: ");
        if (player == null)
            return;
        // Seeking is not accepted in STATE_COMPLETED; seeking stays true until the seek-complete
        // listener clears it.
        if (state == STATE_STARTED ||
                state == STATE_PAUSED ||
                state == STATE_PREPARED) {
            Log.i(tag, "seekToMedia: 执行快进快退mediaPlayer.seekTo(" + msec + ")");
            player.seekTo(msec);
            seeking = true;
        }
    }

    public long getCurrentPosition() {
        // Needs a player, the post-prepare delay to have passed, and a playing, paused or
        // completed state; for example, in STATE_PREPARED it returns 0.
        if (player != null && delayElapsed && (isPlaying() || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        // Reports 0 both outside the playable states and when the duration is unknown (-1).
        if (isInPlayableState()) {
            return duration < 0 ? 0 : duration;
        }
        return 0;
    }

    public long getBufferedPosition() {
        if (isInPlayableState())
            return bufferedPosition;
        return 0;
    }


    public PlayerAbs getPlayer() {
        return player;
    }

    /**
     * These four states are the ones after preparation in which duration and buffering values are
     * meaningful.
     */
    private boolean isInPlayableState() {
        return (player != null &&
                (state == STATE_STARTED ||
                        state == STATE_PAUSED ||
                        state == STATE_PREPARED ||
                        state == STATE_COMPLETED));
    }

    public boolean isPlaying() {
        // Requires both the tracked state STATE_STARTED and the player's own isPlaying.
        return (player != null && state == STATE_STARTED && player.isPlaying());
    }

    public void setPlayerCallback(PlayerCallback callback) {
        // May be null; every listener checks for null before forwarding.
        this.callback = callback;
    }


}
