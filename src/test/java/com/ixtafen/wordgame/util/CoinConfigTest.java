package com.ixtafen.wordgame.util;

import com.ixtafen.wordgame.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad stand-in has no online parameters, so CoinConfig's own defaults apply. */
public class CoinConfigTest extends AppTestCase {

    @Test
    public void levelBonusPaysUnpassedEveryTenthLevelUpToTheCap() {
        PrefsUtil.saveInt("cur_level", 20); // levels 0..19 passed
        GameProgress.load();
        assertTrue(CoinConfig.isEveryTenthLevel(19));
        assertFalse(CoinConfig.isEveryTenthLevel(20));
        assertEquals(0, CoinConfig.getGiftCoinsForLevel(19));   // passed before
        assertEquals(0, CoinConfig.getGiftCoinsForLevel(20));   // not a tenth level
        assertEquals(95, CoinConfig.getGiftCoinsForLevel(29));  // 30 * 5 / 10 + 80
        assertEquals(200, CoinConfig.getGiftCoinsForLevel(239)); // reaches the cap
        assertEquals(200, CoinConfig.getGiftCoinsForLevel(999)); // capped
    }

    @Test
    public void randomCoinsStayInTheDefaultRanges() {
        int[] quarters = new int[4];
        for (int i = 0; i < 4000; i++) {
            int gift = CoinConfig.randomGiftCoins();
            assertTrue(gift + " out of 30..97", gift >= 30 && gift <= 97);
            quarters[(gift - 30) / 17]++;
            int video = CoinConfig.randomVideoCoins();
            assertTrue(video + " out of 30..59", video >= 30 && video <= 59);
        }
        // 60%, 25%, 10% and 5% of the gifts fall in the four quarters, lowest first
        int[] expected = {2400, 1000, 400, 200};
        for (int q = 0; q < 4; q++) {
            assertEquals("quarter " + q, expected[q], quarters[q], expected[q] / 4);
        }
        assertEquals(200, CoinConfig.getWelfareCoins());
    }
}
