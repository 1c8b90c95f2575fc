/*
 * Plays looping background music from a started service that other components drive through
 * intents. The static helpers put an "action" string, plus a boolean for "change", into an intent,
 * and onStartCommand applies it to the one MediaPlayer. onCreate builds that player from the
 * default track and onDestroy releases it. Starting and stopping go through fadeVolume, a
 * one-second animator that ramps the player's volume and can run a callback when it ends.
 */
package com.ixtafen.wordgame.service;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;

import java.io.IOException;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    private static final String TAG = MusicService.class.getName();

    /**
     * Shared by every action and by any fade still running; it is set to null in onDestroy, which
     * the fade-end callback checks for.
     */
    private MediaPlayer player;

    /**
     * Binding is not offered; clients use the start and stop helpers below instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callback run when a fade animation has ended; "stop" uses it to halt the player once the
     * volume has reached zero.
     */
    interface FadeEndListener {
        void onFadeEnd();
    }

    /**
     * Delivers the action to onStartCommand, starting the service first if it is not running;
     * "start", "pause" and "stop" are the plain actions handled there.
     */
    public static void sendAction(Context motherActivity, String action) {
        Intent intent = new Intent(motherActivity, MusicService.class);
        intent.putExtra("action", action);
        motherActivity.startService(intent);
    }

    /**
     * stopService ends the service, so onDestroy releases the player at once with no fade; this
     * intent is not passed to onStartCommand.
     */
    public static void stopWithAction(Context motherActivity, String action) {
        Intent intent = new Intent(motherActivity, MusicService.class);
        intent.putExtra("action", action);
        motherActivity.stopService(intent);
    }

    /**
     * Sends "change"; true selects the multiplayer track and false the default track, and
     * playTrack starts it right away without a fade.
     */
    public static void setGameMusic(Context motherActivity, boolean isGameMusic) {
        Intent intent = new Intent(motherActivity, MusicService.class);
        intent.putExtra("action", "change");
        intent.putExtra("is_game_music", isGameMusic);
        motherActivity.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MediaPlayer.create returns a player that is already prepared, so "start" can call start
        // on it directly.
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.music_treelist);
            player.setOnCompletionListener(this);
            player.setLooping(true);
        }
        Log.d(TAG, "==================================");
        Log.d(TAG, "====  MusicService  start...  =====");
        Log.d(TAG, "==================================");
    }

    /**
     * reset returns the player to its idle state, which setDataSource needs, and drops the current
     * track; prepare then loads the new one synchronously on the calling thread before start.
     */
    private void playTrack(boolean isGameMusic) {
        player.reset();
        try {
            player.setDataSource(this, getResourceUri(isGameMusic ? R.raw.music_multiplayer : R.raw.music_treelist));
            player.setLooping(true);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "====  MusicService  can't play music...  =====");
            player.reset();
        }

        player.start();
    }

    private Uri getResourceUri(int resourceId) {
        return Uri.parse("android.resource://" + getPackageName() + "/" + resourceId);
    }

    private void fadeVolume(final float startValue, final float endValue, final FadeEndListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(1000); //1 sec
        // Linear, so volume follows elapsed time: 250 ms into a 0-to-1 fade the volume is 0.25.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float volume = (float) animation.getAnimatedValue();
                try {
                    player.setVolume(volume, volume);
                } catch (Exception e) {
                    // setVolume fails once the player is released or null, so the fade is
                    // cancelled instead of failing again on every frame.
                    animation.cancel();
                }
            }
        });
        animator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onFadeEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                try {
                    player.setVolume(startValue, startValue);
                } catch (Exception e) {
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // Releasing frees the player's resources; the null lets a fade-end callback that is
            // still pending see that the player is gone.
            player.release();
            player = null;
        }

        Log.d(TAG, "==================================");
        Log.d(TAG, "==== MusicService onDestroy..=====");
        Log.d(TAG, "==================================");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent that is null or carries no action leaves playback as it was; an unknown action
        // matches no case below and also does nothing.
        if (intent != null && intent.hasExtra("action")) {
            String action = intent.getStringExtra("action");
            switch (action) {
                case "start":
                    // Skipped while playing, so a repeated "start" does not restart the fade from
                    // silence.
                    if (!player.isPlaying()) {
                        player.start();
                        fadeVolume(0, 1, null);
                    }
                    break;
                case "pause":
                    if (player != null) {
                        // pause keeps the position, so a later "start" resumes from there with a
                        // fade in.
                        player.pause();
                    }
                    break;
                case "stop":
                    // Only a playing player is faded out; after "pause" this case does nothing.
                    if (player.isPlaying()) {
                        // The player stops only after the one-second fade-out ends, and is prepared
                        // again so that "start" can play it; a service destroyed meanwhile has no
                        // player left.
                        fadeVolume(1, 0, new FadeEndListener() {
                            @Override
                            public void onFadeEnd() {
                                if (player != null) {
                                    player.stop();
                                    try {
                                        player.prepare();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    break;
                case "change":
                    // A missing extra counts as false, which selects the default track.
                    playTrack(intent.getBooleanExtra("is_game_music", false));
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
