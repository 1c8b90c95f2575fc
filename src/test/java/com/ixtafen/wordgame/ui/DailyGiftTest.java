/*
 * Exercises the home screen's daily gift and the one-time welfare bonus through full app launches.
 * launch, tap and idle come from AppTestCase and move Robolectric's main looper on by set amounts.
 * touch delivers a raw down and up pair, which goes through the view's touch handling rather than
 * performClick. The red badge is checked by drawing the daily button's drawable into a bitmap and
 * reading one pixel. Coins are checked both in the stored preferences and in the on-screen
 * counter.
 */
package com.ixtafen.wordgame.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyGiftTest extends AppTestCase {

    @Test
    public void dueGiftOpensAndPaysThenButtonSaysComeBackLater() throws InterruptedException {
        PrefsUtil.saveBoolean("first_game", false); // welfare already given
        // Each test starts with preferences holding no gift time, and the badge is expected
        // straight away.
        MainActivity main = launch().get();
        assertTrue(badgeShown(main));
        // The gift dialog is not there right after launch. It appears only once the extra 600 ms
        // have run.
        assertNull(main.findViewById(R.id.custom_dialog));
        idle(600);
        View gift = main.findViewById(R.id.custom_dialog);
        assertNotNull(gift.findViewById(R.id.lottie_view1));

        // tap waits 600 ms first, longer than ClickGuard's 500 ms interval, so the tap is
        // accepted.
        tap(gift.findViewById(R.id.lottie_view2));
        // the box's open effect is a Lottie file, which loads on a worker thread
        for (int i = 0; i < 300 && main.findViewById(R.id.custom_dialog) != null; i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertNull(main.findViewById(R.id.custom_dialog));
        int coins = PrefsUtil.getInt("total_money", 0);
        // The reward is between 30 and 99 coins, so the test allows that whole range rather than
        // one value.
        assertTrue(coins >= 30 && coins < 100);
        assertEquals(String.valueOf(coins), ((TextView) main.findViewById(R.id.item_amount)).getText().toString());
        int now = (int) (System.currentTimeMillis() / 60000);
        // A one-minute tolerance covers a minute boundary passing between the save and this check.
        assertTrue(Math.abs(now - PrefsUtil.getInt("gift_time", 0)) <= 1);
        assertFalse(badgeShown(main));

        // Once the gift is claimed, the daily button opens a plain dialog titled with daily_gift
        // instead of the custom gift dialog.
        tap(main.findViewById(R.id.ib_daily));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.daily_gift),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_title)).getText().toString());
        assertNull(main.findViewById(R.id.custom_dialog));
    }

    @Test
    public void welfareFollowsFirstDailyGiftOnceAndPaysOnce() {
        MainActivity main = launch().get();
        idle(600);
        // Closing the first daily gift with its cancel button leads to the welfare dialog about a
        // second later.
        tap(main.findViewById(R.id.custom_dialog).findViewById(R.id.item_cancel));
        idle(1000);
        View welfare = main.findViewById(R.id.custom_dialog);
        assertEquals("+200", ((TextView) welfare.findViewById(R.id.item_more_coin)).getText().toString());
        View collect = welfare.findViewById(R.id.item_comfirm);
        // Waits 600 ms, past ClickGuard's 500 ms interval, before the first touch.
        idle(600);
        touch(collect);
        touch(collect); // a second finger tap while the coins fly
        idle(2000);
        assertNull(main.findViewById(R.id.custom_dialog));
        // 200 coins rather than 400 shows the second touch paid nothing.
        assertEquals(200, PrefsUtil.getInt("total_money", 0));
        assertEquals("200", ((TextView) main.findViewById(R.id.item_amount)).getText().toString());

        // the next day's gift closes without a second welfare dialog
        main = launch().get();
        idle(600);
        // The second launch reuses the same preferences, so first_game and total_money carry over
        // from the first.
        tap(main.findViewById(R.id.custom_dialog).findViewById(R.id.item_cancel));
        idle(2000);
        assertNull(main.findViewById(R.id.custom_dialog));
        assertEquals(200, PrefsUtil.getInt("total_money", 0));
    }

    /** A finger tap: down and up inside the view, as the touch system delivers it. */
    private static void touch(View view) {
        // Both events share one down time. The up arrives 50 ms later at view point (1, 1), inside
        // any view at least 2 pixels wide and tall.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    /** Whether the daily button draws its red dot (6dp in from the top-right corner). */
    private static boolean badgeShown(MainActivity main) {
        Drawable icon = ((ImageView) main.findViewById(R.id.ib_daily)).getDrawable();
        Rect b = icon.getBounds();
        // Making the bitmap one pixel larger than the bounds' right and bottom keeps pixels at
        // those edges inside it.
        Bitmap bitmap = Bitmap.createBitmap(b.right + 1, b.bottom + 1, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // Only an opaque, exactly red pixel counts, so a blended or partly transparent dot reads
        // as no badge.
        return bitmap.getPixel(b.right - LayoutUtil.dpToPx(6), b.top + LayoutUtil.dpToPx(6)) == Color.RED;
    }
}
