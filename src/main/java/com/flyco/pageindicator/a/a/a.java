package com.flyco.pageindicator.a.a;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class a {
    /**
     * Defaults to 200. Passed to b.setDuration on every run.
     */
    protected long a_4 = 200;
    protected AnimatorSet b;
    private Interpolator c;
    private long d;
    private a_2 e;

    public a() {
        b = new AnimatorSet();
    }

    /**
     * The order matters. Properties are reset by c first, then the subclass sets up its animation
     * in a, and b.start() runs only after all settings are applied.
     */
    protected void b(final View view) {
        c(view);
        a(view);
        b.setDuration(a_4);
        // A null interpolator skips the call entirely.
        if (c != null) {
            b.setInterpolator(c);
        }
        if (d > 0) {
            b.setStartDelay(d);
        }
        if (null != e) {
            b.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    e.a(animator);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    e.b(animator);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    e.c(animator);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        b.setTarget(view);
        b.start();
    }

    // Restores the view's animated properties to their defaults before a new animation.
    public static void c(View view) {

        ViewHelper.setAlpha(view, 1);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setTranslationY(view, 0);
        ViewHelper.setRotation(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setRotationX(view, 0);
    }

    public abstract void a(View target);

    /**
     * Returns this so calls can be chained.
     */
    public a a(Interpolator interpolator) {
        c = interpolator;
        return this;
    }

    /**
     * Public entry point. It simply runs b.
     */
    public void d(View view) {
        b(view);
    }

    /**
     * Callbacks forwarded one to one from the nineoldandroids listener set up in b.
     */
    public static interface a_2 {
        public void a(Animator animator);

        public void b(Animator animator);

        public void c(Animator animator);
    }
}
