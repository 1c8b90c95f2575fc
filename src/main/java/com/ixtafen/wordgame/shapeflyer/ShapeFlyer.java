/*
 * Animates six copies of a drawable along a path inside this layout and then removes them. fly
 * asks a FlyBlueprint for the path, sized to this view, and for its start point. spawnShapes adds
 * one image view per copy at that start, and animateView moves each one along the path in 700 ms,
 * staggered by 80 ms, with optional alpha and scale ramps. The end listener fires once, when the
 * first shape lands, guarded by the finished flag that fly resets.
 */
package com.ixtafen.wordgame.shapeflyer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyBlueprint;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPoint;
import com.ixtafen.wordgame.util.LayoutUtil;

/**
 * A flyer that moves shapes (defined by resId) along a path then disposes them. The path is created based on
 * {@link FlyBlueprint} and {@link FlyPath}
 */
public class ShapeFlyer extends RelativeLayout {

    private static final String TAG = ShapeFlyer.class.getSimpleName();
    /**
     * Defaults to 50 dp, then replaced by XML attributes and finally by the drawable's intrinsic
     * size in spawnShapes.
     */
    private int shapeWidth;
    private int shapeHeight;

    /**
     * Used when the view is built in code; readAttributes swaps in other defaults (alpha 1 to 0,
     * scale 1 to 0.5) when attributes are present.
     */
    private float scaleStart = 0.8f;
    private float scaleEnd = 1.0f;
    private float alphaStart = 0.6f;
    private float alphaEnd = 1.0f;

    /**
     * Both are false unless set by attribute or setter; while off, the shape's alpha is left
     * unchanged and its scale stays at scaleStart.
     */
    private boolean fadeEnabled;
    private boolean scaleEnabled;

    /**
     * Set once the end listener has run, so the ends of the remaining shapes do not call it again;
     * fly clears it.
     */
    private boolean finished = false;

    private AnimatorCallbackAdapter endListener;

    public ShapeFlyer(Context context) {
        this(context, null);
    }

    public ShapeFlyer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeFlyer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        shapeWidth = LayoutUtil.dpToPx(50);
        shapeHeight = LayoutUtil.dpToPx(50);
        if (attrs != null) {
            // Attributes override the defaults; the TypedArray must be recycled after reading
            // because it comes from a shared pool.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShapeFlyer);
            shapeWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeFlyer_shapeWidth, shapeWidth);
            shapeHeight = typedArray.getDimensionPixelSize(R.styleable.ShapeFlyer_shapeHeight, shapeHeight);
            fadeEnabled = typedArray.getBoolean(R.styleable.ShapeFlyer_fadeEnabled, false);
            scaleEnabled = typedArray.getBoolean(R.styleable.ShapeFlyer_scaleEnabled, false);
            alphaStart = typedArray.getFloat(R.styleable.ShapeFlyer_alphaStart, 1.0f);
            alphaEnd = typedArray.getFloat(R.styleable.ShapeFlyer_alphaEnd, 0.0f);
            scaleStart = typedArray.getFloat(R.styleable.ShapeFlyer_scaleStart, 1.0f);
            scaleEnd = typedArray.getFloat(R.styleable.ShapeFlyer_scaleEnd, 0.5f);
            typedArray.recycle();
        }
    }

    /**
     * Fly several shapes. The number of shape is 6.
     *
     * @param shapeResId the shape's resource id
     * @param flyBlueprint the blueprint that describes where it starts and what path would it move along.
     */
    public void fly(int shapeResId, FlyBlueprint flyBlueprint) {
        finished = false;
        // The width and height passed to the path builder are 0 until this view has been laid out.
        spawnShapes(shapeResId, flyBlueprint.createPath(getWidth(), getHeight()), flyBlueprint.getStart());
    }

    private void spawnShapes(final int shapeResId, final Path path, FlyPoint start) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), shapeResId);
        // The shapes take the drawable's own pixel size, replacing the attribute or default size.
        shapeHeight = drawable.getIntrinsicHeight();
        shapeWidth = drawable.getIntrinsicWidth();
        for (int i = 0; i < 6; i++) {
            View view;
            // Both view types implement ShapeTarget, which makes the cast below valid.
            if (LayoutUtil.isPreLollipop()) {
                view = new AppCompatShapeView(getContext());
            } else {
                view = new ShapeView(getContext());
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.height = shapeHeight;
            params.width = shapeWidth;
            // The margins hold each shape at the start point until its delayed animation begins
            // moving it with setX and setY.
            params.leftMargin = (int) start.getX();
            params.topMargin = (int) start.getY();
            view.setLayoutParams(params);
            ((ShapeTarget)view).setShape(shapeResId);
            addView(view);
            // Delays are 0, 80, ..., 400 ms; with 700 ms each, the last shape ends 1100 ms after
            // fly.
            animateView(view, path, i * 80);
        }
    }

    private void animateView(final View target, final Path path, int delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(700);
        animator.setStartDelay(delay);
        // Applied even with scaling off, so the shapes then keep scaleStart (0.8 without
        // attributes) for the whole flight.
        target.setScaleX(scaleStart);
        target.setScaleY(scaleStart);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Reused buffer that receives the point from getPosTan.
            float[] position = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction passes through the animator's default accelerate-decelerate
                // interpolator, so shapes ease in and out along the path.
                float currentFraction = animation.getAnimatedFraction();
                PathMeasure measure = new PathMeasure(path, false);
                // Distance is that fraction of the path length: halfway along a 400 px line is 200
                // px; setX and setY place the view's top-left corner at that point.
                float currentDistance = measure.getLength() * currentFraction;
                measure.getPosTan(currentDistance, position, null);
                target.setX(position[0]);
                target.setY(position[1]);
                if (fadeEnabled) {
                    // With the attribute defaults of 1 to 0, fraction 0.25 gives alpha 0.75.
                    float alpha = alphaStart + (alphaEnd - alphaStart) * currentFraction;
                    target.setAlpha(alpha);
                }
                if (scaleEnabled) {
                    // With the attribute defaults of 1 to 0.5, fraction 0.5 gives scale 0.75.
                    float scale = scaleStart + (scaleEnd - scaleStart) * currentFraction;
                    target.setScaleX(scale);
                    target.setScaleY(scaleStart + (scaleEnd - scaleStart) * currentFraction);
                }
            }
        });
        animator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each shape removes itself, so views do not pile up across fly calls.
                removeView(target);
                // Only the first shape to end, about 700 ms after fly, triggers the listener,
                // while the later shapes are still flying.
                if (endListener != null && !finished) {
                    endListener.onAnimationEnd(animation);
                    finished = true;
                }
            }
        });
        animator.start();
    }

    /**
     * set whether the shape fades from start alpha to end alpha or not.
     */
    public ShapeFlyer setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        return this;
    }

    /**
     * set whether the shape flies and scale at the same time or not. It will scale from start value to end value.
     */
    public ShapeFlyer setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    /**
     * Receives onAnimationEnd from the first finished shape of each fly; null turns the callback
     * off.
     */
    public ShapeFlyer setListener(AnimatorCallbackAdapter listener) {
        this.endListener = listener;
        return this;
    }

}
