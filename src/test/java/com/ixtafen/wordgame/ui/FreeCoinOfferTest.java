/*
 * Checks the free-coin offer in a level. Tapping the button pays nothing at first, and the coins
 * arrive only when the activity resumes after being paused for the offer. The coins are added to
 * GameProgress at once, while six flying shapes animate in a ShapeFlyer. The flyer is found by
 * scanning frame_content's children, and the counter is expected to show the new total once the
 * flyers are gone.
 */
package com.ixtafen.wordgame.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ew.sdk.SDKAgent;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.shapeflyer.ShapeFlyer;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class FreeCoinOfferTest extends AppTestCase {

    @Test
    public void freeCoinButtonOpensOfferThatPaysOnNextResume() throws Exception {
        PrefsUtil.saveBoolean("frist_rate", true); // the one-time help dialog was seen
        // Starting with 20 coins keeps the balance under 100, which GameTest links to the
        // free-coin button being shown.
        GameProgress.addMoney(20);
        ActivityController<GameActivity> controller = VideoCoinsTest.openLevel(2);
        GameActivity game = controller.get();
        TextView counter = (TextView) game.findViewById(R.id.item_amount);
        assertEquals("Level 3", ((TextView) game.findViewById(R.id.tv_level)).getText().toString());
        View freeCoin = game.findViewById(R.id.ib_freecoin);
        assertEquals(View.VISIBLE, freeCoin.getVisibility());

        tap(freeCoin);
        // Right after the tap the balance is unchanged: the reward waits for the resume.
        assertEquals(20, GameProgress.getMoney());
        controller.pause(); // the offer wall is an activity of its own
        idle(500);
        controller.resume();
        // One pause and resume pays SDKAgent.OFFER_COINS exactly once, for example 20 + 50 = 70 if
        // OFFER_COINS were 50.
        assertEquals(20 + SDKAgent.OFFER_COINS, GameProgress.getMoney());
        assertEquals(6, flyer(game).getChildCount()); // coins fly to the counter
        idle(1500);
        // After 1.5 s every flying coin has been removed from the flyer.
        assertEquals(0, flyer(game).getChildCount());
        assertEquals(String.valueOf(20 + SDKAgent.OFFER_COINS), counter.getText().toString());
    }

    /**
     * Returns the first ShapeFlyer child, or null when there is none. A null makes getChildCount
     * throw, which fails the test.
     */
    private static ShapeFlyer flyer(GameActivity game) {
        ViewGroup content = (ViewGroup) game.findViewById(R.id.frame_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShapeFlyer) return (ShapeFlyer) content.getChildAt(i);
        }
        return null;
    }
}
