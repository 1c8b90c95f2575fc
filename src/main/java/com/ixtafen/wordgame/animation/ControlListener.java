package com.ixtafen.wordgame.animation;

/**
 * Receives control events: scroll to end, progress, visibility and enabled-state changes.
 */
public interface ControlListener {
    void onScrollToEnd();
    void onProgress(int progress);
    void onVisibilityChanged(boolean show);
    void onEnabledChanged(boolean enable);
}
