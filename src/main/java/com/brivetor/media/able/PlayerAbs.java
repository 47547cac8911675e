package com.brivetor.media.able;

import android.net.Uri;
import android.view.SurfaceHolder;

import com.brivetor.media.listener.PlayBufferingListener;
import com.brivetor.media.listener.PlayCompletionListener;
import com.brivetor.media.listener.PlayErrorListener;
import com.brivetor.media.listener.PlayInfoListener;
import com.brivetor.media.listener.PlayListener;
import com.brivetor.media.listener.PlayPreparedListener;
import com.brivetor.media.listener.PlaySeekListener;
import com.brivetor.media.listener.PlayVideoChangedListener;
import com.brivetor.media.listener.PlayerListenerAbs;

/**
 * Base of the app's players (MediaPlayer_M): the playback calls the player classes use, and one
 * listener slot per event kind, filled through setListener.
 */
public abstract class PlayerAbs {
    protected PlayPreparedListener playPreparedListener;
    protected PlayCompletionListener playCompletionListener;
    protected PlayBufferingListener mPlayBufferingListener;
    protected PlayErrorListener playErrorListener;
    protected PlayInfoListener playInfoListener;
    protected PlaySeekListener playSeekListener;
    protected PlayVideoChangedListener playVideoChangedListener;
    protected PlayerListenerAbs playerListenerAbs;

    /**
     * A PlayerListenerAbs takes the events of every kind; any other listener fills the slot of
     * each kind it implements.
     */
    public <T extends PlayListener> void setListener(T listener) {
        if (listener instanceof PlayerListenerAbs) {
            playerListenerAbs = (PlayerListenerAbs) listener;
            return;
        }
        if (listener instanceof PlayPreparedListener) playPreparedListener = (PlayPreparedListener) listener;
        if (listener instanceof PlayCompletionListener) playCompletionListener = (PlayCompletionListener) listener;
        if (listener instanceof PlayBufferingListener) mPlayBufferingListener = (PlayBufferingListener) listener;
        if (listener instanceof PlayErrorListener) playErrorListener = (PlayErrorListener) listener;
        if (listener instanceof PlayInfoListener) playInfoListener = (PlayInfoListener) listener;
        if (listener instanceof PlaySeekListener) playSeekListener = (PlaySeekListener) listener;
        if (listener instanceof PlayVideoChangedListener) playVideoChangedListener = (PlayVideoChangedListener) listener;
    }

    public abstract <T> void setDataSource(T data);

    public abstract void setDataSource(String path);

    public abstract void setDataSource(Uri uri);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void release();

    public abstract void reset();

    public abstract void prepare();

    public abstract boolean isPlaying();

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void stop();

    public abstract void setVolume(float left, float right);

    public abstract void setLoop(boolean loop);

    public abstract int getAudioSessionId();

    public abstract <T> T[] getTrackInfo();

    public abstract void sleckTrack(int index);
}
