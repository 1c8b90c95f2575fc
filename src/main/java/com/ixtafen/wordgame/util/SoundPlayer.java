/*
 * Plays short sounds through one static SoundPool shared by every caller, at a volume taken from
 * the music stream when the first instance is made. Each getInstance call queues the eight raw
 * sounds for loading again. play passes its argument straight to SoundPool.play as the sound ID
 * and checks the "play_sound" preference on every call.
 */
package com.ixtafen.wordgame.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixtafen.wordgame.R;

public class SoundPlayer {
    private static SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);

    private static SoundPlayer instance;

    private static float volume;

    /**
     * Volume is the music stream's current level over its maximum, e.g. 6 of 15 gives 0.4; only
     * the first call or setVolume sets it.
     */
    public static SoundPlayer getInstance(Context context){
        if (instance == null){
            instance = new SoundPlayer();
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int cur = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = (float)cur /(float)max;
        }
        soundPool.load(context, R.raw.open, 1);
        soundPool.load(context, R.raw.close, 1);
        soundPool.load(context, R.raw.get_coin, 1);
        soundPool.load(context, R.raw.consum_coin, 1);
        soundPool.load(context, R.raw.true3, 1);
        soundPool.load(context, R.raw.worse, 1);
        soundPool.load(context, R.raw.level, 1);
        soundPool.load(context, R.raw.fly_ship, 1);
        return instance;
    }

    public static void play(int soundType){
        boolean isPlay = PrefsUtil.getBooleanOrDefault("play_sound", true);
        if (isPlay) {
            // Same volume on both channels, priority 0, no looping, normal rate.
            soundPool.play(soundType, volume, volume, 0, 0, 1);
        }
    }

    public static void setVolume(float v){
        volume = v;
    }

    /**
     * The pool is static and nothing here rebuilds it, so release ends sound for every caller and
     * belongs after the last play.
     */
    public static void release(){
        if (soundPool != null){
            soundPool.release();
        }
    }
}
