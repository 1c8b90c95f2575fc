/*
 * Draws a vertically scrolling level map: a tree tiled one screen per page, with nine numbered
 * fruit nodes per page, over a slowly shifting gradient sky with drifting clouds and a space scene
 * at the top. Two scroll values run the view: scrollTarget follows the finger and flings, and
 * clampScroll turns it into the drawn scrollY, compressing travel past [minScroll, maxScroll] into
 * a rubber-band overscroll that snapToBounds later animates back. Touches go through a
 * GestureDetector, and a lifted finger that neither dragged nor flung hit-tests the fruits and
 * reports through the ControlListener. setCurLevel moves the current level, scrolls to its fruit,
 * refreshes node images and can play a shrink-and-grow swap of the previous and current fruits. A
 * background thread moves sparkle particles drawn around the current fruit, while an endless
 * shimmer animator slides the clouds and forces a redraw on each of its frames.
 */
package com.ixtafen.wordgame.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.ArraySet;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.ControlListener;
import com.ixtafen.wordgame.entity.FlyingTile;
import com.ixtafen.wordgame.entity.HitCircle;
import com.ixtafen.wordgame.util.CoinConfig;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The view is its own GestureDetector listener and the Runnable of the particle thread started
 * during construction; run() loops until stop() sets stopped.
 */
public class DrawScrollTreeView extends View implements GestureDetector.OnGestureListener, Runnable {
    /**
     * initFromContext replaces this with 266 before any use, so the map has 266 pages of nine
     * nodes, 2394 in all, and most layout math multiplies or divides by this count.
     */
    private int fruitLevels = 5;// 设置进度条限制等级（页）

    /**
     * Page size comes from LayoutUtil's screen size, not the view's measured size; only the
     * background rectangle and the ground position use getWidth or getHeight.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Factors that stretch the tree bitmap to exactly one screen; buildFruitNodes multiplies every
     * fruit position by them, so those positions are pixels of the unscaled tree bitmap.
     */
    private float scaleX;
    private float scaleY;
    /**
     * scrollTarget is the unclamped position that drags and flings move; scrollY is what gets
     * drawn. Both grow as the view climbs the tree, because tree pages are drawn shifted down by
     * scrollY. Inside [minScroll, maxScroll] they are equal; past a bound clampScroll compresses
     * the difference and computeOverscroll rebuilds scrollTarget from scrollY.
     */
    private float scrollTarget;
    private float scrollY;
    /**
     * Lets onDraw start the shimmer animator on the first frame rather than at construction.
     */
    boolean initialized;

    // 水果进度
    private List<HitCircle> fruitNodes;
    /**
     * Zero-based index of the current fruit node; a value of fruitLevels * 9 or more means every
     * level is done, which turns off the edge check, particles and swings.
     */
    private int curLevel;
    /**
     * maxScroll is the highest in-bounds scroll and follows the current level through setMaxY,
     * while scrollLimit is the fixed top of the map. topOverscroll and bottomOverscroll are the
     * farthest scrollY may be drawn, half a screen past each bound.
     */
    private int maxScroll, minScroll, topOverscroll, bottomOverscroll, scrollLimit;
    private Bitmap treeBitmap, treeTopBitmap, treeBottomBitmap, cloudBitmap, airshipBitmap;
    private Bitmap groundBitmap;
    private Bitmap fruit0Yes, fruit0Ing, fruit0No, fruit1Yes, fruit1Ing, fruit1No, fruit2Yes, fruit2Ing, fruit2No, fruit3Yes, fruit3Ing, fruit3No;
    private Bitmap fruit1YesShadow, fruit1IngShadow, fruit1NoShadow, fruit2YesShadow, fruit2IngShadow, fruit2NoShadow, fruit3YesShadow, fruit3IngShadow, fruit3NoShadow;
    private Bitmap fruit1Coin, fruit2Coin, fruit3Coin;
    private Bitmap fruit1CoinShadow, fruit2CoinShadow, fruit3CoinShadow;
    private Bitmap starryBitmap1, starryBitmap2, meteorBitmap;
    private Paint textPaint;
    private Paint gradientPaint;
    private Paint shimmerPaint;
    private Paint particlePaint;
    private Paint fruitPaint;
    private Paint airshipPaint;
    private Paint cloudPaint;
    private Rect textBounds;
    private LinearGradient gradient;
    private Matrix shaderMatrix;

    private Matrix tmpMatrix;
    private long lastFlingTime;
    /**
     * State of the coin bounce run by playCoinAnimation: each Faded flag flips when its shrink
     * ends and its bitmap is swapped, and the scales, between 0.2 and 1, are read by drawFruits
     * and drawFruitRows while bounceAnimatorSet runs.
     */
    boolean prevFaded;
    boolean curFaded;
    float prevScale = 1.0F;
    float curScale = 1.0F;
    private Bitmap prevFruitBitmap;
    private Bitmap curFruitBitmap;

    /**
     * Written by the particle thread and read by drawParticles on the UI thread; spawnParticle's
     * additions and drawParticles both lock on the set itself.
     */
    private Set<FlyingTile> particles;
    private Thread particleThread;

    /**
     * Horizontal cloud offset, swept from screenWidth to -screenWidth once every 50 seconds by
     * shimmerAnimator.
     */
    private float shimmerOffset;
    private ValueAnimator shimmerAnimator;
    private GestureDetector gestureDetector;
    /**
     * Fling speed in pixels per millisecond, the GestureDetector's pixels per second divided by
     * 1000; a positive value raises scrollTarget.
     */
    private float flingVelocity;
    /**
     * Holds whichever fling or snap-back animator was started last, so onTouchEvent can cancel
     * either one.
     */
    private ValueAnimator scrollAnimator;
    private AnimatorSet bounceAnimatorSet;
    /**
     * Farthest scrollTarget for drags and for flings past each bound; initScrollBounds derives
     * them so the compressed display reaches exactly the half-screen overscroll at those points.
     */
    private float maxOverscrollDrag, minOverscrollDrag, maxOverscrollRelease, minOverscrollRelease;

    private Bitmap swingBitmap0, swingBitmap1, swingBitmap2, swingBitmap3;

    /**
     * 水果点击及滚动状态的回调
     */
    private ControlListener treeClickListener;
    /**
     * Remembers the last value sent to onVisibilityChanged, so checkEdgeState reports only
     * changes.
     */
    private boolean atEdge;
    // Set once the finger drags the map, so lifting it after a drag is no tap.
    private boolean dragged;

    /**
     * checkEdgeState calls this listener without checking for null, so it has to be set before the
     * first draw while levels remain; every other caller checks for null.
     */
    public void setOnTreeClickListener(ControlListener listener){
        treeClickListener = listener;
    }
    /**
     * Once true, onTouchEvent returns false at once and the map ignores all touches; scrollToEnd
     * sets it.
     */
    private boolean canContinue;

    public DrawScrollTreeView(Context context) {
        this(context, null);
    }

    public DrawScrollTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The tree bitmaps and bgColors have to be loaded here before initFromContext, which scales
     * the tree and builds the background gradient from these colors.
     */
    public DrawScrollTreeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        treeBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.tree));
        treeTopBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.tree_top));
        treeBottomBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.tree_bottom));

        bgColor0 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_0);
        bgColor1 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_1);
        bgColor2 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_2);
        bgColor3 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_3);
        bgColor4 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_4);
        bgColors = new int[]{
                bgColor0,
                bgColor1,
                bgColor2,
                bgColor3,
                bgColor4
        };
        initFromContext(context);
    }
    /**
     * Reloads the themed tree images and colors and rebuilds the gradient paint. It needs
     * screenWidth and screenHeight from initFromContext, so it works only after construction.
     * Fruit nodes keep the positions computed from the old scale factors, and this method does not
     * invalidate the view.
     */
    public void reloadTheme(Context context) {
        treeBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.tree));
        treeTopBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.tree_top));
        treeBottomBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.tree_bottom));
        bgColor0 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_0);
        bgColor1 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_1);
        bgColor2 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_2);
        bgColor3 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_3);
        bgColor4 = ThemeHelper.resolveAttrData(context, R.attr.bgcolor_4);
        bgColors = new int[]{
                bgColor0,
                bgColor1,
                bgColor2,
                bgColor3,
                bgColor4
        };
        // The fresh, unscaled tree sets new factors, and all three tree parts use the same pair so
        // they keep lining up from page to page.
        scaleX = screenWidth / (float) treeBitmap.getWidth();
        scaleY = screenHeight / (float) treeBitmap.getHeight();

        treeBitmap = scaleBitmap(treeBitmap, scaleX, scaleY);
        treeBottomBitmap = scaleBitmap(treeBottomBitmap, scaleX, scaleY);
        treeTopBitmap = scaleBitmap(treeTopBitmap, scaleX, scaleY);
        gradientPaint = null;
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        // 初始化Shader的属性
        int n = bgColors.length;
        float[] positions = new float[n];
        positions[0] = 0.0f;
        positions[1] = 0.25f;
        positions[2] = 0.45f;
        positions[3] = 0.7f;
        positions[4] = 1.0f;
        // RectF denotes the scaled area of the bg world.
        RectF drawableRect = new RectF(0.0f, -(n - 1) * this.screenHeight, this.screenWidth, this.screenHeight);
        // The gradient runs upward from the bottom of the first screen (y = screenHeight) to four
        // screens above its top (y = -4 * screenHeight), five screens in all, with one color per
        // stop; drawBackgroundGradient slides it down as the view scrolls.
        gradient = new LinearGradient(drawableRect.left, drawableRect.bottom, drawableRect.left, drawableRect.top, bgColors, positions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
    }
    private int bgColor0;
    private int bgColor1;
    private int bgColor2;
    private int bgColor3;
    private int bgColor4;
    private int[] bgColors;

    private volatile boolean stopped = false;

    /**
     * Order matters here: fruitLevels feeds maxScroll, maxScroll feeds initScrollBounds,
     * loadFruitBitmaps sets scaleX, scaleY and fruit0Yes that buildFruitNodes needs, initPaints
     * reads the bgColors set by the constructor, and the particle set is created just before its
     * thread starts.
     */
    private void initFromContext(Context context) {
        fruitLevels = 266;
        this.screenWidth = LayoutUtil.getScreenWidth(context);
        this.screenHeight = LayoutUtil.getScreenHeight(context);
        gestureDetector = new GestureDetector(context, this);
        tmpMatrix = new Matrix();

        // Example with screenHeight 1920: 266 * 1920 - 3840 / 7 = 510720 - 548 = 510172. maxScroll
        // starts at this fixed limit, and setMaxY lowers it later.
        maxScroll = scrollLimit = fruitLevels * screenHeight - this.screenHeight * 2 / 7;
        scrollTarget = scrollY = 0;

        initScrollBounds();

        loadFruitBitmaps();

        buildFruitNodes();

        initPaints();

        startParticleThread();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_16sp));
        textPaint.setColor(Color.BLACK);
        textPaint.setAlpha(50);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/samplefont.ttf"));
        textBounds = new Rect();
        // Measuring one digit gives the text height used to place every level number under its
        // fruit.
        String sample = "0";
        textPaint.getTextBounds(sample, 0, sample.length(), textBounds);

        shimmerPaint = new Paint();
        // shimmerPaint fades the outgoing swing frame during crossfades; its alpha starts at 0x80
        // and is drawn again at random on every shimmer repeat.
        shimmerPaint.setAlpha(0x80);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        // 初始化Shader的属性
        int n = bgColors.length;
        float[] positions = new float[n];
        // The stops are written for five colors, which is the length bgColors always has here.
        positions[0] = 0.0f;
        positions[1] = 0.25f;
        positions[2] = 0.45f;
        positions[3] = 0.7f;
        positions[4] = 1.0f;
        // RectF denotes the scaled area of the bg world.
        RectF drawableRect = new RectF(0.0f, -(n - 1) * this.screenHeight, this.screenWidth, this.screenHeight);
        gradient = new LinearGradient(drawableRect.left, drawableRect.bottom, drawableRect.left, drawableRect.top, bgColors, positions, Shader.TileMode.CLAMP);

        gradientPaint.setShader(gradient);
        // Reused on every frame to translate the gradient by the scroll position.
        shaderMatrix = new Matrix();

        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);
        particlePaint.setStyle(Paint.Style.FILL);
        particlePaint.setColor(Color.YELLOW);

        // fruitPaint carries the fade alpha of the bouncing fruits, and airshipPaint is set to
        // alpha 0 once all levels are done, which hides the airship.
        fruitPaint = new Paint();
        airshipPaint = new Paint();
        cloudPaint = new Paint();
    }

    /**
     * Derives every overscroll limit from maxScroll, so it runs again each time setMaxY changes
     * maxScroll.
     */
    private void initScrollBounds() {
        minScroll = 0;
        // Half a screen is the farthest scrollY may be drawn past either bound.
        topOverscroll = minScroll - this.screenHeight / 2;
        bottomOverscroll = maxScroll + this.screenHeight / 2;
        // The drag limit inverts the drag curve excess^0.8. With screenHeight 1920, 960^1.25 ≈
        // 5340 px of finger travel shows as 960 px, and past that clampScroll pins scrollY.
        maxOverscrollDrag = maxScroll + (float) Math.pow((bottomOverscroll - maxScroll), 1.25);
        minOverscrollDrag = minScroll - (float) Math.pow((minScroll - topOverscroll), 1.25);
        // The fling limits undo the fling curve: the shown excess divided by its 0.8 factor, to
        // the reciprocal of the fling exponent 0.65. A fling whose scrollTarget passes these is
        // stopped by clampScroll.
        maxOverscrollRelease = (float) Math.pow((bottomOverscroll - maxScroll) / 0.8F, 1 / 0.65F) + maxScroll;
        // With 960 px of allowed overscroll this is 1200^1.538, about 54000 px of fling travel,
        // far past the drag limit.
        minOverscrollRelease = minScroll - (float) Math.pow((minScroll - topOverscroll) / 0.8F, 1 / 0.65F);
    }

    /**
     * Fruit images come in four sets: set 0 for the first three nodes and sets 1 to 3 for the
     * thirds of the map, each in three states. Sets 1 to 3 also have shadow and coin variants,
     * which pickFruitBitmap chooses between.
     */
    private void loadFruitBitmaps() {
        groundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ground);

        fruit0Yes = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_0_yes);
        fruit0Ing = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_0_ing);
        fruit0No = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_0_no);

        fruit1Yes = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_yes);
        fruit1Ing = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_ing);
        fruit1No = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_no);

        fruit2Yes = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_yes);
        fruit2Ing = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_ing);
        fruit2No = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_no);

        fruit3Yes = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_yes);
        fruit3Ing = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_ing);
        fruit3No = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_no);

        fruit1YesShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_yes_shadow);
        fruit1IngShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_ing_shadow);
        fruit1NoShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_no_shadow);

        fruit2YesShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_yes_shadow);
        fruit2IngShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_ing_shadow);
        fruit2NoShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_no_shadow);

        fruit3YesShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_yes_shadow);
        fruit3IngShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_ing_shadow);
        fruit3NoShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_no_shadow);

        fruit1Coin = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_coin);
        fruit2Coin = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_coin);
        fruit3Coin = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_coin);

        fruit1CoinShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_1_coin_shadow);
        fruit2CoinShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_2_coin_shadow);
        fruit3CoinShadow = BitmapFactory.decodeResource(getResources(), R.drawable.fruit_3_coin_shadow);

        cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cloud);

        airshipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.airship_ing);

        starryBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pic_starry_1);
        starryBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.pic_starry_2);
        meteorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_meteor);

        swingBitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.img_swing_0);
        swingBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_swing_1);
        swingBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_swing_2);
        swingBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.img_swing_3);

        // Only the tree parts and the ground's width are stretched to the screen; fruits keep
        // their decoded size, and the swing frames are shrunk to 40 percent.
        scaleX = (float) screenWidth / treeBitmap.getWidth();
        scaleY = (float) screenHeight / treeBitmap.getHeight();

        treeBitmap = scaleBitmap(treeBitmap, scaleX, scaleY);
        treeBottomBitmap = scaleBitmap(treeBottomBitmap, scaleX, scaleY);
        treeTopBitmap = scaleBitmap(treeTopBitmap, scaleX, scaleY);
        groundBitmap = scaleBitmap(groundBitmap, scaleX, 1.0f);

        swingBitmap0 = scaleBitmap(swingBitmap0, 0.4f, 0.4f);
        swingBitmap1 = scaleBitmap(swingBitmap1, 0.4f, 0.4f);
        swingBitmap2 = scaleBitmap(swingBitmap2, 0.4f, 0.4f);
        swingBitmap3 = scaleBitmap(swingBitmap3, 0.4f, 0.4f);
    }

    private void startParticleThread() {
        // A capacity of 40 matches the count that run() tops the set up to.
        particles = new ArraySet<>(40);
        particleThread = new Thread(this);
        particleThread.start();
    }

    /**
     * Builds nine nodes per page for every page, bottom page first, so node i lies on page i / 9
     * and its stored position is local to that page. Page 0 has its own layout, and every later
     * page repeats one layout. The final setFruitStatus call, made while curLevel is still 0,
     * gives node 0 the current-level state and all the others the later state.
     */
    private void buildFruitNodes() {
        fruitNodes = new ArrayList<>();
        int fruitHeight = fruit0Yes.getHeight();
        // i steps by nine, so the loop runs once per page, and i < 9 holds only for page 0.
        for (int i = 0; i < fruitLevels * 9; i += 9) {
            if (i < 9) {
                // 第一页
                fruitNodes.add(new HitCircle(177 * scaleX, 1698 * scaleY, -fruitHeight, fruitHeight / 2));
                fruitNodes.add(new HitCircle(537 * scaleX, 1625 * scaleY, -fruitHeight, fruitHeight / 2));
                fruitNodes.add(new HitCircle(890 * scaleX, 1560 * scaleY, -fruitHeight, fruitHeight / 2));
                fruitNodes.add(new HitCircle(177 * scaleX, 772 * scaleY, 80 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(586 * scaleX, 627 * scaleY, 130 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(921 * scaleX, 473 * scaleY, 105 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(177 * scaleX, 332 * scaleY, 105 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(469 * scaleX, 187 * scaleY, 80 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(921 * scaleX, 33 * scaleY, 110 * scaleY, fruitHeight / 2));
            } else {
                // 其他页
                fruitNodes.add(new HitCircle(177 * scaleX, 1632 * scaleY, 130 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(515 * scaleX, 1487 * scaleY, 105 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(921 * scaleX, 1333 * scaleY, 80 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(177 * scaleX, 992 * scaleY, 80 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(586 * scaleX, 847 * scaleY, 130 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(921 * scaleX, 693 * scaleY, 105 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(177 * scaleX, 352 * scaleY, 105 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(469 * scaleX, 207 * scaleY, 80 * scaleY, fruitHeight / 2));
                fruitNodes.add(new HitCircle(921 * scaleX, 53 * scaleY, 130 * scaleY, fruitHeight / 2));
            }
        }
        setFruitStatus(fruitLevels * 9);
    }

    /**
     * Returns a new filtered bitmap scaled by the two factors and leaves the source alone, so
     * callers store the result in place of their field.
     */
    private Bitmap scaleBitmap(Bitmap originBitmap, float scaleX, float scaleY) {
        Matrix scale = new Matrix();
        scale.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), scale, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order sets the layers: the gradient sky, a far cloud layer shifted a third of the
        // width and a quarter of the height, the tree with its fruits, then a near cloud layer on
        // top.
        super.onDraw(canvas);

        if (!initialized) {
            // Once started, the shimmer's update listener invalidates the view on every frame,
            // which is also what redraws the moving particles and the bounce scales, since neither
            // invalidates on its own.
            startShimmer();
            initialized = true;
        }

        // Runs before drawing, so the listener hears about the current fruit leaving the screen on
        // the frame where it happens.
        checkEdgeState();

        drawBackgroundGradient(canvas);
        // 手动指定云的起始绘制偏移
        drawClouds(canvas, screenWidth / 3, screenHeight / 4);

        drawTrees(canvas);
        drawClouds(canvas, 0, 0);
    }

    // 当前关卡的水果移出或移回屏幕时通知监听器
    private void checkEdgeState() {

        if (curLevel < fruitLevels * 9) {
            // scrollY is taken relative to the start of the current fruit's page, matching how a
            // page's nodes are drawn at their stored y plus the scroll step. Example: screenHeight
            // 1920, curLevel 20 (page 2) and scrollY 4000 give 4000 - 3840 = 160, so the fruit's
            // top is drawn 160 px below its stored y.
            float scrollYFix = scrollY - curLevel / 9 * screenHeight;
            HitCircle c = fruitNodes.get(curLevel);
            // The fruit counts as off screen when its top lies above 0 or below screenHeight.
            boolean overEdge = c.getTopY() + scrollYFix < 0 || c.getTopY() + scrollYFix > screenHeight;
            if (overEdge && !atEdge) {
                treeClickListener.onVisibilityChanged(true);
                atEdge = true;
            } else if (!overEdge && atEdge) {
                treeClickListener.onVisibilityChanged(false);
                atEdge = false;
            }
        }
    }

    private void drawParticles(Canvas canvas, float xOffset, float yOffset, int color) {
        if (curLevel < fruitLevels * 9) {
            // Particle positions are relative to an origin that the offsets place at the current
            // fruit; the color is set per call from getFruitColor, and alpha per tile.
            particlePaint.setColor(color);
            // The lock is held for the whole pass, so spawnParticle cannot add a tile in the
            // middle of it.
            synchronized (particles) {
                for (FlyingTile tile : particles) {
                    particlePaint.setAlpha(tile.getAlpha());
                    canvas.drawCircle(tile.getX() + xOffset, tile.getY() + yOffset, tile.getRadius(), particlePaint);
                }
            }
        }
    }

    private void drawSwing(Canvas canvas, float xOffset, float yOffset) {
        if (curLevel < fruitLevels * 9) {
            // The frame comes from the wall clock, so every swing on screen moves in step. The 600
            // ms cycle shows frames 0, 1, 2 and 3 for 120 ms each, with 30 ms crossfades in which
            // the next frame is drawn solid and the previous one over it at shimmerPaint's alpha.
            // Example: 430 ms into the cycle, frame 3 is drawn and frame 2 over it.
            int cycleTime = (int) (System.currentTimeMillis() % 600);
            if (cycleTime < 120) {
                canvas.drawBitmap(swingBitmap0, xOffset, yOffset, null);
            } else if (cycleTime < 150) {
                canvas.drawBitmap(swingBitmap1, xOffset, yOffset, null);
                canvas.drawBitmap(swingBitmap0, xOffset, yOffset, shimmerPaint);
            } else if (cycleTime < 270) {
                canvas.drawBitmap(swingBitmap1, xOffset, yOffset, null);
            } else if (cycleTime < 300) {
                canvas.drawBitmap(swingBitmap2, xOffset, yOffset, null);
                canvas.drawBitmap(swingBitmap1, xOffset, yOffset, shimmerPaint);
            } else if (cycleTime < 420) {
                canvas.drawBitmap(swingBitmap2, xOffset, yOffset, null);
            } else if (cycleTime < 450) {
                canvas.drawBitmap(swingBitmap3, xOffset, yOffset, null);
                canvas.drawBitmap(swingBitmap2, xOffset, yOffset, shimmerPaint);
            } else if (cycleTime < 570) {
                canvas.drawBitmap(swingBitmap3, xOffset, yOffset, null);
            } else {
                canvas.drawBitmap(swingBitmap0, xOffset, yOffset, null);
                canvas.drawBitmap(swingBitmap3, xOffset, yOffset, shimmerPaint);
            }
        }
    }

    private void drawClouds(Canvas canvas, float xOffset, float yOffset) {
        // Clouds move at 1/53 of the scroll speed (266 / 5 = 53 in integer division) and wrap
        // every screenHeight, so two copies one screen apart cover the view. Example: scrollY
        // 100000 with screenHeight 1920 gives step 1886 and curY 1886, with copies drawn at 1886
        // and -34.
        int step = (int) (scrollY / (fruitLevels / bgColors.length));
        int curY = step % screenHeight;
        if (scrollY < screenHeight) {
            canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY, cloudPaint);
            canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY - screenHeight, cloudPaint);
        } else if (scrollY > scrollLimit - screenHeight * 3) {
            // Once scrollY passes the last whole page of the map, only the copy at curY is drawn.
            if (scrollY > scrollLimit - scrollLimit % screenHeight) {
                canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY, cloudPaint);
            } else {
                canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY - screenHeight, cloudPaint);
                canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY, cloudPaint);
            }
        } else {
            canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY - screenHeight, cloudPaint);
            canvas.drawBitmap(cloudBitmap, shimmerOffset + xOffset, yOffset + curY, cloudPaint);
        }
    }

    private void drawBackgroundGradient(Canvas canvas) {
        // The shader slides down by scrollY / 53. At scrollY 0 the view shows the first fifth of
        // the gradient. At 510172 the shift is about 9626 px, which moves the topmost stop from
        // -7680 to about 1946, below a 1920 px view, so CLAMP fills the view with the last color.
        shaderMatrix.setTranslate(0, scrollY / (fruitLevels / bgColors.length));
        gradient.setLocalMatrix(shaderMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
    }

    private void drawTrees(Canvas canvas) {
        // On page 0, the tree base, the ground just below the view and the tree above all move
        // directly with scrollY, and a negative scrollY in overscroll brings the ground into view.
        // yOffset equals the step here.
        if (scrollY < screenHeight) {// 第一页
            canvas.drawBitmap(treeBottomBitmap, 0, scrollY, null);
            canvas.drawBitmap(groundBitmap, 0, getHeight() + scrollY, null);
            canvas.drawBitmap(treeBitmap, 0, scrollY - screenHeight, null);
            drawFruitRows(canvas, scrollY);
        } else if (scrollY > scrollLimit - screenHeight) {// 最后一页：太空
            int step = (int) scrollY % screenHeight;
            // These heights are pixels of the unscaled tree, like the fruit positions.
            float airShipY = 1765 * scaleY;
            float starry1Y = 856 * scaleY;
            float starry2Y = 706 * scaleY;
            float meteorY = 1056 * scaleY;

            // Example: screenHeight 1920 and scrollLimit 510172 put the last whole page at 508800,
            // so scrolls above that draw the treetop scene; the inner check drops the scenery once
            // overscroll passes 510720, and drawFruits then draws only this page's fruits.
            if (scrollY > scrollLimit - scrollLimit % screenHeight) {// 最顶部一页
                if (scrollY < scrollLimit - scrollLimit % screenHeight + screenHeight) {
                    // 树顶、飞船、星星和流星
                    canvas.drawBitmap(treeTopBitmap, 0, step - screenHeight, null);
                    canvas.drawBitmap(treeBitmap, 0, step, null);
                    canvas.drawBitmap(airshipBitmap, (screenWidth - airshipBitmap.getWidth()) / 2, step - screenHeight + airShipY - airshipBitmap.getHeight(), airshipPaint);
                    canvas.drawBitmap(starryBitmap1, screenWidth / 5, step - screenHeight + starry1Y, null);
                    canvas.drawBitmap(starryBitmap2, screenWidth * 2 / 3, step - screenHeight + starry2Y, null);
                    canvas.drawBitmap(meteorBitmap, screenWidth * 4 / 5, step - screenHeight + meteorY, null);
                }
                drawFruits(canvas, step);
            } else {
                canvas.drawBitmap(treeBitmap, 0, step - screenHeight, null);
                canvas.drawBitmap(treeBitmap, 0, step, null);
                drawFruitRows(canvas, step);
            }
        } else {
            int step = (int) scrollY % screenHeight;
            canvas.drawBitmap(treeBitmap, 0, step - screenHeight, null);
            canvas.drawBitmap(treeBitmap, 0, step, null);
            drawFruitRows(canvas, step);
        }
    }

    private void drawFruits(Canvas canvas, float yOffset) {
        // Draws only the nine nodes of page scrollY / screenHeight, with nothing above them;
        // scaling, alpha and text follow the non-first-three rules of drawFruitRows, with the
        // number offset based on fruit1Yes instead of fruit0Yes.
        boolean hasBeenScaling = bounceAnimatorSet != null && bounceAnimatorSet.isRunning();
        int yOffsetText = fruit1Yes.getHeight() / 2 + textBounds.height() / 2;
        int curRow = (int) scrollY / screenHeight;
        int nodeIndex = curRow * 9;
        for (; nodeIndex < fruitLevels * 9; nodeIndex++) {
            HitCircle fruitNode = fruitNodes.get(nodeIndex);
            Bitmap fruitBitmap = pickFruitBitmap(fruitNode.getImageIndex(), nodeIndex, fruitNode.hasCoin());
            textPaint.setAlpha(nodeIndex == curLevel ? 0 : 50);
            if (nodeIndex < (curRow + 1) * 9) {
                // 本屏
                if (hasBeenScaling) {
                    // 缩放动画播放中
                    if (nodeIndex == curLevel - 1) {
                        // 上一次关卡
                        fruitPaint.setAlpha((int) (255 * prevScale));
                        tmpMatrix.setTranslate(fruitNode.getX() - prevFruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset);
                        tmpMatrix.postScale(prevScale, prevScale, fruitNode.getX(), fruitNode.getTopY() + yOffset);
                        canvas.drawBitmap(prevFruitBitmap, tmpMatrix, fruitPaint);
                        if (prevFaded) {
                            textPaint.setAlpha((int) (50 * prevScale));
                            canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText * prevScale + yOffset, textPaint);
                        }
                    } else if (nodeIndex == curLevel) {
                        // 这次关卡
                        fruitPaint.setAlpha((int) (255 * curScale));
                        tmpMatrix.setTranslate(fruitNode.getX() - curFruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset);
                        tmpMatrix.postScale(curScale, curScale, fruitNode.getX(), fruitNode.getTopY() + yOffset);
                        canvas.drawBitmap(curFruitBitmap, tmpMatrix, fruitPaint);
                        if (!curFaded) {
                            textPaint.setAlpha((int) (50 * curScale));
                            canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText * curScale + yOffset, textPaint);
                        }
                    } else {
                        // 当前屏其他水果的绘制
                        canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset, null);
                        canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset, textPaint);
                    }
                } else {
                    // 没有缩放动画
                    if (nodeIndex == curLevel) {
                        // 当前关卡：绘制粒子
                        drawParticles(canvas, fruitNodes.get(nodeIndex).getX(), fruitNodes.get(nodeIndex).getTopY() + yOffsetText / 2 + yOffset
                                , getFruitColor(nodeIndex));
                    }
                    // 循环遍历当前屏所有水果的绘制
                    canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset, null);
                    canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset, textPaint);
                }
                // 带金币的关卡，额外绘制摇摇车
                if (fruitNode.hasCoin()) {
                    // A node with a coin gets the animated swing, centred on the node and raised
                    // above getY by the swing's height plus 30 scaled pixels.
                    drawSwing(canvas, fruitNode.getX() - swingBitmap0.getWidth() / 2, fruitNode.getY() + yOffset - swingBitmap0.getHeight() - 30 * scaleY);
                }
            }
        }
    }

    // 绘制水果进度条
    private void drawFruitRows(Canvas canvas, float yOffset) {
        // hasBeenScaling 默认值是false
        boolean hasBeenScaling = bounceAnimatorSet != null && bounceAnimatorSet.isRunning();
        // Draws 18 nodes from curRow * 9: this page at yOffset and the next page one screen
        // higher, so the list must hold two full pages from curRow. Numbers sit below the node top
        // by half the fruit0Yes height plus the digit height plus 3 dp; the first three nodes
        // subtract the 3 dp again.
        int yOffsetText = fruit0Yes.getHeight() / 2 + textBounds.height() + LayoutUtil.dpToPx(3);// 默认offsetTex+textbounds+dp3
        // curRow 默认为0
        int curRow = (int) scrollY / screenHeight;
        int curLevelsNodesNumber = 9;
        int nodeIndex = curRow * curLevelsNodesNumber;
        for (; nodeIndex < (curRow + 2) * curLevelsNodesNumber; nodeIndex++) {
            HitCircle fruitNode = fruitNodes.get(nodeIndex);
            Bitmap fruitBitmap = pickFruitBitmap(fruitNode.getImageIndex(), nodeIndex, fruitNode.hasCoin());
            // The current level's number is hidden with alpha 0, and every other number is drawn
            // faintly at alpha 50.
            textPaint.setAlpha(nodeIndex == curLevel ? 0 : 50);
            if (nodeIndex < (curRow + 1) * curLevelsNodesNumber) {// 当前屏

                //第一栏(现在针对第一屏而言)
                if (nodeIndex < 3) {
                    if (hasBeenScaling) {
                        // 缩放动画播放中
                        if (nodeIndex == curLevel - 1) {
                            fruitPaint.setAlpha((int) (255 * prevScale));
                            tmpMatrix.setTranslate(fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset);
                            tmpMatrix.postScale(prevScale, prevScale, fruitNode.getX(), fruitNode.getTopY() + fruitBitmap.getHeight() + yOffset);
                            canvas.drawBitmap(prevFruitBitmap, tmpMatrix, fruitPaint);
                            if (prevFaded) {
                                textPaint.setAlpha((int) (50 * prevScale));
                                canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX()
                                        , fruitNode.getTopY() + yOffsetText + (fruitBitmap.getHeight() - yOffsetText) * (1 - prevScale) + yOffset
                                                - LayoutUtil.dpToPx(3),
                                        textPaint);
                            }
                        } else if (nodeIndex == curLevel) {
                            fruitPaint.setAlpha((int) (255 * curScale));
                            tmpMatrix.setTranslate(fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset);
                            tmpMatrix.postScale(curScale, curScale, fruitNode.getX(), fruitNode.getTopY() + fruitBitmap.getHeight() + yOffset);
                            canvas.drawBitmap(curFruitBitmap, tmpMatrix, fruitPaint);
                            if (!curFaded) {
                                textPaint.setAlpha((int) (50 * curScale));
                                canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX()
                                        , fruitNode.getTopY() + yOffsetText + (fruitBitmap.getHeight() - yOffsetText) * (1 - curScale) + yOffset
                                                - LayoutUtil.dpToPx(3),
                                        textPaint);
                            }
                        } else {
                            canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset, null);
                            canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset - LayoutUtil.dpToPx(3), textPaint);
                        }
                    } else {// 没有缩放动画
                        // No particles are drawn around the first three nodes.
                        canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset, null);// 根据初始x,y坐标绘制出bitmap
                        canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset - LayoutUtil.dpToPx(3), textPaint);
                    }
                } else {
                    // 非第一栏
                    if (hasBeenScaling) {
                        if (nodeIndex == curLevel - 1) {
                            fruitPaint.setAlpha((int) (255 * prevScale));
                            tmpMatrix.setTranslate(fruitNode.getX() - prevFruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset);
                            tmpMatrix.postScale(prevScale, prevScale, fruitNode.getX(), fruitNode.getTopY() + yOffset);
                            canvas.drawBitmap(prevFruitBitmap, tmpMatrix, fruitPaint);
                            if (prevFaded) {
                                textPaint.setAlpha((int) (50 * prevScale));
                                canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText * prevScale + yOffset, textPaint);
                            }
                        } else if (nodeIndex == curLevel) {
                            fruitPaint.setAlpha((int) (255 * curScale));
                            tmpMatrix.setTranslate(fruitNode.getX() - curFruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset);
                            tmpMatrix.postScale(curScale, curScale, fruitNode.getX(), fruitNode.getTopY() + yOffset);
                            canvas.drawBitmap(curFruitBitmap, tmpMatrix, fruitPaint);
                            if (!curFaded) {
                                textPaint.setAlpha((int) (50 * curScale));
                                canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText * curScale + yOffset, textPaint);
                            }
                        } else {
                            canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset, null);
                            canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset, textPaint);
                        }
                    } else {// 没有缩放动画
                        if (nodeIndex == curLevel) {
                            // Particles are drawn before the fruit, so the fruit is painted over
                            // them; their origin is the fruit's x and half the number offset below
                            // its top.
                            drawParticles(canvas, fruitNodes.get(nodeIndex).getX(), fruitNodes.get(nodeIndex).getTopY() + yOffsetText / 2 + yOffset,
                                    getFruitColor(nodeIndex));
                        }
                        canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset, null);
                        canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset, textPaint);
                    }
                }
                if (fruitNode.hasCoin()) {
                    drawSwing(canvas, fruitNode.getX() - swingBitmap0.getWidth() / 2, fruitNode.getY() + yOffset - swingBitmap0.getHeight() - 30 * scaleY);
                }
            } else {// 下一屏
                // Next page: every y is raised by screenHeight to match the upper tree copy at
                // step - screenHeight. These indices are 9 or more, so the first-three case never
                // arises here.
                if (hasBeenScaling) {
                    // 缩放动画播放中
                    if (nodeIndex == curLevel - 1) {
                        fruitPaint.setAlpha((int) (255 * prevScale));
                        tmpMatrix.setTranslate(fruitNode.getX() - prevFruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset - screenHeight);
                        tmpMatrix.postScale(prevScale, prevScale, fruitNode.getX(), fruitNode.getTopY() + yOffset - screenHeight);
                        canvas.drawBitmap(prevFruitBitmap, tmpMatrix, fruitPaint);
                        if (prevFaded) {
                            textPaint.setAlpha((int) (50 * prevScale));
                            canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText * prevScale + yOffset - screenHeight, textPaint);
                        }
                    } else if (nodeIndex == curLevel) {
                        fruitPaint.setAlpha((int) (255 * curScale));
                        tmpMatrix.setTranslate(fruitNode.getX() - curFruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset - screenHeight);
                        tmpMatrix.postScale(curScale, curScale, fruitNode.getX(), fruitNode.getTopY() + yOffset - screenHeight);
                        canvas.drawBitmap(curFruitBitmap, tmpMatrix, fruitPaint);
                        if (!curFaded) {
                            textPaint.setAlpha((int) (50 * curScale));
                            canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText * curScale + yOffset - screenHeight, textPaint);
                        }
                    } else {
                        canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset - screenHeight, null);
                        canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset - screenHeight, textPaint);
                    }
                } else {// 没有缩放动画
                    if (nodeIndex == curLevel) {
                        drawParticles(canvas, fruitNodes.get(nodeIndex).getX(), fruitNodes.get(nodeIndex).getTopY() + yOffsetText / 2 + yOffset - screenHeight, getFruitColor(nodeIndex));
                    }
                    canvas.drawBitmap(fruitBitmap, fruitNode.getX() - fruitBitmap.getWidth() / 2, fruitNode.getTopY() + yOffset - screenHeight, null);// 绘制下一屏的水果
                    canvas.drawText(String.valueOf(nodeIndex + 1), fruitNode.getX(), fruitNode.getTopY() + yOffsetText + yOffset - screenHeight, textPaint);// 绘制数字
                }
                if (fruitNode.hasCoin()) {
                    drawSwing(canvas, fruitNode.getX() - swingBitmap0.getWidth() / 2, fruitNode.getY() + yOffset - screenHeight - swingBitmap0.getHeight() - 30 * scaleY);
                }
            }
        }
    }

    private boolean hitTestFruit(float x, float y) {
        // Converts the touch y into page-local node coordinates by subtracting the scroll step
        // and, for next-page nodes drawn one screen higher, adding a screen. Example: screenHeight
        // 1920 and scrollY 2500 give page 1 and step 580, so a touch at y 1000 is tested as 420
        // against nodes 9 to 17 and as 2340 against nodes 18 to 26.
        int page = (int) (scrollY / screenHeight);
        // Below 0, page stays 0 and the step goes negative, which matches page 0 being drawn at
        // yOffset = scrollY.
        int pageOffset = (int) (scrollY % screenHeight);
        for (int i = page * 9; i < (page + 2) * 9 && i < fruitLevels * 9; i++) {
            if (fruitNodes.get(i).contains(x, (i < (page + 1) * 9 ? 0 : screenHeight) + (y - pageOffset))) {
                // The first hit wins. Only levels up to curLevel are reported through onProgress,
                // but any hit returns true.
                if (i <= curLevel && treeClickListener != null) {
                    treeClickListener.onProgress(i);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 假设第一关卡的位置和尺寸对应食物0
     */
    public Rect getFristFruitRect() {
        // The size comes from fruit0Yes and the top from node 0's stored position, so the
        // rectangle matches the first fruit on screen only while scrollY is 0.
        Rect rect;
        if (fruitNodes == null && fruitNodes.size() == 0) {
            rect = null;
        } else {
            HitCircle fruitNode = fruitNodes.get(0);
            int x = (int) fruitNode.getX();
            int y = (int) fruitNode.getTopY();
            rect = new Rect(x - fruit0Yes.getWidth() / 2, y, x + fruit0Yes.getWidth() / 2, y + fruit0Yes.getHeight());
        }
        return rect;
    }

    public void setCurLevel(final int level, final boolean hasCoin) {
        final int previousLevel = curLevel;
        // maxLevel keeps the higher of the old and new levels, so when the level moves backward
        // the later refresh still restates nodes up to the old one.
        final int maxLevel = Math.max(level, previousLevel);
        curLevel = level;
        if (maxLevel < fruitLevels * 9) {
            setMaxY(curLevel);
            // The Handler is created on the calling thread, so this method must be called on a
            // thread with a Looper; the scroll starts 400 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateScrollToFruit(new AnimatorCallbackAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // setFruitStatus restates nodes 0 to maxLevel against the new
                            // curLevel, and the coin bounce runs only for levels above 0 when
                            // hasCoin is set.
                            setFruitStatus(maxLevel + 1);
                            if (level > 0 && hasCoin) {
                                playCoinAnimation();
                            }
                        }
                    });
                }
            }, 400);
        } else {
            // When maxLevel has reached the total, nothing scrolls: every node gets its passed
            // image and the airship is hidden.
            refreshFruitImages();
            airshipPaint.setAlpha(0);
        }
    }

    // 滚动到当前关卡的水果
    public void animateScrollToFruit(AnimatorCallbackAdapter listener) {
        if (curLevel < fruitLevels * 9) {
            // Aims so the fruit's getY lands at mid-screen: toY = page * screenHeight +
            // screenHeight / 2 - y. Example: screenHeight 1920, curLevel 20 (page 2) and y 1333
            // give 3840 + 960 - 1333 = 3467, which lies on page 1, and the fruit is then drawn
            // from the next-page path at 1333 + 1547 - 1920 = 960.
            int page = curLevel / 9;
            int toY;
            // 前三个水果不需要偏移
            if (curLevel >= 3) {
                toY = (int) (screenHeight / 2 - fruitNodes.get(curLevel).getY());
            } else {
                toY = 0;
            }
            toY = toY + screenHeight * page;
            float fromY = scrollY;
            // A jump of more than ten screens starts ten screens from the target, so the view
            // leaps most of the way at once. Duration grows with the square root of the distance:
            // ten 1920 px screens take 10 * sqrt(19200) ≈ 1386 ms.
            if (fromY - toY > screenHeight * 10) {// 动画最多滚动10页
                fromY = screenHeight * 10 + toY;
            } else if (toY - fromY > screenHeight * 10) {
                fromY = toY - screenHeight * 10;
            }
            ValueAnimator yAnimator = ValueAnimator.ofFloat(fromY, toY);// 滚动动画 fromY-toY
            yAnimator.setDuration((int) (10 * Math.pow(Math.abs(toY - fromY), 0.5)));// 设定时间
            yAnimator.setInterpolator(new DecelerateInterpolator());
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Setting both values keeps clampScroll's rubber band out of the animation.
                    scrollTarget = scrollY = (Float) animator.getAnimatedValue();
                    invalidate();
                }
            });
            yAnimator.addListener(listener);// 给动画添加监听
            yAnimator.start();// 开始执行动画
        }
    }

    public void animateScrollToTop() {
        // Runs for ValueAnimator's default duration, and like the fruit scroll it moves
        // scrollTarget and scrollY together.
        ValueAnimator yAnimator = ValueAnimator.ofFloat(scrollY, 0);
        yAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scrollTarget = scrollY = (Float) animator.getAnimatedValue();
                invalidate();
            }
        });
        yAnimator.start();
    }

    public void setMaxY(int curLevel) {
        // Example: screenHeight 1920, level 20 on page 2 and a fruit y of 1333 give 1920 * 4 -
        // 1333 = 6347, which is below scrollLimit, so maxScroll becomes 6347 and the overscroll
        // limits are derived again.
        int value = (int) (screenHeight * (curLevel / 9 + 2) - fruitNodes.get(curLevel).getY());// 限制上滚高度
        maxScroll = (value > scrollLimit ? scrollLimit : value);
        initScrollBounds();
    }

    public void stop() {
        // The volatile flag ends the particle thread's loop, and cancelling the shimmer also ends
        // its per-frame redraws; nothing here restarts either one.
        stopped = true;
        if (shimmerAnimator != null && shimmerAnimator.isStarted()) {
            shimmerAnimator.cancel();
        }
    }

    public void setCanContinue(boolean canContinue) {
        this.canContinue = canContinue;
    }

    public void scrollToEnd() {
        // Jumps straight to the top with no animation and no invalidate, marks every level done,
        // hides the airship and turns off touch handling through canContinue.
        scrollTarget = scrollY = maxScroll = scrollLimit;
        setCanContinue(true);
        curLevel = fruitLevels * 9;
        refreshFruitImages();
        airshipPaint.setAlpha(0);
        if (treeClickListener != null) {
            treeClickListener.onScrollToEnd();
        }
    }

    private void startShimmer() {
        // One 50 s pass moves shimmerOffset from screenWidth to -screenWidth and repeats forever,
        // and each repeat draws a new shimmerPaint alpha.
        shimmerAnimator = ValueAnimator.ofFloat(this.screenWidth, -this.screenWidth);
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                shimmerOffset = (Float) animator.getAnimatedValue();
                invalidate();
            }
        });
        shimmerAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                int alpha = 255 - new Random().nextInt(125);// 生成随机[131,255]
                shimmerPaint.setAlpha(alpha);
            }
        });
        shimmerAnimator.setDuration(50000);// 设定50秒动画时间(一次的动画回放时长，当repeatCount=-1时，无限次数)
        shimmerAnimator.setStartDelay(0);// 设置延迟
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1无限重复播放
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);// 动画结束后从头重新播放
        shimmerAnimator.start();// 开始动画
    }

    public void playCoinAnimation() {
        // Needs curLevel to be at least 1, since it reads node curLevel - 1. Over 900 ms:
        // prevShrink (0 to 300 ms) takes the previous fruit from scale 1 to 0.2 and then swaps its
        // state 1 image for the state 0 image; prevGrow and curShrink run together from 300 to 600
        // ms, and curShrink swaps the current fruit's state 2 image for state 1; curGrow restores
        // it from 600 to 900 ms.
        bounceAnimatorSet = new AnimatorSet();
        curFaded = false;
        prevFaded = false;
        prevScale = 1.0F;
        curScale = 1.0F;
        HitCircle prevFruitNode = fruitNodes.get(curLevel - 1);
        int prevImageIndex = getFruitImageOffset(curLevel - 1, 1);
        prevFruitBitmap = pickFruitBitmap(prevImageIndex, curLevel - 1, prevFruitNode.hasCoin());
        ValueAnimator prevShrink = ValueAnimator.ofFloat(1.0F, 0.2F);
        // These update listeners only store the scale; frames are redrawn by the shimmer animator.
        prevShrink.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        prevScale = (Float) animator.getAnimatedValue();
                    }
                }
        );
        prevShrink.addListener(
                new AnimatorCallbackAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The swap happens while the fruit sits at scale 0.2, the smallest point
                        // of its bounce, and from now on its number may be drawn.
                        prevFaded = true;
                        HitCircle fruitNode = fruitNodes.get(curLevel - 1);
                        int imageIndex = getFruitImageOffset(curLevel - 1, 0);
                        prevFruitBitmap = pickFruitBitmap(imageIndex, curLevel - 1, fruitNode.hasCoin());
                    }
                }
        );
        ValueAnimator prevGrow = ValueAnimator.ofFloat(0.2F, 1.0F);
        prevGrow.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        prevScale = (Float) animator.getAnimatedValue();
                    }
                }
        );
        HitCircle curFruitNode = fruitNodes.get(curLevel);
        int curImageIndex = getFruitImageOffset(curLevel, 2);
        curFruitBitmap = pickFruitBitmap(curImageIndex, curLevel, curFruitNode.hasCoin());
        ValueAnimator curShrink = ValueAnimator.ofFloat(1.0F, 0.2F);
        curShrink.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        curScale = (Float) animator.getAnimatedValue();
                    }
                }
        );
        curShrink.addListener(
                new AnimatorCallbackAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        curFaded = true;
                        HitCircle fruitNode = fruitNodes.get(curLevel);
                        int imageIndex = getFruitImageOffset(curLevel, 1);
                        curFruitBitmap = pickFruitBitmap(imageIndex, curLevel, fruitNode.hasCoin());
                    }
                }
        );
        ValueAnimator curGrow = ValueAnimator.ofFloat(0.2F, 1.0F);
        curGrow.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        curScale = (Float) animator.getAnimatedValue();
                    }
                }
        );
        prevShrink.setDuration(300);
        prevGrow.setDuration(300);
        curShrink.setDuration(300);
        curGrow.setDuration(300);
        // after(delay) starts each animation that long after the set starts; prevShrink has no
        // delay.
        bounceAnimatorSet.play(prevGrow).after(300L);
        bounceAnimatorSet.play(curShrink).after(300L);
        bounceAnimatorSet.play(curGrow).after(600L);
        bounceAnimatorSet.play(prevShrink);
        bounceAnimatorSet.start();
    }

    private void refreshFruitImages() {
        // 2394 is fruitLevels * 9 with fruitLevels at 266, so every node gets its state 0 image,
        // as a passed level would; coin flags are left as they are.
        for (int i = 0; i < 2394; i++) {
            fruitNodes.get(i).setImageIndex(getFruitImageOffset(i, 0));
        }
    }

    private void setFruitStatus(int total) {
        // Restates nodes 0 to total - 1 against curLevel: passed nodes get state 0 and lose any
        // coin, the current node gets state 1, and later nodes get state 2. The current and later
        // nodes take their coin flag from CoinConfig.isEveryTenthLevel.
        for (int i = 0; i < total; i++) {
            HitCircle fruitNode = fruitNodes.get(i);
            fruitNode.setHasCoin(false);
            if (curLevel > i) {
                fruitNode.setImageIndex(getFruitImageOffset(i, 0));
            } else if (curLevel == i) {
                fruitNode.setHasCoin(CoinConfig.isEveryTenthLevel(i));
                fruitNode.setImageIndex(getFruitImageOffset(i, 1));
            } else {
                fruitNode.setHasCoin(CoinConfig.isEveryTenthLevel(i));
                fruitNode.setImageIndex(getFruitImageOffset(i, 2));
            }
        }
    }

    private int getFruitImageOffset(int nodeIndex, int state) {
        // Turns a state (0 passed, 1 current, 2 later) into an image index. Nodes 0 to 2 keep 0 to
        // 2, the fruit0 set; later nodes add 3, 6 or 9 depending on which third of the map their
        // page is in. With 266 pages the cuts fall at pages 88 and 177, so node 800, on page 88,
        // in state 2 gives 8.
        int page = nodeIndex / 9;
        if (nodeIndex >= 3) {
            if (page < fruitLevels / 3) {
                state += 3;
            } else if (page < fruitLevels * 2 / 3) {
                state += 6;
            } else {
                state += 9;
            }
        }
        return state;
    }

    // 选择水果图片（带阴影、金币的变体）
    private Bitmap pickFruitBitmap(int imageIndex, int position, boolean hasCoin) {
        // The switch key adds three parts: the image index (0 to 11), 10 for positions whose
        // (position - 3) % 3 is 1 (4, 7, 10 and so on), which selects shadow images, and 20 when a
        // coin is shown. Positions 0 to 2 never get the 10, because Java's remainder there is 0 or
        // negative.
        int shadowOffset = ((position - 3) % 3 == 1) ? 10 : 0;
        // A coin shows only at or after the current level.
        boolean showsCoin = (position >= curLevel) && hasCoin;
        // Example: position 13, image 5 and a coin shown give 10 + 20 + 5 = 35, which is
        // fruit1CoinShadow. Keys with no case, such as a coin key on a state 0 image, fall through
        // to fruit0Yes.
        switch ((showsCoin ? shadowOffset + 20 : shadowOffset) + imageIndex) {
            case 13:
                return fruit1YesShadow;
            case 14:
                return fruit1IngShadow;
            case 15:
                return fruit1NoShadow;

            case 16:
                return fruit2YesShadow;
            case 17:
                return fruit2IngShadow;
            case 18:
                return fruit2NoShadow;

            case 34:
                return fruit1IngShadow;
            case 35:
                return fruit1CoinShadow;

            case 37:
                return fruit2IngShadow;
            case 38:
                return fruit2CoinShadow;

            case 40:
                return fruit3IngShadow;
            case 41:
                return fruit3CoinShadow;

            case 19:
                return fruit3YesShadow;
            case 20:
                return fruit3IngShadow;
            case 21:
                return fruit3NoShadow;

            case 30:
                return fruit3Ing;
            case 31:
                return fruit3Coin;

            case 27:
                return fruit2Ing;
            case 28:
                return fruit2Coin;

            case 24:
                return fruit1Ing;
            case 25:
                return fruit1Coin;

            case 0:
                return fruit0Yes;
            case 1:
                return fruit0Ing;
            case 2:
                return fruit0No;

            case 3:
                return fruit1Yes;
            case 4:
                return fruit1Ing;
            case 5:
                return fruit1No;

            case 6:
                return fruit2Yes;
            case 7:
                return fruit2Ing;
            case 8:
                return fruit2No;

            case 9:
                return fruit3Yes;
            case 10:
                return fruit3Ing;
            case 11:
                return fruit3No;
        }

        return fruit0Yes;
    }

    private int getFruitColor(int nodeIndex) {
        // Particle color follows the same thirds of the map as the image sets: white, then yellow,
        // then the parsed hex color.
        int page = nodeIndex / 9;
        if (page < (fruitLevels / 3)) {
            return Color.WHITE;
        } else if (page < (fruitLevels * 2 / 3)) {
            return Color.YELLOW;
        } else {
            return Color.parseColor("#ffa13f");
        }
    }

    // 粒子线程：补充、移动并回收粒子
    @Override
    public void run() {
        // Each pass tops the set back up toward 40, then moves every particle and recycles those
        // whose alpha has run out. The thread never draws or invalidates, and the UI thread picks
        // up the new positions on its next frame.
        while (!stopped) {
            long millis = System.currentTimeMillis();
            if (particles.size() < 40) {
                // Refills come in square-root-sized batches: 6 when the set is empty, 2 at 36
                // particles, 1 at 39. Dividing the clock by j + 1 gives each new particle a
                // different seed.
                int spawnCount = (int) Math.sqrt(40 - particles.size());
                for (int j = 0; j < spawnCount; j++) {
                    spawnParticle(millis / (j + 1), null);
                }
            }
            int particlesRemoved = 1;
            for (FlyingTile tile : particles) {
                // 距离粒子生成的时长
                int elapsed = (int) (System.currentTimeMillis() - tile.getStartTime());
                // Velocities are in pixels per second, so multiplying by elapsed milliseconds and
                // dividing by 1000 gives pixels.
                int x = tile.getStartX() + tile.getVelocityX() * elapsed / 1000;
                int y = tile.getStartY() + tile.getVelocityY() * elapsed / 1000;
                // A particle fades by its distance from the origin or by elapsed / 20, whichever
                // is larger. Alpha drops below 0 after at most 5120 ms (5120 / 20 = 256), or
                // sooner once the particle is 256 px out.
                int alpha = 255 - Math.max((int) Math.sqrt((x * x) + (y * y)), elapsed / 20);
                if (alpha < 0) {
                    // particlesRemoved changes the seed between particles recycled in the same
                    // pass.
                    spawnParticle(millis / particlesRemoved, tile);
                    particlesRemoved++;
                } else {
                    tile.setX(x);
                    tile.setY(y);
                    tile.setAlpha(alpha);
                }
            }
            // The 20 ms sleep sets the pace at about 50 passes a second.
            SystemClock.sleep(20);
        }
    }

    public void spawnParticle(long seed, FlyingTile recyclableTile) {
        // Every value comes from a Random built fresh from seed, or from the long drawn from it,
        // so one seed always yields the same particle. randX reaches about 3599^0.8 ≈ 700; its
        // parity picks the sign and its square root, up to 26, the start distance. The velocity, 0
        // to 79 px/s, takes the same sign, so particles move away from the origin, and the radius
        // is 5 to 9.
        long nextLong = new Random(seed).nextLong();
        int randX = (int) Math.pow(new Random(seed).nextInt(3600), 0.8);
        int randY = (int) Math.pow(new Random(nextLong).nextInt(3600), 0.8);
        int signX = (randX % 2) * 2 - 1;
        int signY = (randY % 2) * 2 - 1;
        int startX = signX * ((int) Math.sqrt(randX));
        int startY = signY * ((int) Math.sqrt(randY));
        int velocityX = new Random(seed).nextInt(80) * signX;
        int velocityY = new Random(nextLong).nextInt(80) * signY;
        int radius = (new Random(seed).nextInt(5)) + 5;
        if (recyclableTile == null) {
            // The particle thread adds while drawParticles reads on the UI thread: both hold the
            // set's lock.
            synchronized (particles) {
                particles.add(new FlyingTile(startX, startY, velocityX, velocityY, radius, System.currentTimeMillis(), 255));
            }
            return;
        }
        // A recycled tile is reset in place rather than removed and added again, so the set's size
        // stays the same.
        recyclableTile.reset(startX, startY, velocityX, velocityY, radius, System.currentTimeMillis());
    }

    /**
     * Any running fling or snap is cancelled so the finger takes over. A fling consumes the up
     * event and handles its own snapping. Otherwise, on ACTION_UP the view snaps back into bounds
     * and, unless the finger dragged the map, hit-tests the up point. onSingleTapUp returns false,
     * so taps reach that code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canContinue) {
            return false;
        }
        // Cancelling a snap-back still runs its end listener, since a cancelled ValueAnimator also
        // reports onAnimationEnd, so scrollTarget is resynced and onEnabledChanged(false) is sent.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        // Only a fling makes this true, on ACTION_UP. onDown and onScroll return false, so move
        // events fall through to the final return true, which keeps the event stream coming to
        // this view.
        if ((gestureDetector.onTouchEvent(event))) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            snapToBounds();
            float x = event.getX();
            float y = event.getY();
            if (!dragged) {
                hitTestFruit(x, y);
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Clears the drag flag at the start of each gesture; returning false loses nothing,
        // because onTouchEvent returns true anyway.
        dragged = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
        dragged = true;
        // distanceY is the previous y minus the current one, so a finger moving down raises
        // scrollTarget and climbs the tree.
        scrollTarget -= distanceY;
        clampScroll(false);
        invalidate();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
        // A fling that starts while the drag is already past a bound starts in overscroll mode.
        boolean overscrolled = this.scrollTarget > this.maxScroll || this.scrollTarget < this.minScroll;
        startFling(velocityY / 1000, overscrolled);
        return true;
    }

    private void startFling(float initialVelocity, final boolean overscroll) {
        // Normal mode animates the speed down to 0 with a strong decelerate curve and adds the
        // average of the old and new speeds times the elapsed ms; it lasts 600 * sqrt(|v|), 1200
        // ms at 4 px/ms. Overscroll mode holds the speed fixed for 60 * sqrt(|v|), 120 ms at that
        // speed, and first rebuilds scrollTarget on the fling curve so the drawn position does not
        // jump. Crossing a bound restarts the fling in the other mode at the current speed.
        flingVelocity = initialVelocity;
        lastFlingTime = System.currentTimeMillis();
        if (overscroll) {
            computeOverscroll(true);
        }
        scrollAnimator = ValueAnimator.ofFloat(flingVelocity, 0.0F);
        scrollAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        long now = System.currentTimeMillis();
                        int duration = (int) (now - DrawScrollTreeView.this.lastFlingTime);
                        if (overscroll) {
                            DrawScrollTreeView.this.scrollTarget +=
                                    DrawScrollTreeView.this.flingVelocity * duration;
                        } else {
                            float velocity =
                                    (Float) animator.getAnimatedValue();
                            DrawScrollTreeView.this.scrollTarget +=
                                    (DrawScrollTreeView.this.flingVelocity + velocity) / 2.0F * duration;
                            DrawScrollTreeView.this.flingVelocity = velocity;
                        }
                        DrawScrollTreeView.this.lastFlingTime = now;
                        // clampScroll(true) is false only once the fling passes its release limit;
                        // the code below the if then stops the fling and snaps back at once.
                        if (DrawScrollTreeView.this.clampScroll(true)) {
                            // Still past a bound: a normal fling that has just crossed out
                            // switches to overscroll mode, and an overscroll fling keeps going.
                            if ((DrawScrollTreeView.this.scrollTarget > DrawScrollTreeView.this.maxScroll)
                                    || (DrawScrollTreeView.this.scrollTarget < DrawScrollTreeView.this.minScroll)) {
                                if (!overscroll) {
                                    DrawScrollTreeView.this.scrollAnimator.cancel();
                                    DrawScrollTreeView.this.invalidate();
                                    DrawScrollTreeView.this
                                            .startFling(DrawScrollTreeView.this.flingVelocity, true);
                                    return;
                                }
                            } else if (overscroll) {
                                DrawScrollTreeView.this.scrollAnimator.cancel();
                                DrawScrollTreeView.this.invalidate();
                                DrawScrollTreeView.this
                                        .startFling(DrawScrollTreeView.this.flingVelocity, false);
                                return;
                            }
                            DrawScrollTreeView.this.invalidate();
                            return;
                        }
                        DrawScrollTreeView.this.invalidate();
                        DrawScrollTreeView.this.scrollAnimator.cancel();
                        DrawScrollTreeView.this.snapToBounds();
                    }
                });

        if (overscroll) {
            scrollAnimator.setDuration((int) (60 * Math.pow(Math.abs(flingVelocity), 0.5D)));
        } else {// 未越界时的fling动画
            scrollAnimator.setInterpolator(new DecelerateInterpolator(4.0F));
            //这个动画效果时长设置为越界时长的10倍
            scrollAnimator.setDuration((int) (600 * Math.pow(Math.abs(flingVelocity), 0.5D)));
        }
        scrollAnimator.addListener(
                new AnimatorCallbackAdapter() {
                    // Separates a natural end, which snaps back, from a cancel by touch or by a
                    // mode switch, which leaves the position alone. Both rebuild scrollTarget on
                    // the drag curve, so a following drag continues from what is shown.
                    private boolean cancelled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        this.cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DrawScrollTreeView.this.computeOverscroll(false);
                        if (!this.cancelled) {
                            DrawScrollTreeView.this.snapToBounds();
                        }
                    }
                });
        scrollAnimator.start();
    }

    /**
     * Animates scrollY, not scrollTarget, into [minScroll, maxScroll], then resyncs scrollTarget
     * and reports onEnabledChanged(false). If scrollY is already inside, nothing runs and nothing is
     * reported. The animator is kept in scrollAnimator so a touch can cancel it.
     */
    private void snapToBounds() {
        // Example: with maxScroll 6347, scrollY 6500 animates back to 6347, and scrollY -200 goes
        // to minScroll 0.
        final float target = Math.min(this.maxScroll, Math.max(this.scrollY, this.minScroll));
        if (target != this.scrollY) {
            scrollAnimator = ValueAnimator.ofFloat(this.scrollY, target);
            scrollAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            DrawScrollTreeView.this.scrollY =
                                    (Float) animator.getAnimatedValue();
                            DrawScrollTreeView.this.invalidate();
                        }
                    });
            scrollAnimator.addListener(
                    new AnimatorCallbackAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            DrawScrollTreeView.this.computeOverscroll(false);
                            if (DrawScrollTreeView.this.treeClickListener != null) {
                                DrawScrollTreeView.this.treeClickListener.onEnabledChanged(false);
                            }
                        }
                    });
            scrollAnimator.setInterpolator(new DecelerateInterpolator());
            scrollAnimator.start();
        }
    }

    // 返回false表示fling已超出最大越界距离
    private boolean clampScroll(boolean isFling) {
        // Maps scrollTarget to the displayed scrollY. Inside the bounds the two are equal. Past a
        // bound the excess is compressed: a drag shows excess^0.8 (100 px shows as about 40), a
        // fling shows 0.8 * excess^0.65 (100 px shows as about 16). Past the drag limit, scrollY
        // is pinned half a screen out and scrollTarget is pulled back to the limit, so reversing
        // the drag responds at once. onEnabledChanged(true) is reported on every call past maxScroll;
        // the minScroll side reports nothing.
        boolean withinLimit = true;
        if (this.scrollTarget > this.maxScroll) {
            if (treeClickListener != null) {
                treeClickListener.onEnabledChanged(true);
            }
            if (isFling) {
                // A fling past its release limit pins scrollY half a screen out and reports false
                // so startFling stops it.
                if (this.scrollTarget > this.maxOverscrollRelease) {
                    scrollY = bottomOverscroll;
                    scrollTarget = maxOverscrollRelease;
                    withinLimit = false;
                } else {
                    scrollY =
                            maxScroll
                                    + (float) Math.pow(scrollTarget - maxScroll, 0.65F)
                                    * 0.8F;
                }
            } else if (scrollTarget > maxOverscrollDrag) {
                scrollY = bottomOverscroll;
                scrollTarget = maxOverscrollDrag;
            } else {
                scrollY = maxScroll + (float) Math.pow(scrollTarget - maxScroll, 0.8F);
            }
        } else if (scrollTarget < minScroll) {
            if (isFling) {
                if (scrollTarget < minOverscrollRelease) {
                    scrollY = topOverscroll;
                    scrollTarget = minOverscrollRelease;
                    withinLimit = false;
                } else {
                    scrollY =
                            minScroll
                                    - (float) Math.pow(minScroll - scrollTarget, 0.65F)
                                    * 0.8F;
                }
            } else if (scrollTarget < minOverscrollDrag) {
                scrollY = topOverscroll;
                scrollTarget = minOverscrollDrag;
            } else {
                scrollY = minScroll - (float) Math.pow(minScroll - scrollTarget, 0.8F);
            }
        } else {
            scrollY = scrollTarget;
        }
        return withinLimit;
    }

    /**
     * Works the other way from clampScroll: it rebuilds scrollTarget from the shown scrollY. For
     * drags the 1.25 power undoes the 0.8 power exactly, so 40 px shown becomes about 100 px of
     * target. The fling branch divides by the 0.8 factor and uses 1 / 0.65 ≈ 1.538, so it undoes
     * the fling curve exactly as well.
     */
    private void computeOverscroll(boolean isFling) {
        if (scrollY > maxScroll) {
            if (isFling) {
                scrollTarget =
                        maxScroll + (float) Math.pow((scrollY - maxScroll) / 0.8F, 1 / 0.65F);
            } else {
                scrollTarget = maxScroll + (float) Math.pow(scrollY - maxScroll, 1.25D);
            }
        } else if (scrollY < minScroll) {
            if (isFling) {
                scrollTarget =
                        minScroll - (float) Math.pow((minScroll - scrollY) / 0.8F, 1 / 0.65F);
            } else {
                scrollTarget = minScroll - (float) Math.pow(minScroll - scrollY, 1.25D);
            }
        } else {
            // Inside the bounds it copies scrollY, which is how a finished snap-back leaves the
            // two values equal.
            scrollTarget = scrollY;
        }
    }

}
