/*
 * Draws a word-grid board with a letter plate below it, and lets the player join letters by
 * dragging across the plate's circles. onTouchEvent is the only code that changes the selection:
 * it appends circles the finger enters, drops the last one when the finger returns to the one
 * before it, and stores the touch point, and every event then invalidates. onDraw reads that
 * shared state each frame in a fixed order: grid cells, then the plate bitmap, the connecting line
 * and the letters, and finally a label holding the letters picked so far. Lifting the finger
 * freezes the line at the last circle and schedules a clear 600 ms later, which is skipped if a
 * new touch has begun by then.
 */
package com.ixtafen.wordgame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.GridListener;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.entity.json.CircleEntity;
import com.ixtafen.wordgame.entity.json.GridRect;
import com.ixtafen.wordgame.entity.json.WordAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawingIntroGameView3 extends View {

    private Paint selectedFillPaint;
    private Paint textPaint;
    private Paint bgPaint;
    private int margin;
    private int gap;
    private int strokeWidth;
    private int lineWidth;
    private int rows;
    private int cols;
    private float cornerRadius;
    private Bitmap wordBitmap;
    private Bitmap bgBitmap;
    private Bitmap starBitmap;
    private float baseRadius;
    private GridRect[][] grid;
    private boolean[][] exists;
    private List<WordAction.WordItem> words;
    private List<GridRect> buffer = new ArrayList<>();
    private int centerX;
    private int centerY;
    private Paint moveLinePaint;
    /**
     * Circles of the plate, hit-tested on each move and drawn each frame; each carries its letter,
     * centre, radius, a number compared when backtracking, and a touched flag that decides its
     * highlight.
     */
    private List<CircleEntity> circles;
    private Path movePath;
    /**
     * Set on finger up and cleared on finger down; while set, the line ends at the last selected
     * circle and the delayed clear is allowed to run.
     */
    private boolean isDrawn;
    private int touchX;
    private int touchY;
    private Paint labelTextPaint;
    /**
     * Centre of the selected-word label; its R is the label's half-height and also widens the
     * label by R/2 on each side.
     */
    private GridRect anchor;
    /**
     * Circles in the order the finger reached them, without repeats; it drives the line, the label
     * and the backtracking rule.
     */
    private List<CircleEntity> selectedCircles;
    private int gridColor;
    private int moveTextColor;
    private int moveLineColor;
    private int correctColor;
    private int errorColor;
    private int cueColor;
    private Matrix wordMatrix;
    private Matrix bgMatrix;
    /**
     * Once this many circles are selected, the line stops following the finger and ends at the
     * last circle.
     */
    private int targetLength;
    /**
     * Multiplies the plate bitmap size, the letter text size, each letter's distance from the
     * plate centre and the letter alpha; 1 leaves them as laid out.
     */
    private float scale = 1;
    /**
     * While true, every onDraw requests another draw, so frames keep coming without new touches.
     */
    private boolean isAnima;
    private Handler handler;
    private List<GridRect> showGrids;
    private int textSize;
    /**
     * Degrees the letter layer is turned about the plate centre before a letter is drawn.
     */
    private int rotation;
    private Paint circleTextPaint;
    private GridListener listener;

    private static final int COLOR_GREEN = Color.parseColor("#85C268");
    private static final int COLOR_RED = Color.parseColor("#E3455C");
    private static final int COLOR_YELLOW = Color.parseColor("#ffbf00");

    public void setOnFinishListener(GridListener listener) {
        this.listener = listener;
    }


    public DrawingIntroGameView3(Context context) {
        this(context, null);
    }

    public DrawingIntroGameView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resources come first because initPaints reads the theme colours, and initObjects runs before
     * initPaints because the line paint needs strokeWidth.
     */
    public DrawingIntroGameView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources();
        initObjects();
        initPaints();

    }

    /**
     * The three bitmaps and three of the colours come from theme attributes, so another theme
     * swaps art and colours without changes here.
     */
    private void initResources() {
        wordBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(getContext(), R.attr.pic_letter_black));
        bgBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(getContext(), R.attr.pic_black));
        starBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(getContext(), R.attr.pic_star));

        gridColor = ThemeHelper.resolveAttrData(getContext(), R.attr.grid_color);
        moveTextColor = ThemeHelper.resolveAttrData(getContext(), R.attr.text_color);
        moveLineColor = ThemeHelper.resolveAttrData(getContext(), R.attr.line_color);

        correctColor = COLOR_GREEN;
        errorColor = COLOR_RED;
        cueColor = COLOR_YELLOW;
    }

    private void initObjects() {
        handler = new Handler();

        circles = new ArrayList<>();

        selectedCircles = new ArrayList<>();

        movePath = new Path();

        grid = new GridRect[rows][cols];
        exists = new boolean[rows][cols];

        words = new ArrayList<>();

        showGrids = new ArrayList<>();

        wordMatrix = new Matrix();
        bgMatrix = new Matrix();

        margin = getResources().getDimensionPixelSize(R.dimen.margin_16dp);
        gap = LayoutUtil.dpToPx(24);
        // Narrow screens get a 6 dp line instead of 8 dp, and a 48 dp lineWidth instead of 60 dp.
        strokeWidth = LayoutUtil.isNarrowScreen(getContext()) ? LayoutUtil.dpToPx(6) : LayoutUtil.dpToPx(8);
        lineWidth = LayoutUtil.isNarrowScreen(getContext()) ? LayoutUtil.dpToPx(48) : LayoutUtil.dpToPx(60);
    }

    /**
     * One typeface loaded from assets is shared by the three text paints.
     */
    private void initPaints() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/samplefont.ttf");

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(gridColor);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_28sp));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setDither(true);
        textPaint.setTypeface(typeface);

        circleTextPaint = new Paint();
        circleTextPaint.setAntiAlias(true);
        circleTextPaint.setColor(moveTextColor);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
        circleTextPaint.setFakeBoldText(true);
        circleTextPaint.setTypeface(typeface);

        moveLinePaint = new Paint();
        moveLinePaint.setAntiAlias(true);
        moveLinePaint.setColor(moveLineColor);
        moveLinePaint.setStyle(Paint.Style.STROKE);
        moveLinePaint.setStrokeCap(Paint.Cap.ROUND);
        moveLinePaint.setStrokeWidth(strokeWidth);

        selectedFillPaint = new Paint();
        selectedFillPaint.setAntiAlias(true);
        selectedFillPaint.setColor(moveLineColor);
        selectedFillPaint.setStyle(Paint.Style.FILL);

        labelTextPaint = new Paint();
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        labelTextPaint.setFakeBoldText(true);
        labelTextPaint.setDither(true);
        labelTextPaint.setTypeface(typeface);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // Translucent black fill: alpha 0xAA out of 0xFF.
        maskPaint.setColor(0xAA000000);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing at all is drawn while centerX is at most a third of the view width.
        if (centerX <= getWidth() / 3) {
            return;
        }

        // The call order sets the stacking: grid at the back, the plate with its line and letters
        // over it, and the word label on top.
        drawGrid(canvas);

        drawPlate(canvas);

        drawSelectedWord(canvas);

        if (isAnima) {
            invalidate();
        }

    }

    /**
     * Joins the letters of the selected circles in selection order and draws them in white on a
     * rounded pill centred on anchor. The pill is the text width plus R wide and 2R tall: with
     * text 100 px wide and R 40 it runs from ox−70 to ox+70 and from oy−40 to oy+40. An empty join
     * keeps the previous currentWord, and nothing is drawn while no circle is selected.
     */
    private void drawSelectedWord(Canvas canvas) {
        StringBuilder sb = new StringBuilder();
        if (selectedCircles != null && selectedCircles.size() != 0) {
            for (CircleEntity circle : selectedCircles) {
                sb.append(circle.getWord());
            }

            currentWord = sb.toString().isEmpty() ? currentWord : sb.toString();

            if (!TextUtils.isEmpty(currentWord)) {
                Rect rect = new Rect();
                labelTextPaint.getTextBounds(currentWord, 0, currentWord.length(), rect);
                float width = labelTextPaint.measureText(currentWord);

                canvas.drawRoundRect(
                        new RectF(
                                anchor.getOx() - (width / 2 + anchor.getR() / 2.0f),
                                anchor.getOy() - anchor.getR(),
                                anchor.getOx() + (width / 2 + anchor.getR() / 2.0f),
                                anchor.getOy() + anchor.getR()
                        ),
                        margin,
                        margin,
                        selectedFillPaint);

                // The baseline sits half the text's bound height below the centre, which centres
                // the glyphs roughly on the anchor.
                canvas.drawText(currentWord, anchor.getOx(), anchor.getOy() + rect.height() / 2, labelTextPaint);
            }
        }

    }

    private void drawPlate(Canvas canvas) {
        // The translation puts the bitmap centre on the plate centre, and the scale that follows
        // is taken about that same point, so the plate grows or shrinks in place. With a 400 px
        // bitmap, centerX 540 and scale 0.5, it spans 440 to 640.
        wordMatrix.setTranslate(
                centerX - wordBitmap.getWidth() / 2,
                centerY - wordBitmap.getHeight() / 2
        );

        wordMatrix.postScale(scale, scale, centerX, centerY);

        canvas.drawBitmap(wordBitmap, wordMatrix, null);

        // The line is drawn before the circles so the highlight discs and letters sit on top of
        // it.
        drawMoveLine(canvas);

        drawCircles(canvas);
    }

    /**
     * 画移动的连线
     *
     * @param canvas 画布
     */
    private void drawMoveLine(Canvas canvas) {
        // The path is rebuilt from scratch each frame as a polyline through the selected centres,
        // in selection order.
        movePath.reset();
        if (selectedCircles.size() > 0) {
            for (int i = 0; i < selectedCircles.size(); i++) {
                CircleEntity entity = selectedCircles.get(i);
                float ox = entity.getOx();
                float oy = entity.getOy();
                if (i == 0) {
                    movePath.moveTo(ox, oy);
                } else {
                    movePath.lineTo(ox, oy);
                }
            }
            // While the finger is down and the word is not yet full, the last segment runs to the
            // finger; otherwise it ends on the last circle.
            if (!isDrawn && selectedCircles.size() < targetLength) {
                movePath.lineTo(touchX, touchY);
            } else {
                if (selectedCircles.size() > 0) {
                    movePath.lineTo(selectedCircles.get(selectedCircles.size() - 1).getOx(), selectedCircles.get(selectedCircles.size() - 1).getOy());
                }
            }
            canvas.drawPath(movePath, moveLinePaint);
        }
    }

    /**
     * 画圆圈以及圆里的字母
     *
     * @param canvas 画布
     */
    private void drawCircles(Canvas canvas) {
        canvas.save();
        for (CircleEntity circle : circles) {
            // Touched circles get a filled disc and white text; the others show only their letter,
            // in the theme text colour.
            if (circle.isOnTouch()) {
                canvas.drawCircle(circle.getOx(), circle.getOy(), circle.getRadius(), selectedFillPaint);
                // circleTextPaint is shared, so its colour is set again for every circle.
                circleTextPaint.setColor(Color.WHITE);
            } else {
                circleTextPaint.setColor(moveTextColor);
            }
            Rect rect = new Rect();
            circleTextPaint.getTextBounds(circle.getWord().toString(), 0, circle.getWord().length(), rect);
            canvas.rotate(rotation, centerX, centerY);
            circleTextPaint.setTextSize(textSize * 1.2f * scale);
            circleTextPaint.setAlpha(scaleAlpha(circleTextPaint.getAlpha()));
            // Each letter sits on the line from the plate centre to its circle centre, at scale
            // times the original distance: centerX 540, ox 600 and scale 0.5 give x 570. The
            // baseline is lowered by half the glyph height to centre the letter.
            canvas.drawText(
                    circle.getWord().toString(),
                    centerX - (centerX - circle.getOx()) * scale,
                    centerY - (centerY - circle.getOy()) * scale + rect.height() / 2,
                    circleTextPaint
            );
        }
        canvas.restore();
    }

    /**
     * Scales alpha by scale and caps it at 255: alpha 200 with scale 1.5 gives 300, which is
     * returned as 255.
     */
    private int scaleAlpha(int alpha) {
        alpha = (int) (alpha * scale);
        return alpha < 255 ? alpha : 255;
    }

    /**
     * Walks the grid row by row, and the first null cell ends the whole pass, so no cell after it
     * is drawn. Cells not marked as existing are skipped. Hidden cells appear as a rounded square
     * of side 2R in the grid colour, and shown cells draw the background bitmap and their letter.
     */
    private void drawGrid(Canvas canvas) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                GridRect rect = grid[i][j];
                if (rect == null) {
                    return;
                }
                if (rect.isExist()) {
                    if (!rect.isShow()) {
                        canvas.drawRoundRect(
                                new RectF(
                                        rect.getOx() - rect.getR(),
                                        rect.getOy() - rect.getR(),
                                        rect.getOx() + rect.getR(),
                                        rect.getOy() + rect.getR()
                                ),
                                cornerRadius,
                                cornerRadius,
                                bgPaint
                        );

                        // The star appears on a coin cell only while its R equals baseRadius; at
                        // any other size the cell shows no star.
                        if (rect.isCoin() && rect.getR() == baseRadius) {
                            drawStar(canvas, rect);
                        }
                    } else {
                        // This local factor shadows the field: the bitmap is scaled about the cell
                        // centre by R relative to baseRadius, so R equal to baseRadius draws it at
                        // decoded size.
                        float scale = rect.getR() / baseRadius;
                        bgMatrix.setTranslate(
                                rect.getOx() - bgBitmap.getWidth() / 2,
                                rect.getOy() - bgBitmap.getHeight() / 2
                        );
                        bgMatrix.postScale(scale, scale, rect.getOx(), rect.getOy());
                        canvas.drawBitmap(bgBitmap, bgMatrix, null);
                        drawGridWord(canvas, rect);
                    }
                }
            }
        }
    }

    /**
     * The star is drawn at its decoded size, centred on the cell.
     */
    private void drawStar(Canvas canvas, GridRect rect) {
        canvas.drawBitmap(starBitmap, rect.getOx() - starBitmap.getWidth() / 2, rect.getOy() - starBitmap.getHeight() / 2, null);
    }

    /**
     * The text size equals the cell's half-side R, so the letter grows and shrinks with the cell.
     */
    private void drawGridWord(Canvas canvas, GridRect rect) {
        Rect r = new Rect();
        textPaint.setTextSize(rect.getR());
        textPaint.getTextBounds(String.valueOf(rect.getWord()), 0, rect.getWord().length(), r);
        canvas.drawText(String.valueOf(rect.getWord()), rect.getOx(), rect.getOy() + r.height() / 2, textPaint);
    }

    private String currentWord;

    /**
     * Always returns true so the view receives the whole gesture after the down event, and each
     * event ends with invalidate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the flag here makes the clear scheduled by an earlier finger-up do
                // nothing when it fires.
                isDrawn = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Both paints are set back to the line colour on every move.
                moveLinePaint.setColor(moveLineColor);
                selectedFillPaint.setColor(moveLineColor);
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Entering an unselected circle appends it, and its first touch plays sound 1 and
                // lights it. Entering an already selected circle matters only if it is the one
                // before the last; the last circle is then unlit and removed. With A(0), B(1),
                // C(2) selected, returning to B leaves A, B.
                for (CircleEntity entity : circles) {
                    if (entity.isPointIn(touchX, touchY)) {
                        if (!selectedCircles.contains(entity)) {
                            selectedCircles.add(entity);
                            if (!entity.isOnTouch()) {
                                SoundPlayer.play(1);
                                entity.setOnTouch(true);
                            }
                        } else if (selectedCircles.size() > 1 && entity.getNum().equals(selectedCircles.get(selectedCircles.size() - 2).getNum())) {
                            // Moving back to the previous circle removes the last selected one
                            selectedCircles.get(selectedCircles.size() - 1).setOnTouch(false);
                            int num = selectedCircles.get(selectedCircles.size() - 1).getNum();
                            Iterator<CircleEntity> iterator = selectedCircles.iterator();
                            while (iterator.hasNext()) {
                                CircleEntity next = iterator.next();
                                // Removes every entry carrying the last circle's number, not only
                                // the tail entry.
                                if (next.getNum() == num) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The touch point is zeroed on release; the line already ends at the last circle
                // because isDrawn is set.
                touchX = 0;
                touchY = 0;
                isDrawn = true;
                // After 600 ms the selection, path and label text are cleared, but only if no new
                // touch has cleared isDrawn in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDrawn) {
                            clearSelection();
                            currentWord = "";
                            invalidate();
                        }
                    }
                }, 600);
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Unlights every selected circle before emptying the list, so no circle stays highlighted
     * outside the selection.
     */
    private void clearSelection() {
        for (CircleEntity selectedCircle : selectedCircles) {
            selectedCircle.setOnTouch(false);
        }
        selectedCircles.clear();
        movePath.reset();
    }

    private Paint maskPaint;

}
