/*
 * Drives MainActivity with hardware key events. The back key first closes an open in-window
 * dialog. A second press raises an exit prompt whose positive button stops MusicService and
 * finishes the activity. The volume keys step the music stream by one unit per press. The next
 * click sound, read back from a shadowed SoundPool, should play at stream volume divided by the
 * stream maximum. Both tests send keys through press, which delivers a down and an up event and
 * then runs 100 ms of looper time.
 */
package com.ixtafen.wordgame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.SoundPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeysTest extends AppTestCase {

    @Test
    public void backClosesOpenDialogThenExitPromptStopsMusicAndFinishes() {
        PrefsUtil.saveBoolean("first_game", false); // no welfare dialog after the gift
        MainActivity main = launch().get();
        idle(700); // the due daily gift is open
        assertNotNull(main.findViewById(R.id.custom_dialog));

        // The first back only closes the gift dialog: no alert dialog appears and the activity
        // keeps running.
        press(main, KeyEvent.KEYCODE_BACK);
        idle(1000);
        assertNull(main.findViewById(R.id.custom_dialog));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());

        // With nothing left open, back now raises the exit prompt.
        press(main, KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming exit must stop MusicService as well as finish the activity.
        Intent stopped = shadowOf(App.getInstance()).getNextStoppedService();
        assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void volumeKeysSetMusicStreamAndSoundVolume() throws Exception {
        PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / 60000)); // no gift due
        // Putting this pool into SoundPlayer's static field lets its shadow record every playback
        // with its channel volumes.
        SoundPool pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        setStatic(SoundPlayer.class, "soundPool", pool);
        AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at 5 means one step up gives 6 and two steps down give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MainActivity main = launch().get();

        press(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(main.findViewById(R.id.coin_content)); // its click sound plays at the new volume
        // If max were 15, 6f / 15 would give 0.4 on both channels.
        assertEquals(6f / max, lastClickVolume(pool), 1e-6);

        press(main, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(main, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(main.findViewById(R.id.ib_setting));
        assertEquals(4f / max, lastClickVolume(pool), 1e-6);
        // The key is reported handled, so the window does not step the volume a second time.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /**
     * Sends a whole key press, down then up, and lets posted work run before the caller checks
     * anything.
     */
    private static void press(MainActivity main, int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    /**
     * Takes the newest playback of R.raw.open. It throws if none was recorded, since the index
     * becomes -1, and it fails if left and right volumes differ.
     */
    private static float lastClickVolume(SoundPool pool) {
        List<ShadowSoundPool.Playback> plays = shadowOf(pool).getResourcePlaybacks(R.raw.open);
        ShadowSoundPool.Playback last = plays.get(plays.size() - 1);
        assertEquals(last.leftVolume, last.rightVolume, 0);
        return last.leftVolume;
    }
}
