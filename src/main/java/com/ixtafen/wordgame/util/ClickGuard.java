package com.ixtafen.wordgame.util;

import android.os.SystemClock;

/**
 * Guards against double taps: a tap within MIN_INTERVAL ms of the last accepted one is refused.
 * Uses the monotonic clock since boot, so changes to the wall clock do not affect it.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL = 500;

    // Starts one interval back, so the first tap is always accepted.
    private static long lastClickTime = -MIN_INTERVAL;

    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
