/*
 * Callback with one method and no arguments, invoked through onComplete.
 */
package com.ixtafen.wordgame.animation;

public interface SimpleCallback {
    void onComplete();
}
