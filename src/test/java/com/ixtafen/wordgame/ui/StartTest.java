package com.ixtafen.wordgame.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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
        Intent music = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(MusicService.class.getName(), music.getComponent().getClassName());
        assertEquals("start", music.getStringExtra("action"));
    }
}
