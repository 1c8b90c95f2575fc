/*
 * Plays a looping demonstration of joining letters on a plate. Four fixed letters sit on a polygon
 * inside the plate, and a point travels the closed path through their centres, lighting each
 * circle as it enters it in order while a line and a label of the lit letters follow. Layout
 * builds the circles and the scaled plate, and startGuideAnimation builds its path from whatever
 * circles exist when it runs. A Handler starts the guide 600 ms after construction or attach;
 * stopGuideAnimation cancels both the pending start and the animator and resets the lit state, and
 * started gates the drawing of the line, highlights and label.
 */
package com.ixtafen.wordgame.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.util.ShapePoints;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.entity.json.CircleEntity;
import com.ixtafen.wordgame.entity.json.GridRect;

import java.util.ArrayList;
import java.util.List;

public class DrawingPlateView extends View {

    private Paint linePaint;
    private Paint textPaint;
    private Bitmap plateBitmap;
    /**
     * The decoded plate art is kept unscaled, so each layout rescales from it rather than from an
     * earlier copy.
     */
    private Bitmap plateSource;
    private int margin;

    private static final int COLOR_BROWN = Color.parseColor("#945732");
    private static final int COLOR_PEACH = Color.parseColor("#f5b48c");
    private Paint fillPaint;
    private int radius;
    private int innerRadius;
    private int circleRadius;
    private int centerX;
    private int centerY;
    private List<CircleEntity> circles;
    private Path linePath;
    private Paint labelTextPaint;
    private GridRect labelAnchor;
    /**
     * Number of polygon corners; computeLayout reads letters by corner index, so this must not
     * exceed the length of letters.
     */
    private int wordLength = 4;
    private CharSequence[] letters = {"W", "O", "R", "D"};
    private int textColor = COLOR_BROWN;
    private boolean started;
    private int lineColor = COLOR_PEACH;
    private ValueAnimator animator;
    private PathMeasure pathMeasure;
    /**
     * Position of the moving point, written by getPosTan on each animation frame and used as the
     * line's free end.
     */
    private float[] tangentPos;
    /**
     * How many circles are lit. They light strictly in index order, so this is also how many
     * circle centres the line passes through.
     */
    int selectedCount = 0;
    private Handler handler;

    public DrawingPlateView(Context context) {
        this(context, null);
    }

    public DrawingPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Theme colours are read before initPaints, which copies them into the paints.
     */
    public DrawingPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textColor = ThemeHelper.resolveAttrData(getContext(), R.attr.text_color);
        lineColor = ThemeHelper.resolveAttrData(getContext(), R.attr.line_color);
        plateSource = plateBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(getContext(), R.attr.pic_letter_black));

        initData();
        initPaints();
    }

    private void initData() {
        margin = getResources().getDimensionPixelSize(R.dimen.margin_16dp);
        circles = new ArrayList<>();

        linePath = new Path();
        tangentPos = new float[2];
        handler = new Handler();

        // First start of the guide, 600 ms after construction; postGuideAnimation and
        // stopGuideAnimation remove it if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGuideAnimation();
            }
        },600);
    }

    private void initPaints() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/samplefont.ttf");

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(typeface);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(LayoutUtil.dpToPx(6));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(lineColor);
        fillPaint.setStyle(Paint.Style.FILL);

        labelTextPaint = new Paint();
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_16sp));
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        labelTextPaint.setFakeBoldText(true);
        labelTextPaint.setDither(true);
        labelTextPaint.setTypeface(typeface);
    }

    /**
     * Uses 900 px when the parent leaves the size open, takes the smaller side as the plate
     * square, and reports a width of four fifths of it. With AT_MOST 1080 by 1500, the side is
     * 1080 and the measure is 864 by 1080. setMeasuredDimension replaces whatever super.onMeasure
     * stored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int size = 900;
        int width = measureSize(size, widthMeasureSpec);
        int height = measureSize(size, heightMeasureSpec);
        if (width < height) {
            height = width;
        } else {
            width = height;
        }
        setMeasuredDimension(width * 4 / 5, height);
    }

    private int measureSize(int size, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                size = specSize;
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }
        return size;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        computeLayout();

        // Runs on every layout and scales the decoded art, not the copy of the previous pass. A
        // plate two margins wide or less has no radius and keeps the bitmap it has.
        if (radius > 0) {
            plateBitmap = scaleBitmap(plateSource, 2 * radius);
        }
    }

    /**
     * Derives all sizes from the width: width 864 with a 48 px margin gives radius 384,
     * innerRadius 336, circleRadius 112 and centre (432, 384), so the plate touches the top edge.
     * Circle centres lie 224 px from the centre, each circle has an 88 px radius, and the label
     * sits at y 816, one margin below the plate.
     */
    private void computeLayout() {
        radius = getWidth() / 2 - margin;
        innerRadius = radius - margin;
        circleRadius = innerRadius / 3;
        centerX = getWidth() / 2;
        centerY = radius;

        labelAnchor = new GridRect(getWidth() / 2, radius * 2 + margin);

        List<PointF> points = ShapePoints.buildPolygon(centerX, centerY, innerRadius - circleRadius, wordLength);
        // The circles are replaced only when the polygon has points, so an empty result keeps the
        // previous circles.
        if (points != null && points.size() > 0) {
            circles.clear();
            for (int i = 0; i < points.size(); i++) {
                CircleEntity circleEntity = new CircleEntity(
                        points.get(i).x,
                        points.get(i).y,
                        circleRadius - margin / 2,
                        letters[i],
                        i);
                circles.add(circleEntity);
            }
        }

        // Letter size tracks circle size: circleRadius 112 gives 134.4 px text.
        textPaint.setTextSize(circleRadius * 1.2f);
    }

    /**
     * Scales both axes by the same factor so the width becomes newWidth and the aspect ratio
     * holds: going from 600 px to 768 px wide is a factor of 1.28.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * The plate is drawn first, then the line, then the circles and letters over it, with the
     * label on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(
                plateBitmap,
                centerX - plateBitmap.getWidth() / 2,
                centerY - plateBitmap.getHeight() / 2,
                null
        );


        drawPath(canvas);
        drawCircles(canvas);
        drawSelectedWord(canvas);

    }

    /**
     * The label text is the lit circles' letters in circle order. The pill is the text width plus
     * one margin wide and four thirds of a margin tall: a 48 px margin gives a half-height of 32
     * px, by integer division.
     */
    private void drawSelectedWord(Canvas canvas) {
        if(!started){
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CircleEntity circle : circles) {
            if (circle.isOnTouch()) {
                sb.append(circle.getWord());
            }
        }

        String currentWord = sb.toString();

        if (!TextUtils.isEmpty(currentWord)) {
            Rect rect = new Rect();
            labelTextPaint.getTextBounds(currentWord, 0, currentWord.length(), rect);
            float width = labelTextPaint.measureText(currentWord);

            canvas.drawRoundRect(
                    new RectF(
                            labelAnchor.getOx() - (width / 2 + margin / 2),
                            labelAnchor.getOy() - margin * 2 / 3,
                            labelAnchor.getOx() + (width / 2 + margin / 2),
                            labelAnchor.getOy() + margin * 2 / 3
                    ),
                    margin,
                    margin,
                    fillPaint);

            canvas.drawText(currentWord, labelAnchor.getOx(), labelAnchor.getOy() + rect.height() / 2, labelTextPaint);
        }
    }

    /**
     * 画圆圈以及圆里的字母
     *
     * @param canvas 画布
     */
    private void drawCircles(Canvas canvas) {
        // Highlight and text colour change only while started; otherwise textPaint keeps its
        // colour, which stopGuideAnimation sets back to textColor.
        for (CircleEntity entity : circles) {
            if(started){
                if (entity.isOnTouch()) {
                    canvas.drawCircle(entity.getOx(), entity.getOy(), entity.getRadius(), fillPaint);
                    textPaint.setColor(Color.WHITE);
                } else {
                    textPaint.setColor(textColor);
                }
            }
            Rect rect = new Rect();
            textPaint.getTextBounds(entity.getWord().toString(), 0, entity.getWord().length(), rect);
            canvas.drawText(entity.getWord().toString(), entity.getOx(), entity.getOy() + rect.height() / 2, textPaint);
        }
    }

    /**
     * 画移动的连线
     *
     * @param canvas 画布
     */
    private void drawPath(Canvas canvas) {
        if(!started){
            return;
        }
        linePath.reset();
        for (int i = 0; i < selectedCount; i++) {
            CircleEntity entity = circles.get(i);
            float ox = entity.getOx();
            float oy = entity.getOy();
            if (i == 0) {
                linePath.moveTo(ox, oy);
            } else {
                linePath.lineTo(ox, oy);
            }
        }
        // Until every circle is lit, the line extends from the last lit centre to the moving
        // point.
        if (selectedCount < wordLength) {
            linePath.lineTo(tangentPos[0], tangentPos[1]);
        }
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * The path visits circle centres in index order, and the PathMeasure is forced closed, so its
     * length includes the segment from the last circle back to the first. The animator sweeps that
     * length in 2000 ms with deceleration and restarts forever.
     */
    public void startGuideAnimation() {
        started = true;
        Path path = new Path();

        for (int i = 0; i < circles.size(); i++) {
            CircleEntity entity = circles.get(i);
            float ox = entity.getOx();
            float oy = entity.getOy();
            if (i == 0) {
                path.moveTo(ox, oy);
            } else {
                path.lineTo(ox, oy);
            }
        }

        pathMeasure = new PathMeasure(path, true);


        animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Cancel and each repeat unlight all circles and zero the count, so every lap traces the
        // word from its first letter.
        animator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                for (CircleEntity circle : circles) {
                    circle.setOnTouch(false);
                }
                selectedCount = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                for (CircleEntity circle : circles) {
                    circle.setOnTouch(false);
                }
                selectedCount = 0;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, tangentPos, null);
                int ox = (int) tangentPos[0];
                int oy = (int) tangentPos[1];
                // Only the next circle in order can light, and only while the point lies inside
                // it; a circle the point misses stays unlit and holds back the ones after it for
                // that lap.
                if(selectedCount < circles.size() && circles.get(selectedCount).isPointIn(ox, oy)){
                    circles.get(selectedCount).setOnTouch(true);
                    selectedCount ++;
                }

                // Requests a redraw every frame so the line's free end follows the moving point.
                postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * Schedules a start 600 ms later only when the guide is not already running. A start still
     * pending, such as the constructor's, is replaced, so only one guide runs.
     */
    public void postGuideAnimation() {
        if(!started){
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGuideAnimation();
                }
            },600);
        }
    }

    /**
     * Removes any pending start, unlights the circles and cancels the animator, whose cancel
     * callback also zeroes the count. textPaint is reset here because drawCircles leaves its
     * colour alone while not started.
     */
    public void stopGuideAnimation() {
        handler.removeCallbacksAndMessages(null);
        for (CircleEntity circle : circles) {
            circle.setOnTouch(false);
        }
        if (animator != null) {
            animator.cancel();
        }
        textPaint.setColor(textColor);
        linePath.reset();
        started = false;
        selectedCount = 0;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again a guide that a detach stopped.
        postGuideAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The guide loops forever; it and a pending start end here.
        stopGuideAnimation();
    }
}
