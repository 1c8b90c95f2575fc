/*
 * Reports a video close, with whether a reward arrived first, or reports that no video was found.
 */
package com.ixtafen.wordgame.listener;

public interface VideoRewardListener {
    void onClosed(boolean rewarded);

    void onNoFound();
}
