/*
 * Draws a four-color vertical gradient behind three clouds that drift from right to left in
 * endless loops. The colors come from theme attributes read once in the constructor, so a theme
 * change shows only in a new instance. The cloud animators are built in onSizeChanged from the
 * width. The owner starts and stops them with startAnimations and stopAnimations, and both calls
 * do nothing before the first size is known.
 */
package com.ixtafen.wordgame.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ColorLayout extends FrameLayout {
    private ImageView cloud1View, cloud2View, cloud3View;
    /**
     * Theme colors in the order the gradient uses them, from bottom to top.
     */
    private int gradientColor0, gradientColor1, gradientColor2, gradientColor3;
    /**
     * One animator per cloud, rebuilt on every size change.
     */
    private List<Animator> animators = new ArrayList<Animator>();

    private int[] gradientColors;

    public ColorLayout(Context context) {
        this(context, null);
    }

    public ColorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientColor0 = ThemeHelper.resolveAttrData(context, R.attr.gradient_0);
        gradientColor1 = ThemeHelper.resolveAttrData(context, R.attr.gradient_1);
        gradientColor2 = ThemeHelper.resolveAttrData(context, R.attr.gradient_2);
        gradientColor3 = ThemeHelper.resolveAttrData(context, R.attr.gradient_3);
        gradientColors = new int[] {gradientColor0, gradientColor1, gradientColor2, gradientColor3};
        initViews(context);
    }

    private void initViews(Context context) {
        // FrameLayout skips onDraw by default; without this the gradient would not be drawn.
        setWillNotDraw(false);
        LayoutInflater infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalter.inflate(R.layout.background, this, true);
        cloud1View = (ImageView) findViewById(R.id.cloud1);
        cloud2View = (ImageView) findViewById(R.id.cloud2);
        cloud3View = (ImageView) findViewById(R.id.cloud3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The animators need the width, so they are built here but not started; startAnimations
        // does that. Each pass takes 60 s, with starts staggered 0, 5 and 10 s. A new size
        // replaces the animators of the old one, and running clouds start again at the new width.
        boolean running = !animators.isEmpty() && animators.get(0).isStarted();
        stopAnimations();
        animators.clear();
        animators.add(createCloudAnimator(cloud1View, w, 60000, 0l));
        animators.add(createCloudAnimator(cloud2View, w, 60000, 5000l));
        animators.add(createCloudAnimator(cloud3View, w, 60000, 10000l));
        if (running) {
            startAnimations();
        }
    }

    /**
     * Starts the three stored animators, each after its own start delay.
     */
    public void startAnimations() {
        Iterator<Animator> iterator = animators.iterator();
        while (iterator.hasNext()) {
            iterator.next().start();
        }
    }

    public void stopAnimations() {
        Iterator<Animator> iterator = animators.iterator();
        while (iterator.hasNext()) {
            // Cancelling a started animator also ends it, which hides its cloud through the
            // listener.
            iterator.next().cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] positions = new float[] {0f, 0.3f, 0.6f, 1f};

        RectF bgRectF = new RectF(0, 0, getWidth(), getHeight());
        // The gradient runs from gradient_0 at the bottom to gradient_3 at the top, with stops at
        // 0, 30, 60 and 100 percent of the height. It spans the whole rectangle, so MIRROR never
        // repeats it.
        paint.setShader(new LinearGradient(
                bgRectF.left,
                bgRectF.bottom,
                bgRectF.left,
                bgRectF.top,
                gradientColors,
                positions,
                Shader.TileMode.MIRROR));
        canvas.drawRect(bgRectF, paint);
    }

    private ObjectAnimator createCloudAnimator(final View cloud, final float width, long duration, long delay) {
        // Moves from the right edge to half a width past the left: width 1080 gives x from 1080 to
        // -540, restarted from 1080 each pass.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(cloud, "x", width, -width / 2f);
        translationAnimator.setDuration(duration);
        translationAnimator.setStartDelay(delay);
        translationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With infinite repeats, this end callback comes only from cancel, so stopping
                // hides the cloud.
                cloud.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Each new pass picks 0.4, 0.5, 0.6 or 0.7 (nextInt(4) gives 0 to 3) and uses it
                // for both alpha and size, so smaller clouds are also fainter. The first pass
                // keeps the cloud's existing values.
                Random random = new Random();
                float scale = random.nextInt(4) * 0.1f + 0.4f;
                cloud.setAlpha(scale);
                cloud.setScaleX(scale);
                cloud.setScaleY(scale);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cloud.setVisibility(View.VISIBLE);
            }
        });
        return translationAnimator;
    }
}
