/*
 * Called when a video loads and SDKAgent.hasVideo("main") reports one available.
 */
package com.ixtafen.wordgame.listener;

public interface VideoLoadListener {
    void onVideoLoaded();
}
