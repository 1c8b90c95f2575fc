package com.ixtafen.wordgame.animation;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose four methods do nothing, so callers override only the ones
 * they need.
 */
public class AnimatorCallbackAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
