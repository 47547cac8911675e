/*
 * Wraps one AliyunVodPlayer, created in init, and forwards the PlayerAbs calls to it. setListener
 * files listeners by interface. initListener attaches the SDK callbacks once, and each callback
 * reads those fields when its event fires, so listeners may be set before or after playback
 * starts. Data goes in as an AliyunDataSource or an AliyunPlayAuth. prepare is asynchronous, and
 * readiness arrives through the prepared callback.
 */
package com.brivetor.media_ali;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.media.listener.PlayListener;
import com.brivetor.media_ali.listener.PlayChangeQualityListener;
import com.brivetor.media_ali.listener.PlayFirstFrameStartListener;
import com.brivetor.media_ali.listener.PlayLoadingListener;

/**
 * Exposes AliyunVodPlayer through the base player type PlayerAbs. Each SDK callback goes to its specific
 * listener when one is set, and otherwise to playerListenerAbs.
 */
public class MediaPlayer_Ali extends PlayerAbs {
    /**
     * Created by init. Every playback call below assumes it is non-null.
     */
    private AliyunVodPlayer aliyunVodPlayer;
    private Context context;
    private String TAG = "MediaPlayer_Ali";
    /**
     * These are kept by setListener. When one is null, its events fall back to playerListenerAbs
     * only if that object implements the same interface.
     */
    private PlayFirstFrameStartListener playFirstFrameStartListener;
    private PlayChangeQualityListener playChangeQualityListener;
    private PlayLoadingListener playLoadingListener;
    /**
     * The context must be non-null: init runs here and throws a NullPointerException otherwise.
     */
    public MediaPlayer_Ali(Context context) {
        this.context = context;
        init();
    }
    /**
     * Each call builds a fresh SDK player and re-attaches all callbacks to it.
     */
    public void init() {
        if (context == null) {
            throw new NullPointerException("context为空，需要在构造方法传context");
        }
        aliyunVodPlayer = new AliyunVodPlayer(context);
        initListener();
    }

    /**
     * After handing the listener to the base class, this also keeps it in the first matching
     * specific field. Because of the else-if chain, a listener that implements both
     * PlayFirstFrameStartListener and PlayLoadingListener is stored here only as the first-frame
     * listener.
     */
    @Override
    public <T extends PlayListener> void setListener(
            T listener) {
        super.setListener(listener);
        if (listener instanceof PlayFirstFrameStartListener) {
            this.playFirstFrameStartListener = (PlayFirstFrameStartListener) listener;
        } else if (listener instanceof PlayChangeQualityListener) {
            this.playChangeQualityListener = (PlayChangeQualityListener) listener;
        } else if (listener instanceof PlayChangeQualityListener) {
            this.playChangeQualityListener = (PlayChangeQualityListener) listener;
        } else if (listener instanceof PlayLoadingListener) {
            this.playLoadingListener = (PlayLoadingListener) listener;
        }
    }

    /**
     * Gives direct access to the SDK player for calls this class does not wrap.
     */
    public IAliyunVodPlayer getMediaPlay() {
        return this.aliyunVodPlayer;
    }

    public void setDataSource(AliyunDataSource aliyunDataSource) {
        this.aliyunVodPlayer.setDataSource(aliyunDataSource);
    }

    public void setAuthInfo(AliyunPlayAuth aliyunPlayAuth) {
        this.aliyunVodPlayer.setAuthInfo(aliyunPlayAuth);
    }

    /**
     * Dispatches on the runtime type. AliyunDataSource and AliyunPlayAuth reach the SDK, while
     * String and Uri go to the overloads below, which set nothing and only print a
     * NoSuchMethodException. Null and any other type are ignored without notice.
     */
    @Override
    public <T> void setDataSource(T data) {
        if (data != null) {
            if (data instanceof String) {
                this.setDataSource(((String) data));
            } else if (data instanceof Uri) {
                this.setDataSource(((Uri) data));
            } else if (data instanceof AliyunDataSource) {
                this.setDataSource((AliyunDataSource) data);
            } else if (data instanceof AliyunPlayAuth) {
                this.setAuthInfo((AliyunPlayAuth) data);
            }
        }
    }

    /**
     * A Uri is not accepted as a source; callers must pass an AliyunDataSource or an
     * AliyunPlayAuth.
     */
    @Override
    @Deprecated
    public void setDataSource(Uri data) {
        try {
            throw new NoSuchMethodException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * A path string is not accepted either, so nothing reaches the SDK from here.
     */
    @Override
    @Deprecated
    public void setDataSource(String path) {
        try {
            throw new NoSuchMethodException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives later through onChangeQualitySuccess or onChangeQualityFail, which
     * initListener wires up.
     */
    public void changeQuality(String quailtyName) {
        this.aliyunVodPlayer.getCurrentQuality();
        this.aliyunVodPlayer.changeQuality(quailtyName);
    }

    public void surfaceChanged() {
        this.aliyunVodPlayer.surfaceChanged();
    }

    public String getCurrentQuality() {
        return this.aliyunVodPlayer.getCurrentQuality();
    }

    public void disableNativeLog() {
        this.aliyunVodPlayer.disableNativeLog();
    }

    public void enableNativeLog() {
        this.aliyunVodPlayer.enableNativeLog();
    }

    public AliyunMediaInfo getMediaInfo() {
        return this.aliyunVodPlayer.getMediaInfo();
    }

    @Override
    public void start() {
        this.aliyunVodPlayer.start();
    }

    @Override
    public void pause() {
        this.aliyunVodPlayer.pause();
    }

    @Override
    public void seekTo(int position) {
        this.aliyunVodPlayer.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return this.aliyunVodPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.aliyunVodPlayer.getDuration();
    }

    @Override
    public void release() {
        this.aliyunVodPlayer.release();
    }

    @Override
    public void reset() {
        this.aliyunVodPlayer.reset();
    }

    /**
     * Uses the SDK's asynchronous prepare, so this returns before the media is ready; readiness is
     * reported through the prepared callback.
     */
    @Override
    public void prepare() {
        this.aliyunVodPlayer.prepareAsync();
    }

    @Override
    public boolean isPlaying() {
        return this.aliyunVodPlayer.isPlaying();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.aliyunVodPlayer.setDisplay(holder);
    }

    @Override
    public int getVideoWidth() {
        return this.aliyunVodPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return this.aliyunVodPlayer.getVideoHeight();
    }

    @Override
    public void stop() {
        this.aliyunVodPlayer.stop();
    }

    /**
     * The SDK takes a single int volume. Only left is used, truncated toward zero (for example,
     * 57.9f becomes 57), and right is ignored.
     */
    @Override
    public void setVolume(float left, float right) {
        this.aliyunVodPlayer.setVolume((int) left);
    }

    @Override
    @Deprecated
    public void setLoop(boolean loop) {
        // Looping is not supported, so the flag has no effect beyond this log line.
        Log.i(TAG, "setLoop: 无效");
    }



    /**
     * No audio session id is available from this player, so -1 is returned.
     */
    @Override
    @Deprecated
    public int getAudioSessionId() {
        return -1;
    }

    /**
     * This player exposes no tracks: always null.
     */
    @Override
    @Deprecated
    public <T> T[] getTrackInfo() {
        return null;
    }

    /**
     * Track selection is not supported, and the index is ignored.
     */
    @Override
    @Deprecated
    public void sleckTrack(int index) {
        Log.i(TAG, "sleckTrack: 无效");
    }

    /**
     * Called once, from init. Each handler checks its specific field first and only then the
     * general playerListenerAbs. A set specific listener therefore suppresses the general one for
     * that event; the two are never both called.
     */
    private void initListener() {
        this.aliyunVodPlayer.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (mPlayBufferingListener != null) {
                    // The player argument is always null in these callbacks, so listeners must not
                    // rely on it.
                    mPlayBufferingListener.onBufferingUpdate(null, percent);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onBufferingUpdate(null, percent);
                }
            }
        });
        this.aliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (playPreparedListener != null) {
                    playPreparedListener.onPrepared(null);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onPrepared(null);
                }
            }
        });
        this.aliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (playCompletionListener != null) {
                    playCompletionListener.onCompletion(null);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onCompletion(null);
                }
            }
        });
        this.aliyunVodPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (playInfoListener != null) {
                    playInfoListener.onInfo(null, what, extra);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onInfo(null, what, extra);
                }
            }
        });
        this.aliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (playSeekListener != null) {
                    playSeekListener.onSeekComplete(null);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onSeekComplete(null);
                }
            }
        });
        this.aliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            public void onError(int what, int extra) {
                if (playErrorListener != null) {
                    playErrorListener.onError(null, what, extra);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onError(null, what, extra);
                }
            }
        });
        this.aliyunVodPlayer.setOnVideoSizeChangedListener(new IAliyunVodPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (playVideoChangedListener != null) {
                    // The SDK reports only width and height, so the last two arguments are always
                    // -1.
                    playVideoChangedListener.onVideoSizeChanged(null, width, height, -1, -1);
                } else if (playerListenerAbs != null) {
                    playerListenerAbs.onVideoSizeChanged(null, width, height, -1, -1);
                }
            }
        });
        this.aliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Unlike the base events, the fallback here requires playerListenerAbs to
                // implement PlayFirstFrameStartListener; otherwise the event is dropped.
                if (playFirstFrameStartListener != null) {
                    playFirstFrameStartListener.onFirstFrameStart();
                } else if (playerListenerAbs instanceof PlayFirstFrameStartListener) {
                    ((PlayFirstFrameStartListener) playerListenerAbs).onFirstFrameStart();
                }
            }
        });
        // Success and failure follow the same specific-then-fallback rule. On failure, the SDK's
        // code and message are passed on unchanged.
        this.aliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                if (playChangeQualityListener != null) {
                    playChangeQualityListener.onChangeQualitySuccess(finalQuality);
                } else if (playerListenerAbs instanceof PlayChangeQualityListener) {
                    ((PlayChangeQualityListener) playerListenerAbs).onChangeQualitySuccess(finalQuality);
                }
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                if (playChangeQualityListener != null) {
                    playChangeQualityListener.onChangeQualityFail(code, msg);
                } else if (playerListenerAbs instanceof PlayChangeQualityListener) {
                    ((PlayChangeQualityListener) playerListenerAbs).onChangeQualityFail(code, msg);
                }
            }
        });
        // Loading start, end and progress percent follow the same rule, using PlayLoadingListener.
        this.aliyunVodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                if (playLoadingListener != null) {
                    playLoadingListener.onLoadStart();
                } else if (playerListenerAbs instanceof PlayLoadingListener) {
                    ((PlayLoadingListener) playerListenerAbs).onLoadStart();
                }
            }

            @Override
            public void onLoadEnd() {
                if (playLoadingListener != null) {
                    playLoadingListener.onLoadEnd();
                } else if (playerListenerAbs instanceof PlayLoadingListener) {
                    ((PlayLoadingListener) playerListenerAbs).onLoadEnd();
                }
            }

            @Override
            public void onLoadProgress(int percent) {
                if (playLoadingListener != null) {
                    playLoadingListener.onLoadProgress(percent);
                } else if (playerListenerAbs instanceof PlayLoadingListener) {
                    ((PlayLoadingListener) playerListenerAbs).onLoadProgress(percent);
                }
            }
        });
    }
}
