package com.ixtafen.wordgame.animation;

/**
 * Receives control events: start, progress, visibility and enabled-state changes.
 */
public interface ControlListener {
    void onStart();
    void onProgress(int progress);
    void onVisibilityChanged(boolean show);
    void onEnabledChanged(boolean enable);
}
