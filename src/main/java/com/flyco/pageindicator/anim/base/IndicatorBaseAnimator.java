package com.flyco.pageindicator.anim.base;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class IndicatorBaseAnimator {
    /**
     * Defaults to 200. Passed to animatorSet.setDuration on every run.
     */
    protected long duration = 200;
    protected AnimatorSet animatorSet;
    private Interpolator interpolator;
    private long delay;
    private AnimatorListener listener;

    public IndicatorBaseAnimator() {
        animatorSet = new AnimatorSet();
    }

    /**
     * The order matters. Properties are reset by reset first, then the subclass sets up its
     * animation in setAnimation, and animatorSet.start() runs only after all settings are applied.
     */
    protected void start(final View view) {
        reset(view);
        setAnimation(view);
        animatorSet.setDuration(duration);
        // A null interpolator skips the call entirely.
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (delay > 0) {
            animatorSet.setStartDelay(delay);
        }
        if (null != listener) {
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    listener.onAnimationStart(animator);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    listener.onAnimationEnd(animator);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    listener.onAnimationCancel(animator);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    // Restores the view's animated properties to their defaults before a new animation.
    public static void reset(View view) {

        ViewHelper.setAlpha(view, 1);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setTranslationY(view, 0);
        ViewHelper.setRotation(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setRotationX(view, 0);
    }

    public abstract void setAnimation(View target);

    /**
     * Returns this so calls can be chained.
     */
    public IndicatorBaseAnimator interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Public entry point. It simply runs start.
     */
    public void playOn(View view) {
        start(view);
    }

    /**
     * Callbacks forwarded one to one from the nineoldandroids listener set up in start.
     */
    public static interface AnimatorListener {
        public void onAnimationStart(Animator animator);

        public void onAnimationEnd(Animator animator);

        public void onAnimationCancel(Animator animator);
    }
}
