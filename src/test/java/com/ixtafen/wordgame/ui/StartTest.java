/*
 * Covers start-up. A launch after progress was saved shows the saved coin count and the home
 * buttons, and starts MusicService with a start action. The music test reads the service's private
 * player field by reflection. It makes the shadow player treat calls in the wrong state as a
 * device's player does, then checks that the player plays again after a faded stop.
 */
package com.ixtafen.wordgame.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithSavedCoinsAndMusic() {
        PrefsUtil.saveInt("total_money", 250);
        App.getInstance().onCreate(); // a new process reads the saved progress
        MainActivity main = launch().get();

        assertEquals("250", ((TextView) main.findViewById(R.id.item_amount)).getText().toString());
        for (int id : new int[]{R.id.ib_play, R.id.ib_setting, R.id.ib_daily, R.id.coin_content}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // Launching must start MusicService with the start action.
        Intent music = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(MusicService.class.getName(), music.getComponent().getClassName());
        assertEquals("start", music.getStringExtra("action"));
    }

    @Test
    public void musicPlaysAgainAfterAFadedStop() throws Exception {
        // Every data source reports 60 s of media and no preparation delay, so the player can
        // prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        Field field = MusicService.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(music.get());
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a phone's player
        send(music, "start");
        assertTrue(player.isPlaying());
        send(music, "stop");
        idle(1100); // the fade-out ends
        assertFalse(player.isPlaying());
        // A start after the faded stop must play again.
        send(music, "start");
        assertTrue(player.isPlaying());

        music.get().onStartCommand(intent("stop"), 0, 0); // here the looper runs on only at idle
        music.destroy(); // the service ends before the fade-out does
        // Running the looper after destroy lets the pending fade step run against a destroyed
        // service. The test passes only if that throws nothing.
        idle(1100);
    }

    private static void send(ServiceController<MusicService> music, String action) {
        music.withIntent(intent(action)).startCommand(0, 0); // runs the looper until its queue is empty
    }

    /**
     * Builds an explicit MusicService intent that carries the action extra.
     */
    private static Intent intent(String action) {
        return new Intent(App.getInstance(), MusicService.class).putExtra("action", action);
    }
}
