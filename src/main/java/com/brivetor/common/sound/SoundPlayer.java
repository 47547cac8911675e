/*
 * Plays one key-click sound through a static SoundPool, scaled to the current music-stream volume.
 * init must run first: it stores the context and enabled flag, creates the pool on the system
 * stream, loads the sound and computes the volume. Until then playSound returns at once because
 * context is null.
 */
package com.brivetor.common.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brivetor.util.Logger;
import com.brivetor.common.R;

/**
 * 播放音频
 */
public class SoundPlayer {
    public static float leftVolume;
    public static float rightVolume;
    public static String TAG="a";
    public static SoundPool soundPool;
    public static int soundId;

    public static Context context;
    public static boolean soundEnabled;

    public static void init(Context context, boolean soundEnabled) {
        if (context == null) {
            return;
        }
        SoundPlayer.context = context;
        SoundPlayer.soundEnabled = soundEnabled;
        // Up to 10 simultaneous streams on STREAM_SYSTEM.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundId = soundPool.load(context, R.raw.shengyin, 1);
        setMusicVolume();
    }

    public static void setMusicVolume(){
        if (context == null) {
            return;
        }
        AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxV = audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取音量最大值
        int currV = audioM.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量大小

        // Integer math truncates before scaling, e.g. 7 of 15 gives 700/15 = 46, then 0.46. The
        // value is cached, so setMusicVolume must be called again after the volume changes.
        leftVolume = currV * 100 / maxV;
        leftVolume = leftVolume / 100;
        rightVolume = leftVolume;
        Logger.log(TAG, "setMusicVolume: leftVolume = "+leftVolume);
    }
    public static void playSound() {
        if (context == null) {
            return;
        }
        if (soundEnabled) {
            Logger.log(TAG, "playSound: 播放按键音");
            // Priority 0, no loop, normal playback rate.
            soundPool.play(soundId, leftVolume, rightVolume, 0, 0, 1);
        }
    }
}
