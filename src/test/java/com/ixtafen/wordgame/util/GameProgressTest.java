/*
 * Checks GameProgress's saved level and coin balance against the prefs keys cur_level and
 * total_money. The level only rises, a level counts as passed only when it is below the current
 * one, 2394 marks all levels done, and spending never takes the balance below zero.
 */
package com.ixtafen.wordgame.util;

import com.ixtafen.wordgame.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameProgressTest extends AppTestCase {

    @Test
    public void recordedLevelOnlyRises() {
        GameProgress.recordLevel(7);
        assertEquals(7, GameProgress.getLevel());
        assertEquals(7, PrefsUtil.getInt("cur_level", 0));

        // 3 is below 7, so it is dropped; load() rereads prefs to show that 7 is also what was
        // saved.
        GameProgress.recordLevel(3);
        GameProgress.load();
        assertEquals(7, GameProgress.getLevel());
    }

    @Test
    public void passedLevelIsStrictlyBelowAndAllDoneAt2394() {
        GameProgress.recordLevel(5);
        assertTrue(GameProgress.hasPassedLevel(4));
        assertFalse(GameProgress.hasPassedLevel(5));

        GameProgress.recordLevel(2393);
        assertFalse(GameProgress.isAllLevelsDone());
        GameProgress.recordLevel(2394);
        assertTrue(GameProgress.isAllLevelsDone());
    }

    @Test
    public void spendingClampsTheBalanceAtZero() {
        GameProgress.addMoney(100);
        GameProgress.spendMoney(30);
        assertEquals(70, GameProgress.getMoney());

        // Spending 100 out of 70 leaves 0, not -30, both in memory and in prefs.
        GameProgress.spendMoney(100);
        assertEquals(0, GameProgress.getMoney());
        assertEquals(0, PrefsUtil.getInt("total_money", -1));
    }
}
