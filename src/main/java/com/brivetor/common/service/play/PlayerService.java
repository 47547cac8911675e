/*
 * Runs a media player inside a bound service and serialises operations on it through one worker
 * thread. Request methods record the wanted state in targetState and queue a task on a queue of at
 * most 10. The worker takes the tasks one at a time and runs each while holding the service lock,
 * and a task moves playerState only when the current state allows it. Player callbacks update
 * playerState and are passed on to the most recently added PlayerListener. A player must exist,
 * from createDefaultPlayer or createPlayer, before queued tasks do anything, and playerState
 * reaches PREPARED only through the player's prepared callback.
 */
package com.brivetor.common.service.play;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brivetor.common.R;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.utils.AudioChannelSwitcher;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.media.listener.PlayBufferingListener;
import com.brivetor.media.listener.PlayCompletionListener;
import com.brivetor.media.listener.PlayErrorListener;
import com.brivetor.media.listener.PlayInfoListener;
import com.brivetor.media.listener.PlayPreparedListener;
import com.brivetor.media.listener.PlaySeekListener;
import com.brivetor.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 多媒体播放服务
 *
 */
public class PlayerService extends Service {

    /**
     * Null until createDefaultPlayer or createPlayer runs, and null again after releaseMedia; the
     * tasks and getters check it first.
     */
    PlayerAbs player;
    String tag = this.getClass().getSimpleName();

    public final static int  STATE_IDLE = 1 ;               //播放器运行状态：空闲
    public final static int  STATE_SOURCE_SET = 2 ;         //播放器运行状态：播放路径已设置
    public final static int  STATE_PREPARED = 3 ;           //播放器运行状态：播放准备
    public final static int  STATE_PLAYING = 4 ;            //播放器运行状态：播放中
    public final static int  STATE_PAUSED = 5 ;             //播放器运行状态：暂停播放
    public final static int  STATE_COMPLETED = 6 ;          //播放器运行状态：播放完成
    public final static int  STATE_STOPPED = 7 ;            //播放器运行状态：停止播放
    public final static int  STATE_RELEASED = 8 ;           //播放器运行状态：销毁持有资源
    public final static int  STATE_ERROR = 9 ;              //播放器运行状态：播放错误

    /**
     * playerState is what the player has actually reached, written by tasks and callbacks.
     * targetState is the last state requested, set at once by the request methods, so a repeat of
     * the same request is dropped before it is queued.
     */
    int playerState = STATE_IDLE;
    int targetState = STATE_IDLE;

    /**
     * 播放监听器列表，回调时只通知最后添加的监听器
     */
    List<PlayerListener> listeners = new ArrayList<>();

    /**
     * duration is fetched lazily on buffering updates and kept until a reset; bufferedPosition is
     * derived from it.
     */
    long duration = 0 ;
    long bufferedPosition = 0 ;

    /**
     * 播放操作的任务队列，由工作线程依次取出执行
     */
    BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<>(10);
    // 控制线程的开关
    boolean running = false;
    // 线程不能多次调用：每个线程只能调用1次，start调用多次会抛错
    Thread workerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // The loop ends through the InterruptedException that onDestroy causes in take.
                // The condition alone stays true while the service runs, and also after shutdown
                // when no player was ever created, because releaseMedia then never sets
                // STATE_RELEASED.
                while (running || playerState != STATE_RELEASED) {
                    Runnable takeWork = taskQueue.take();
                    if (takeWork != null) {
                        // Tasks hold the service monitor, the same one release takes, so release
                        // waits for a running task and a task never sees the player half released.
                        synchronized (PlayerService.this) {
                            takeWork.run();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    public void setPlayerState(int playerState) {
        Log.i(tag, "setPlayer_state: player_state = " + playerState + " ,,, lastState = " + this.playerState);
        this.playerState = playerState;
    }

    public void setTargetState(int targetState){
        this.targetState = targetState;
        Log.i(tag, "setTarget_state: target_state = " + this.targetState);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // Starting here lets queued requests be served as soon as the service exists, before any
        // client binds.
        workerThread.start();
        Log.i(tag, "onCreate: 播放服务创建");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand: 播放服务开始");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind: 播放服务绑定");
        return new PlayerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "onUnbind: 播放服务解绑");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy: 播放服务销毁");
        // Unless a release was already requested, this clears the queue and frees the player under
        // the lock before the worker is stopped.
        release();
        running = false;
        workerThread.interrupt();
        super.onDestroy();

    }

    /**
     * Keeps an existing player, so this does nothing once a player is set. Unlike createPlayer, it
     * leaves both states and duration as they are.
     */
    public void createDefaultPlayer() {
        Log.i(tag, "CreatePlayerDefault: 创建默认播放器");
        if (player != null) {
            return;
        }

        player = new MediaPlayer_M(this);

        // 注册播放器监听器
        bindListeners();
    }

    public void createPlayer(PlayerAbs newPlayer) {
        Log.i(tag, "CreatePlayer: 通过参数设置播放器");
        // Passing the current player again does nothing. A different one replaces it after the
        // queue is cleared and the old player is paused and stopped if playing, then released.
        if (player != null && player != newPlayer) {
            clearTasks();

            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }
            player.release();
            player = null;
        }

        if (player == null) {
            player = newPlayer;
            // 注册播放器监听器
            bindListeners();
            // 设置状态
            setTargetState(PlayerService.STATE_IDLE);
            setPlayerState(PlayerService.STATE_IDLE);
            duration = 0 ;
        }
    }

    /**
     * Must run after player is set, since each call registers on it. Every callback here reaches
     * only getTopListener and is skipped when no listener exists.
     */
    public void bindListeners() {

        player.setListener(new PlayPreparedListener() {
            @Override
            public <T> void onPrepared(T t) {
                Log.i(tag, "onPrepared: 多媒体资源已准备好");
                setPlayerState(STATE_PREPARED);
                if (getTopListener() != null) {
                    getTopListener().onPrepared2();
                }
            }
        });

        player.setListener(new PlayCompletionListener() {
            @Override
            public <T> void onCompletion(T t) {
                Log.i(tag, "onCompletion: 多媒体播放结束");
                // 如果播放异常就不在执行播放完成的任务了
                if (playerState == STATE_ERROR) {
                    return;
                }
                setPlayerState(STATE_COMPLETED);
                if (getTopListener() != null) {
                    getTopListener().onCompletion2();
                }
            }
        });

        player.setListener(new PlayBufferingListener() {
            @Override
            public <T> void onBufferingUpdate(T t, int i) {
                // A 0 duration, as before preparation, is fetched again on each update;
                // getDuration itself returns 0 unless hasMedia.
                if (duration <= 0){
                    duration = getDuration();
                }
                // i is a percentage: i = 40 with duration 200000 gives 40 * 200000 / 100 = 80000,
                // and the product is computed in long because duration is long.
                bufferedPosition = i * duration / 100;
                if (getTopListener() != null) {
                    getTopListener().onBufferingUpdate2(i);
                }
            }
        });

        player.setListener(new PlayErrorListener() {
            @Override
            public <T> void onError(T t, int i, int i1) {
                Log.i(tag, "onError: 多媒体播放出错");
                // In this state the start, pause, seek and stop tasks all do nothing until a reset
                // brings the player back to IDLE.
                setPlayerState(STATE_ERROR);
                if (getTopListener() != null) {
                    getTopListener().onError2(i,i1);
                }

            }
        });

        player.setListener(new PlayInfoListener() {
            @Override
            public <T> void onInfo(T t, int i, int i1) {
                Log.d(tag, "onInfo: 获取到播放的信息 i = " + i + " ------- i1 = " + i1);
                if (getTopListener() != null) {
                    getTopListener().onInfo2(i,i1);
                }
            }
        });

        player.setListener(new PlaySeekListener() {
            @Override
            public <T> void onSeekComplete(T t) {
                Log.i(tag, "onSeekComplete: 定点播放成功回调");
                if (getTopListener() != null) {
                    getTopListener().onSeekComplete2();
                }
            }
        });

    }

    public void clearTasks() {
        taskQueue.clear();
    }
    public void setSourceData(final String source) {
        Logger.log(tag, "setSourceData: " );
        // The check is by state, not by source: while the target is SOURCE_SET, a call with a
        // different URL is ignored.
        if (getTargetState() == STATE_SOURCE_SET){
            return;
        }
        setTargetState(STATE_SOURCE_SET);
        // offer drops the task without error when 10 tasks are already waiting; targetState has
        // been changed either way.
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                setDataSourceInternal(source);
            }
        });
    }

    /**
     * Sets the source only from STATE_IDLE. An empty source or any other state leaves playerState
     * alone while targetState stays SOURCE_SET, so further setSourceData calls are ignored until
     * another request changes the target.
     */
    private void setDataSourceInternal(String source){
        if (player == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(source)) {
                if (playerState == STATE_IDLE) {
                    Log.i(tag, "setSourceData: 设置播放器的播放路径url = " + source);
                    player.setDataSource(source);
                    Logger.log(tag, "setSourceData_: " );
                    setPlayerState(STATE_SOURCE_SET);
                }
            }
        } catch (IOException e) {
            Log.i(tag, "setMediaSourceData: 设置播放路径异常");
            e.printStackTrace();
            // Rolling the target back to the actual state lets the caller retry setSourceData, and
            // the listener learns of the failure through onError2 as it would a player error.
            setTargetState(playerState);
            if (getTopListener() != null) {
                getTopListener().onError2(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * Runs on the caller's thread rather than the worker: queued tasks are discarded and the
     * player is released once any task in progress has finished.
     */
    public synchronized void release() {
        if (getTargetState() == STATE_RELEASED){
            return;
        }
        setTargetState(STATE_RELEASED);
        clearTasks();
        releaseMedia();
    }

    /**
     * targetState starts as IDLE, so a reset requested before any other request is dropped.
     */
    public void requestReset() {
        if (getTargetState() == STATE_IDLE){
            return;
        }
        setTargetState(STATE_IDLE);
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                resetPlayer();
            }
        });
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (getTargetState() == STATE_STOPPED){
            return;
        }
        setTargetState(STATE_STOPPED);
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                stopMedia();
            }
        });
    }


    /**
     * 快进快退
     */
    public void seekTo(final int mSec){
        // Not deduplicated and does not touch targetState; the seek happens only if the player is
        // playing or paused when the task runs.
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                seekToMedia(mSec);
            }
        });
    }

    /**
     * The holder is captured now and attached only if the task actually starts playback.
     */
    public void requestPlay(final SurfaceHolder surfaceHolder) {
        if (getTargetState() == STATE_PLAYING){
            return;
        }
        setTargetState(STATE_PLAYING);
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                startMedia(surfaceHolder);
            }
        });
    }

    public void pausePlayback(){
        if (getTargetState() == STATE_PAUSED){
            return;
        }
        setTargetState(STATE_PAUSED);
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                pauseMedia();
            }
        });
    }

    private void resetPlayer() {
        if (player != null) {
            Log.i(tag, "playerReset: 重置播放器");
            // player.reset is skipped when already idle.
            if (playerState != STATE_IDLE) {
                player.reset();
                setPlayerState(STATE_IDLE);
            }
        }
        // Cleared even when there is no player, so the next buffering update fetches the duration
        // again and no buffered position carries over to the next source.
        duration = 0 ;
        bufferedPosition = 0 ;
    }

    /**
     * Runs on the caller's thread without the queue or the lock, and any exception from the player
     * is swallowed.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        Log.i(tag, "playerSetDisplay: 设置播放显示的画面");
        try {
            if (player != null) {
                player.setDisplay(surfaceHolder);
            }
        }catch (Exception e){
            //ignore
        }

    }

    private void releaseMedia() {
        Log.i(tag, "playerRelease: 销毁播放器");
        if (player != null) {
            // Pause then stop walks the state down in order: pause acts only from PLAYING, then
            // stop moves PLAYING, PAUSED, PREPARED, SOURCE_SET or COMPLETED to STOPPED before the
            // player is released.
            pauseMedia();
            stopMedia();
            player.release();
            player = null;
            setPlayerState(STATE_RELEASED);
        }
    }


    /**
     * 开始播放：仅在暂停、准备完成或播放完成状态下执行
     */
    private void startMedia(final SurfaceHolder surfaceHolder) {
        Log.i(tag, "startMedia: ");
        if (player == null) {
            return;
        }
        // Starts only from PAUSED, PREPARED or COMPLETED. From IDLE or SOURCE_SET the task does
        // nothing and is not retried; from SOURCE_SET the target goes back to it, so that a play
        // request made once the source is prepared is taken.
        switch (playerState) {
            case STATE_PAUSED:
            case STATE_PREPARED:
            case STATE_COMPLETED:
                Log.i(tag, "startMedia: 执行播放mediaPlayer.start()");
                if (surfaceHolder != null) {
                    player.setDisplay(surfaceHolder);
                }

                player.start();
                setPlayerState(STATE_PLAYING);
                // For the HuiBei build each successful start applies setMuted(true) again.
                if (isHuiBeiApp()){
                    setMuted(true);
                }

                break;
            case STATE_SOURCE_SET:
                setTargetState(playerState);
                break;
            default:
                break;
        }
    }

    public boolean isHuiBeiApp(){
        return getResources().getString(R.string.app_name_HuiBei).equals(ConstantCommon.app);
    }

    private void pauseMedia() {
        Log.i(tag, "pauseMedia: ");
        if (player == null) {
            return;
        }
        switch (playerState) {
            case STATE_PLAYING:
                // If the player reports it is not playing, playerState stays PLAYING and the pause
                // is not retried.
                if (player.isPlaying()) {
                        Log.i(tag, "pauseMedia: 执行暂停mediaPlayer.pause()");
                        player.pause();
                        setPlayerState(STATE_PAUSED);
                }
                break;
            default:
                break;
        }
    }

    private void stopMedia() {
        Log.i(tag, "stopMedia: ");
        if (player == null) {
            return;
        }
        switch (playerState) {
            case STATE_PLAYING:
            case STATE_PAUSED:
            case STATE_PREPARED:
            case STATE_SOURCE_SET:
            case STATE_COMPLETED:
                Log.i(tag, "stopMedia: 执行停止mediaPlayer.stop()");
                player.stop();
                setPlayerState(STATE_STOPPED);
                break;
            default:
                break;
        }
    }

    private void seekToMedia(int mSec) {
        Log.i(tag, "seekToMedia: ");
        if (player == null) {
            return;
        }
        // The seek does not change playerState; its end is reported through onSeekComplete.
        switch (playerState) {
            case STATE_PLAYING:
            case STATE_PAUSED:
                Log.i(tag, "seekToMedia: 执行快进快退mediaPlayer.seekTo("+mSec+")");
                player.seekTo(mSec);
                break;
            default:
                break;
        }
    }

    /**
     * Position, duration and buffered position read 0 whenever hasMedia is false, including after
     * an error, a stop or a release.
     */
    public long getCurrentPosition() {
        if (hasMedia()){
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (hasMedia()){
            return player.getDuration();
        }
        return 0;
    }

    public long getBufferedPosition(){
        if (hasMedia()){
            return bufferedPosition;
        }
        return 0;
    }


    public PlayerAbs getPlayer() {
        return player;
    }

    /**
     * SOURCE_SET, STOPPED, ERROR, IDLE and RELEASED all count as having no media to query.
     */
    private boolean hasMedia(){
        return player != null
                && (playerState == STATE_PLAYING
                || playerState == STATE_PAUSED
                || playerState == STATE_PREPARED
                || playerState == STATE_COMPLETED
        );
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getTargetState() {
        return targetState;
    }

    /**
     * The lxyy_gdca build with a MediaPlayer_M switches channels through AudioChannelSwitcher,
     * passing 1 when muted and 2 otherwise. The HuiBei build sets the volume pair (0, 1) when
     * muted and (1, 0) otherwise. Any other build uses (1, 1) when muted and (1, 0) otherwise.
     */
    public void setMuted(boolean isMuted){

            if (ConstantCommon.app.equals("lxyy_gdca") && player instanceof MediaPlayer_M) {
                AudioChannelSwitcher audioChannelSwitcher = new AudioChannelSwitcher();
                MediaPlayer mediaPlayer = ((MediaPlayer_M)player).getMediaPlayer();
                if (isMuted){
                    audioChannelSwitcher.switchChannel(mediaPlayer, 1);
                }else {
                    audioChannelSwitcher.switchChannel(mediaPlayer, 2);
                }
            } else if(isHuiBeiApp()) {
                if (isMuted) {
                    player.setVolume(0f, 1.0f);
                } else {
                    player.setVolume(1.0f, 0f);
                }
            } else {
                if (isMuted) {
                    player.setVolume(1.0f, 1.0f);
                } else {
                    player.setVolume(1.0f, 0.0f);
                }
            }


    }

    /**
     * Lets a bound client get the service itself and call its public methods directly.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService(){
            return PlayerService.this;
        }
    }

    /**
     * 播放监听器
     */
    public interface PlayerListener {

        void onPrepared2();

        void onBufferingUpdate2(int i);

        void onCompletion2();

        /**
         * Receives the player's error codes, or MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO when
         * setting the source fails.
         */
        void onError2(int i, int i1);

        void onInfo2(int i, int i1);

        void onSeekComplete2();
    }

    /**
     * The same listener may be added twice. Since only the last entry is notified, adding a
     * listener silences the earlier ones until it is removed.
     */
    public void addListener(PlayerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        if (listener != null) {
            // List.remove drops the first matching entry, so the previously added listener becomes
            // top again once the last one is removed.
            listeners.remove(listener);
        }
    }

    /**
     * Returns null when the list is empty, which each caller here checks before forwarding.
     */
    public PlayerListener getTopListener() {
        if (listeners.size() > 0) {
            return listeners.get(listeners.size() - 1);
        }
        return null;
    }

}
