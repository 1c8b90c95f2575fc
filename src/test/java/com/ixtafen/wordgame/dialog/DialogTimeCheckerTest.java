/*
 * Pins the waits behind DialogTimeChecker's due checks. Each check is fed a stored time, in whole
 * minutes since the epoch, set one minute on either side of the boundary. Each value is saved
 * through PrefsUtil under the key the checker reads, and the result is compared just after. All
 * checks in one test use a single minute value, so the test first waits until the clock is not
 * close to a minute's end.
 */
package com.ixtafen.wordgame.dialog;

import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DialogTimeCheckerTest extends AppTestCase {

    @Test
    public void giftAndVideoAreDueOnlyAfterTheirWait() throws Exception {
        int now = minute();
        // 1440 minutes is one day. A gift saved exactly a day ago is not yet due, and one saved
        // 1441 minutes ago is, so the gift needs more than a full day.
        PrefsUtil.saveInt("gift_time", now - 1440);
        assertFalse(DialogTimeChecker.isGiftDue());
        PrefsUtil.saveInt("gift_time", now - 1441);
        assertTrue(DialogTimeChecker.isGiftDue());

        // The video needs more than 3 minutes: 3 minutes back is refused and 4 minutes back is
        // allowed.
        PrefsUtil.saveInt("video_time", now - 3);
        assertFalse(DialogTimeChecker.isVideoDue());
        PrefsUtil.saveInt("video_time", now - 4);
        assertTrue(DialogTimeChecker.isVideoDue());
    }

    @Test
    public void themeRefreshesAtMostEvery30MinutesAndSavesWhen() throws Exception {
        int now = minute();
        PrefsUtil.saveInt("game_theme_theme", now - 30);
        // A refused refresh leaves the stored minute as it was, while an accepted one, 31 minutes
        // back, writes the current minute. The next refresh therefore needs another 31 minutes.
        assertFalse(DialogTimeChecker.tryRefreshTheme());
        assertEquals(now - 30, PrefsUtil.getInt("game_theme_theme", 0));

        PrefsUtil.saveInt("game_theme_theme", now - 31);
        assertTrue(DialogTimeChecker.tryRefreshTheme());
        assertEquals(now, PrefsUtil.getInt("game_theme_theme", 0));
    }

    /** The present minute, waited for so that the checks in the test fall in the same minute. */
    private static int minute() throws InterruptedException {
        while (System.currentTimeMillis() % 60000 > 58000) Thread.sleep(100);
        // Minutes since the epoch fit an int, so the cast keeps the exact value.
        return (int) (System.currentTimeMillis() / 60000);
    }
}
