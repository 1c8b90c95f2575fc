/*
 * Called by AdEventDispatcher whenever a video or interstitial ad loads.
 */
package com.ixtafen.wordgame.listener;

public interface AdLoadListener {
    void onLoaded();
}
