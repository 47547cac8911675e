/*
 * Switches a karaoke track between original vocal and accompaniment on the player held by a
 * PlayerManager and keeps a level for each mode. toggleVocal and setVocal first set both channels
 * to the chosen mode's level and then call applyVocal. While the player is playing, applyVocal
 * picks a method by package name and player type: swapping stereo channels, selecting a track
 * through MediaPlayTrackInfo, selecting the first or second audio track, or muting the right
 * channel. vocalSwitched records whether separate audio tracks were used. setChannelVolume reads
 * it to decide how a level change is applied.
 */
package com.brivetor.videoplay.karaok.picksong;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.brivetor.common.util.MediaPlayTrackInfo;
import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VolumeManager {

    private PlayerAbs player;

    public Context context;
    private String tag = "VolumeManager";

    private boolean vocalSwitched;
    private boolean originalVocal;
    private float originalVolume;
    private float accompanimentVolume;

    /**
     * These hold the last levels passed to setVolume; the channel-muting branches of applyVocal
     * reuse them.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private PlayerManager playerHolder;

    public VolumeManager(Context context, PlayerManager playerHolder, boolean originalVocal, float originalVolume, float accompanimentVolume) {
        this.playerHolder = playerHolder;
        this.context = context;
        this.originalVocal = originalVocal;
        this.originalVolume = originalVolume;
        this.accompanimentVolume = accompanimentVolume;
    }

    public void toggleVocal() {
        if (!originalVocal) {
            setVolume(originalVolume, originalVolume);
            originalVocal = true;
        } else {
            originalVocal = false;
            setVolume(accompanimentVolume, accompanimentVolume);
        }
        applyVocal(originalVocal);
    }

    public void setVocal(boolean isOriginal){
        if (isOriginal) {
            setVolume(originalVolume, originalVolume);
            originalVocal = true;
        } else {
            originalVocal = false;
            setVolume(accompanimentVolume, accompanimentVolume);
        }
        applyVocal(originalVocal);
    }

    /**
     * 切换音轨、声道
     */
    public void applyVocal(boolean initialOriginal) {
        // The player is read again from the holder on each call instead of being kept between
        // calls.
        player = playerHolder.getPlayer();
        // When nothing is playing, the method returns before vocalSwitched is reset, so only the
        // setVolume done by the caller takes effect.
        if (player == null || !player.isPlaying()) {
            return;
        }
        vocalSwitched = false;

        // Here original plays only the right channel at full and accompaniment only the left,
        // ignoring the stored levels.
        if (context.getPackageName().contains("hbca")) {
            /**切换声道*/
            if (initialOriginal) {
                player.setVolume(0f, 1f);
            } else {
                player.setVolume(1f, 0f);
            }
        } else if (context.getPackageName().contains("gdca") && player instanceof MediaPlayer_M) {
            /**切换音轨*/
            MediaPlayTrackInfo audioTrackSelector = new MediaPlayTrackInfo();
            MediaPlayer mediaPlayer = ((MediaPlayer_M) player).getMediaPlayer();
            if (initialOriginal) {
                audioTrackSelector.playLeft(mediaPlayer, 1);
            } else {
                audioTrackSelector.playLeft(mediaPlayer, 2);
            }
        } else if (player instanceof MediaPlayer_M) {
            /**根据TrackInfo切换音轨*/
            MediaPlayer mediaPlayer = ((MediaPlayer_M) player).getMediaPlayer();

            MediaPlayer.TrackInfo[] mTrackInfo = mediaPlayer.getTrackInfo();

            // Collects the indexes of audio tracks in track-list order; j counts them.
            int audio_tracks[] = new int[4];
            int j = 0;
            Log.i(tag, " ------------------------------------ ");
            Log.i(tag, "         mTrackInfo size =  " + mTrackInfo.length);
            for (int i = 0; i < mTrackInfo.length; ++i) {
                if (mTrackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audio_tracks[j++] = i;
                    Log.i(tag, " MEDIA_TRACK_TYPE_AUDIO : " + i);
                } else if (mTrackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    Log.i(tag, " MEDIA_TRACK_TYPE_VIDEO : " + i);
                }
            }
            Log.i(tag, " audio tracks  =  " + j);

            // With two or more audio tracks, the first is used as original and the second as
            // accompaniment.
            if (j > 1) {
                vocalSwitched = true;

                Log.i(tag, "changeVocalTract: 切换音轨, " + (initialOriginal ? "原唱" : "伴唱"));
                if (initialOriginal) {
                    mediaPlayer.selectTrack(audio_tracks[0]);
                } else {
                    mediaPlayer.selectTrack(audio_tracks[1]);
                }
            } else {
                Log.i(tag, "test -> changeVocalTract: 切换声道, " + (initialOriginal ? "原唱" : "伴唱"));
                if (initialOriginal) {
                    // With a single audio track, accompaniment mutes the right channel and keeps
                    // the left at its current level. Example: after setVocal(false) with
                    // accompanimentVolume 0.6, this calls setVolume(0.6, 0).
                    mediaPlayer.setVolume(leftVolume, rightVolume);
                } else {
                    mediaPlayer.setVolume(leftVolume, 0f);
                }
            }

        } else {
            if (initialOriginal) {
                player.setVolume(leftVolume, rightVolume);
            } else {
                player.setVolume(leftVolume, 0f);
            }
        }
    }

    /**
     * Invokes MediaPlayer's non-public playerSetVolume with false as the first argument. Any
     * reflection failure is only printed.
     */
    public void setPlayerVolumeReflect(MediaPlayer mediaPlayer, float leftVolum, float rightVolum) {
        try {
            Class<?> cMediaPlayer = Class.forName("android.media.MediaPlayer");
            Method mPlayerSetVolume = cMediaPlayer.getDeclaredMethod("playerSetVolume",
                    boolean.class, float.class, float.class);
            // playerSetVolume is package-private in MediaPlayer.
            mPlayerSetVolume.setAccessible(true);
            mPlayerSetVolume.invoke(mediaPlayer, false, leftVolum, rightVolum);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The levels are stored only when a player exists, so with no player the earlier leftVolume
     * and rightVolume stay in place.
     */
    public void setVolume(float left, float right) {
        player = playerHolder.getPlayer();
        if (player != null) {
            leftVolume = left;
            rightVolume = right;
            player.setVolume(left, right);
        }
    }

    /**
     * @param vaType 音量类型。 1 伴奏， 2 原声
     * @param volume 0~100，最后转换成0~1
     */
    public void setChannelVolume(int vaType, int volume) {
        // Example: volume 60 gives ratio 0.6.
        float ratio = volume / 100F;
        // In track mode, the new level is stored and applied to both channels whichever mode is
        // active.
        if (vocalSwitched) {
            if (vaType == 1) {
                accompanimentVolume = ratio;
            } else if (vaType == 2) {
                originalVolume = ratio;
            }
            setVolume(ratio, ratio);
        } else {
            // In channel mode, each level is always stored but applied only when its mode is
            // active: accompaniment as (ratio, 0), original as (ratio, ratio).
            if (vaType == 1) {
                if (originalVocal == false) {
                    setVolume(ratio, 0f);
                }
                accompanimentVolume = ratio;
            } else if (vaType == 2) {
                if (originalVocal == true) {
                    setVolume(ratio, ratio);
                }
                originalVolume = ratio;
            }
        }
    }

    public boolean isOriginalVocal() {
        return originalVocal;
    }
}
