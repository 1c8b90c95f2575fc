/*
 * Slides two cloud images in from the left and right edges to meet in the middle, or apart off
 * screen, to cover a screen change. The distance is the layout's current width, so the layout must
 * be measured first; at width 0 the clouds do not move. Each slide calls its callback when its
 * animation ends.
 */
package com.ixtafen.wordgame.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.SimpleCallback;

public class CloudLayout extends FrameLayout {
    private ImageView cloudLeft, cloudRight;
    /**
     * Last in and out animations, kept so a second call in the same direction can be ignored while
     * one is running.
     */
    AnimatorSet inAnimator, outAnimator;

    public CloudLayout(Context context) {
        this(context, null);
    }

    public CloudLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater infalter = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates cloud_bg into this layout itself. If cloud_left or cloud_right is missing, both
        // slides return without doing anything.
        infalter.inflate(R.layout.cloud_bg, this, true);
        cloudLeft = (ImageView) findViewById(R.id.cloud_left);
        cloudRight = (ImageView) findViewById(R.id.cloud_right);
    }

    /**
     * Clouds move from one width off each side to x 0 in 300 ms with no delay. Returns this for
     * chaining.
     */
    public CloudLayout slideIn(SimpleCallback callback) {
        animateIn(cloudLeft, cloudRight, getWidth(), 300, 0, callback);
        return this;
    }

    /**
     * Reverse of slideIn: from x 0 to one width off each side in 350 ms after a 50 ms delay. For
     * example, width 1080 moves the left cloud to -1080 and the right to 1080.
     */
    public CloudLayout slideOut(SimpleCallback callback) {
        animateOut(cloudLeft, cloudRight, getWidth(), 350, 50, callback);
        return this;
    }

    private void animateOut(final View left, final View right, float translationX,
                            long duration, long delay, final SimpleCallback callback) {
        // A call made while an out slide runs is dropped, and its callback is never called. In and
        // out are guarded separately, so both can run at once.
        if (outAnimator != null && outAnimator.isRunning()) return;
        if (left == null || right == null) return;
        outAnimator = new AnimatorSet();
        // Animates absolute x, so both clouds rest at x 0 when closed.
        outAnimator.playTogether(ObjectAnimator.ofFloat(left, "x", 0, -translationX),
                ObjectAnimator.ofFloat(right, "x", 0, translationX));
        outAnimator.setInterpolator(new AccelerateInterpolator());
        outAnimator.setDuration(duration);
        outAnimator.setStartDelay(delay);
        outAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // This class never hides the clouds again; after sliding out they sit off screen.
                left.setVisibility(VISIBLE);
                right.setVisibility(VISIBLE);
            }
        });
        outAnimator.start();
    }

    private void animateIn(final View left, final View right, float translationX,
                           long duration, long delay, final SimpleCallback callback) {
        if (inAnimator != null && inAnimator.isRunning()) return;

        if (left == null || right == null) return;

        inAnimator = new AnimatorSet();
        inAnimator.playTogether(ObjectAnimator.ofFloat(left, "x", -translationX, 0),
                ObjectAnimator.ofFloat(right, "x", translationX, 0));
        inAnimator.setInterpolator(new AccelerateInterpolator());
        inAnimator.setDuration(duration);
        inAnimator.setStartDelay(delay);
        inAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                left.setVisibility(VISIBLE);
                right.setVisibility(VISIBLE);
            }
        });
        inAnimator.start();
    }
}
