/*
 * Adapter that puts an android.media.MediaPlayer behind the PlayerAbs interface. The constructor
 * creates the player and registers seven MediaPlayer callbacks. Each one forwards to its dedicated
 * listener field if set, and otherwise to the catch-all playerListenerAbs. setDataSource sets the
 * source and immediately starts prepareAsync, so readiness arrives through the prepared callback.
 * Open failures reach the same error listeners through a main-thread post. Most other methods pass
 * straight to MediaPlayer, so its state rules apply unchanged.
 */
package com.brivetor.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.brivetor.media.able.PlayerAbs;

import java.io.IOException;

public class MediaPlayer_M extends PlayerAbs {

    /**
     * Used only by the Uri overload, since MediaPlayer resolves a Uri through a Context.
     */
    private Context context;
    private MediaPlayer mediaPlayer;

    // An IOException from setDataSource is posted, as MediaPlayer posts its own errors, so the
    // listeners hear of it after setDataSource has returned. reset and release drop it.
    private Handler errorHandler = new Handler(Looper.getMainLooper());
    /**
     * Reports MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO, so listeners see an open failure like
     * a native I/O error, with the same specific-before-general priority.
     */
    private Runnable openError = new Runnable() {
        @Override
        public void run() {
            if (playErrorListener != null) {
                playErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            } else if (playerListenerAbs != null) {
                playerListenerAbs.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    };

    public MediaPlayer_M(Context context) {
        this.context = context;
        init();
    }

    /**
     * Calling again keeps the existing player, sets the stream type again and re-registers every
     * listener, replacing the earlier ones.
     */
    public MediaPlayer init() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Reset once on creation so the player starts in the Idle state.
            mediaPlayer.reset();
        }
        // MediaPlayer applies the stream type only if it is set before preparation.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        initListener();
        return mediaPlayer;
    }

    /**
     * Each callback prefers its specific listener; playerListenerAbs hears an event only when that
     * listener is null, never both.
     */
    private void initListener(){
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (playVideoChangedListener != null) {
                    // MediaPlayer supplies only width and height, so the two further arguments are
                    // passed as -1.
                    playVideoChangedListener.onVideoSizeChanged(mp, width, height, -1, -1);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onVideoSizeChanged(mp, width, height, -1, -1);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (playErrorListener != null) {
                    playErrorListener.onError(mp, what, extra);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onError(mp, what, extra);
                }
                // Returning false tells MediaPlayer the error was not handled, so it goes on to
                // call the completion listener.
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (playSeekListener != null) {
                    playSeekListener.onSeekComplete(mp);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onSeekComplete(mp);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (playInfoListener != null) {
                    playInfoListener.onInfo(mp, what, extra);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onInfo(mp, what, extra);
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mPlayBufferingListener != null) {
                    mPlayBufferingListener.onBufferingUpdate(mp, percent);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onBufferingUpdate(mp, percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playCompletionListener != null) {
                    playCompletionListener.onCompletion(mp);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playPreparedListener != null) {
                    playPreparedListener.onPrepared(mp);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onPrepared(mp);
                }
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * The generic overload does nothing; the String and Uri overloads do the work.
     */
    @Deprecated
    @Override
    public <T> void setDataSource(T t) {

    }

    @Override
    public void setDataSource(String url) {
        try {
            // MediaPlayer accepts a data source only in the Idle state, so a player already in use
            // must be reset first. Otherwise it throws IllegalStateException, which this catch
            // does not cover.
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; the outcome comes through onPrepared or onError.
            prepare();
        } catch (IOException e) {
            // An IOException is logged and reported as an error: prepare is skipped.
            e.printStackTrace();
            errorHandler.post(openError);
        }
    }

    @Override
    public void setDataSource(Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
            prepare();
        } catch (IOException e) {
            e.printStackTrace();
            errorHandler.post(openError);
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer returns milliseconds as an int, which is widened to long.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        // A pending open error is dropped first, so no error callback fires for a released player.
        errorHandler.removeCallbacks(openError);
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        // Any exception from reset is swallowed, so reset never throws to its caller.
        try {
            // Drops a posted open error so it cannot arrive after the next source has been set.
            errorHandler.removeCallbacks(openError);
            mediaPlayer.reset();
        } catch (Exception e) {

        }
    }

    @Override
    public void prepare() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void stop() {
        // After stop, MediaPlayer needs prepare again before start.
        mediaPlayer.stop();
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setLoop(boolean isLoop) {
        mediaPlayer.setLooping(isLoop);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }


    @Override
    public <T> T[] getTrackInfo() {
        // Unchecked cast: the array holds MediaPlayer.TrackInfo, so a caller asking for any other
        // element type gets a ClassCastException.
        return (T[]) mediaPlayer.getTrackInfo();
    }

    @Override
    public void sleckTrack(int index) {
        // The index refers to a position in the array returned by getTrackInfo.
        mediaPlayer.selectTrack(index);
    }
}
