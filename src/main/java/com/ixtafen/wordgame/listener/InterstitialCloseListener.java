/*
 * Called by AdEventDispatcher each time an interstitial ad closes.
 */
package com.ixtafen.wordgame.listener;

public interface InterstitialCloseListener {
    void onClosed();
}
