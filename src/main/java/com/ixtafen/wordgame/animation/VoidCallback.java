/*
 * Callback with one method and no arguments, invoked through onTriggered.
 */
package com.ixtafen.wordgame.animation;

public interface VoidCallback {
    void onTriggered();
}
