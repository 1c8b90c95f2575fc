/*
 * Draws and runs a word-drawing puzzle: a crossword-style grid of letter cells above a ring of
 * letter circles, where the player drags across circles to spell a word. setLevel must come first,
 * because it builds the circles and grid from the view's current size, restores solved words and
 * hint letters from Paper storage, and starts the entry animation. Touch events fill
 * selectedCircles, and so does a ValueAnimator walking a path through the target word's circles in
 * intro mode. On release checkWord matches the spelt word against the level's words, reveals and
 * animates cells, saves progress and reports through the GridListener. The flags touchEnabled and
 * animating are shared by the animations and gate both input and the start of new animations,
 * while onDraw keeps redrawing as long as animating is set.
 */
package com.ixtafen.wordgame.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.GridListener;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.util.ShapePoints;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.entity.json.CircleEntity;
import com.ixtafen.wordgame.entity.json.GridRect;
import com.ixtafen.wordgame.entity.json.Level;
import com.ixtafen.wordgame.entity.json.WordAction;
import com.ixtafen.wordgame.entity.json.WordAction.WordItem;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 新手引导进入的画线练习
 *
 */
public class DrawingIntroGameView extends View {

    /**
     * Fixed colours; loadResources takes green, red and yellow as the selected, wrong and
     * highlight colours for the circle fill and the line.
     */
    private final static int colorBrown = Color.parseColor("#945732");
    private final static int colorCream = Color.parseColor("#FFF5E8");
    private final static int colorGreen = Color.parseColor("#85C268");
    private final static int colorPeach = Color.parseColor("#f5b48c");
    private final static int colorRed = Color.parseColor("#E3455C");
    private final static int colorYellow = Color.parseColor("#ffbf00");

    /**
     * Gates touch handling and, in drawPath, whether the line trails to touchX/touchY;
     * setCanContinue, enterGame, the release handler, swapCircles and startWordAnimation turn it
     * on and off.
     */
    private boolean touchEnabled;
    /**
     * When set, onDraw darkens the whole canvas, hidden cells outside the masked words get an
     * extra dark overlay, and checkWord accepts only the first introCount words.
     */
    private boolean introMode;
    /**
     * Shared busy flag: while true, onDraw requests another frame after each draw, and bounceRect,
     * shakeRect, flashRects, swapCircles and rotateCircles do not start; their end listeners clear
     * it.
     */
    private boolean animating;
    /**
     * Number of words the guide has opened so far; the guided word is wordItems.get(introCount -
     * 1), so it must be at least 1 whenever startWordAnimation runs.
     */
    private int introCount = 0;

    //网格和圆圈数据
    private float cellRadius;
    private int margin;
    private int strokeWidth;
    private int headerHeight;
    private int bottomPadding;
    private int centerX;
    private int centerY;
    int animIndex = 0;
    /**
     * As used throughout, columns counts the grid's first index, which sets a cell's vertical
     * position, and rows counts the second index, which sets the horizontal one.
     */
    private int columns;
    private int rows;
    /**
     * Angle in degrees, 0 to 360, by which drawCircles turns the circle letters around the hub
     * centre while rotateCircles runs.
     */
    private int rotation;
    private int topMargin;
    private int circleRadius;
    private int touchX;
    private int touchY;
    private int wordCount;
    private int wrongColor;
    private int highlightColor;
    private int selectedColor;
    private List<CircleEntity> circles;
    private List<CircleEntity> selectedCircles;
    /**
     * Indexes into wordItems of words already found, loaded from and written back to Paper under
     * the level id.
     */
    private List<Integer> solvedIndexes;
    /**
     * Cell numbers (rows times first index plus second index) of letters revealed by showHint,
     * stored under "TIP" plus the level id.
     */
    private List<Integer> tipIndexes;
    /**
     * Cells of the coin word while it is unclaimed; checkWord passes the middle one and the count
     * to the listener.
     */
    private List<GridRect> coinRects = new ArrayList<>();
    private List<GridRect> selectedRects;
    private List<WordAction.WordItem> wordItems;
    private String coinWord;
    private GridListener onFinishListener;
    /**
     * Anchor of the word bubble above the hub; shakeRect moves its ox when a guess is wrong or
     * repeats a found word.
     */
    private GridRect centerRect;
    private int levelId;
    private Handler handler;
    /**
     * Words found so far in intro mode, starting from the stored solved count; the intro ends when
     * it reaches the number of words.
     */
    private int solvedCount;
    /**
     * Consecutive wrong guesses; any accepted guess sets it back to 0.
     */
    private int wrongCount;

    /**
     * Entry and exit factor from 0 to 1 applied to the hub bitmap and to the circle letters'
     * positions, size and alpha.
     */
    private float scale = 1.0f;
    /**
     * When true, coin cells are not marked and the coin word is not checked; checkWord sets it
     * once the coin word is spelt.
     */
    private boolean coinEnabled;

    //资源数据
    private GridRect[][] grid;
    /**
     * True for a cell of an unsolved word that is still hidden; solved words and the stored tips
     * restored in setLevel clear it, and checkWord ends the level when no true cell remains.
     */
    private boolean[][] hiddenCells;
    private Path linePath;
    private Path wordPath;
    private CharSequence[] characters;
    private Paint linePaint;
    private Paint letterPaint;
    private Paint cellPaint;
    private Paint maskPaint;
    private Paint circlePaint;
    private Paint titlePaint;
    private Paint circleTextPaint;
    private Bitmap letterBitmap;
    private Bitmap cellBitmap;
    private Bitmap starBitmap;
    private Matrix cellMatrix;
    private Matrix letterMatrix;
    /**
     * Corner radius for hidden cell tiles, set in scaleBitmaps from the cell size.
     */
    private float cornerRadius;
    private String displayWord;
    private PathMeasure pathMeasure;
    private float[] posTan;                 //路径的坐标
    private List<CircleEntity> wordCircles; //某单词对应的圆圈数组
    private ValueAnimator wordAnimator;     //引导动画

    private ObjectAnimator shakeAnimator;
    private ValueAnimator rotateAnimator;
    private int lineColor;
    private int gridColor;
    private int textColor;
    private Context context;

    /**
     * 设置完成的回调监听
     */
    public void setOnFinishListener(GridListener listener) {
        this.onFinishListener = listener;
    }

    public DrawingIntroGameView(Context context) {
        this(context, null);
    }

    public DrawingIntroGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initPaints reads the theme colours from loadResources and the stroke width
     * from initData. No level data exists until setLevel.
     */
    public DrawingIntroGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        loadResources();
        initData();
        initPaints();
    }

    /**
     * Decodes the theme bitmaps at their full size; scaleBitmaps resizes them once the cell and
     * header sizes are known.
     */
    private void loadResources() {
        //加载资源
        letterBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.pic_letter_black));
        cellBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.pic_black));
        starBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.pic_star));

        gridColor = ThemeHelper.resolveAttrData(context, R.attr.grid_color);
        textColor = ThemeHelper.resolveAttrData(context, R.attr.text_color);
        lineColor = ThemeHelper.resolveAttrData(context, R.attr.line_color);
        selectedColor = colorGreen;
        wrongColor = colorRed;
        highlightColor = colorYellow;
    }

    private void initData() {
        handler = new Handler();
        circles = new ArrayList<>();
        selectedCircles = new ArrayList<>();
        linePath = new Path();
        // columns and rows are still 0 here, so these arrays are empty until setLevel replaces
        // them.
        grid = new GridRect[columns][rows];
        hiddenCells = new boolean[columns][rows];
        wordItems = new ArrayList<>();
        selectedRects = new ArrayList<>();
        cellMatrix = new Matrix();
        letterMatrix = new Matrix();
        wordPath = new Path();
        posTan = new float[2];
        wordCircles = new ArrayList<>();

        margin = getResources().getDimensionPixelSize(R.dimen.margin_16dp);
        bottomPadding = LayoutUtil.dpToPx(24);
        // Narrow screens get a thinner line and a smaller gap above the grid.
        strokeWidth = LayoutUtil.isNarrowScreen(context) ? LayoutUtil.dpToPx(6) : LayoutUtil.dpToPx(8);
        topMargin = LayoutUtil.isNarrowScreen(context) ? LayoutUtil.dpToPx(48) : LayoutUtil.dpToPx(60);
    }

    /**
     * Builds the paints once; the circle, title and grid letter text sizes are set again in
     * scaleBitmaps after layout, and drawLetter resizes letterPaint per cell.
     */
    private void initPaints() {

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/samplefont.ttf");
        // 网格画笔
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setColor(gridColor);
        cellPaint.setStyle(Paint.Style.FILL);

        // 字母画笔
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_28sp));
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setFakeBoldText(true);
        letterPaint.setDither(true);
        letterPaint.setTypeface(tf);

        // 圆圈文字画笔
        circleTextPaint = new Paint();
        circleTextPaint.setAntiAlias(true);
        circleTextPaint.setColor(textColor);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
        circleTextPaint.setFakeBoldText(true);
        circleTextPaint.setTypeface(tf);

        // 线条画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(strokeWidth);

        // 圆圈画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(lineColor);
        circlePaint.setStyle(Paint.Style.FILL);

        // 上面标题文字画笔
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        titlePaint.setDither(true);
        titlePaint.setTypeface(tf);

        // 遮罩画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xAA000000);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    public void setCanContinue(boolean can) {
        touchEnabled = can;
    }

    /**
     * Must be called after the view has a size, since layoutCircles and layoutGrid measure from
     * getWidth and getHeight. Steps run in a fixed order: words and grid arrays, stored progress,
     * circle layout (which sets headerHeight and centerRect used by the grid), grid layout, word
     * cells, bitmap scaling to the new cell size, stored hints, then the entry animation.
     */
    public void setLevel(Level level, int levelId, boolean coin) {

        this.levelId = levelId;
        this.coinEnabled = coin;
        WordAction action = new WordAction(level.getColor(), level.getCharacters(), level.getRow(), level.getColumn(), level.getWords());
        characters = action.getCharcters();
        wordCount = action.getCount();
        columns = action.getColumn();
        rows = action.getRow();
        // Words are appended to the list; reset and a finished level empty it again.
        wordItems.addAll(action.getWords());
        grid = new GridRect[columns][rows];
        hiddenCells = new boolean[columns][rows];
        // Paper returns the given empty list when nothing is stored under this key.
        solvedIndexes = Paper.book().read(String.valueOf(this.levelId), new ArrayList<Integer>());
        tipIndexes = Paper.book().read("TIP" + String.valueOf(this.levelId), new ArrayList<Integer>());
        // An index at or beyond the word count is skipped rather than marking a word.
        for (int n : solvedIndexes) {
            if (n < wordItems.size())
                wordItems.get(n).setShow(true);
        }

        // Intro mode counts on from the number of stored solved words.
        solvedCount = solvedIndexes.size();

        // 初始化数据
        layoutCircles();
        layoutGrid();
        markCells();

        scaleBitmaps();

        // 提示词反显
        for (Integer n : tipIndexes) {
            // A tip cell number n maps back to grid[n / rows][n % rows], the inverse of setNum in
            // layoutGrid; with rows = 5, n = 7 gives grid[1][2].
            GridRect rect = grid[n / rows][n % rows];
            if (rect != null) {
                rect.setShow(true);
                hiddenCells[n / rows][n % rows] = false;
            }
        }

        // enterGame captures each cell's radius before zeroing it, so the grid must be fully built
        // first.
        enterGame();
    }

    /**
     * 缩放图片并重置所需画笔数据
     */
    private void scaleBitmaps() {
        // The letter bitmap is rescaled from its current copy to twice headerHeight wide, while
        // the cell and star bitmaps are decoded afresh below before scaling.
        letterBitmap = scaleBitmap(letterBitmap, headerHeight * 2);

        cellBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.pic_black));
        starBitmap = BitmapFactory.decodeResource(getResources(), ThemeHelper.resolveAttrResourceId(context, R.attr.pic_star));
        // The 6 dp corner is taken relative to the source bitmap width and scaled by the same
        // factor as the bitmap: an 18 px corner on a 120 px bitmap with cellRadius 50 gives 18 *
        // 100 / 120 = 15 px. It has to be computed before cellBitmap is replaced on the next line.
        cornerRadius = LayoutUtil.dpToPx(6) * cellRadius * 2 / cellBitmap.getWidth();
        cellBitmap = scaleBitmap(cellBitmap, cellRadius * 2);
        starBitmap = scaleBitmap(starBitmap, 1.2f * cellRadius);
        circleTextPaint.setTextSize(circleRadius * 1.4f);
        titlePaint.setTextSize(circleRadius * 0.6f);
        letterPaint.setTextSize(cellRadius);
    }

    /**
     * @描述：设置当前模式为引导模式 @备注：
     */
    public void setIntroMode() {
        // Each call opens one more word: introCount rises, the first introCount words are
        // unmasked, and the guide animation shows the newest one.
        introMode = true;
        introCount++;
        setGridMask(introCount);
        startWordAnimation();
        postInvalidate();
    }

    /**
     * @描述：设置网格遮罩，引导模式 @备注：
     */
    private void setGridMask(int index) {
        // Sets mask on every cell of the first index words; drawGrid leaves masked hidden cells
        // without the extra dark overlay, so here mask means highlighted. Other orientation codes
        // are ignored.
        for (int i = 0; i < index; i++) {
            WordItem item = wordItems.get(i);
            // V and VB words run along the first index from (rowItem, columnItem); H and HB words
            // run along the second.
            if ("V".equals(item.getOri()) || "VB".equals(item.getOri())) {
                for (int n = 0; n < item.getWord().length(); n++) {
                    grid[item.getRowItem() + n][item.getColumnItem()].setMask(true);
                }
            } else if ("H".equals(item.getOri()) || "HB".equals(item.getOri())) {
                for (int n = 0; n < item.getWord().length(); n++) {
                    grid[item.getRowItem()][item.getColumnItem() + n].setMask(true);
                }
            }
        }
    }

    /**
     * 圆环排列
     */
    private void layoutCircles() {

        // Wide screens pull the circle ring in by half a margin.
        int marginRadis = LayoutUtil.isNarrowScreen(context) ? 0 : margin / 2;

        // Worked case: height 1800 and margin 48 give headerHeight 300, circleRadius 84, a ring of
        // radius 168 minus marginRadis, and circles of radius 84 - 24 = 60.
        headerHeight = getHeight() / 6;
        circleRadius = (headerHeight - margin) / 3;
        centerX = getWidth() / 2;
        // The hub sits headerHeight plus bottomPadding above the bottom edge.
        centerY = getHeight() - headerHeight - bottomPadding;

        // The bubble anchor is placed headerHeight plus half a circle radius plus a quarter margin
        // above the hub centre, and its radius is half a circle radius.
        centerRect = new GridRect(getWidth() / 2, centerY - headerHeight - (circleRadius / 2) - margin / 4);
        centerRect.setR(circleRadius / 2);

        // One point per letter around the hub; character i goes to point i, so characters must
        // hold at least as many entries as there are points.
        List<PointF> points =
                ShapePoints.buildPolygon(centerX, centerY, circleRadius * 2 - marginRadis, wordCount);
        // If no points come back, the previous circles are kept.
        if (points != null && points.size() > 0) {
            circles.clear();
            for (int i = 0; i < points.size(); i++) {
                CircleEntity entity =
                        new CircleEntity(points.get(i).x, points.get(i).y, circleRadius - margin / 2, characters[i],
                                i);
                circles.add(entity);
            }
        }
    }

    /**
     * @描述：初始化Grid，根据行列数 @备注：
     */
    private void layoutGrid() {
        // Each axis is split into at least 4 slots, so small grids do not get oversized cells, and
        // the square cell size is the smaller of the two splits.
        int usableWidth = getWidth() - margin * 2;
        int usableHeight = (int) ((centerRect.getOy()) - topMargin - margin - margin / 2);
        int cellBlockWidth = usableWidth / (rows > 3 ? rows : 4);
        int cellBlockHeight = usableHeight / (columns > 3 ? columns : 4);
        int maxSize = Math.min(cellBlockWidth, cellBlockHeight);
        // The block of cells is centred in the usable area; usable width 984, rows 3 and cell size
        // 246 give startX = margin + (984 - 738) / 2 = margin + 123.
        int startX = margin + (usableWidth - rows * maxSize) / 2;
        int startY = topMargin + (usableHeight - columns * maxSize) / 2
                + LayoutUtil.dpToPx(4);

        // The cell radius leaves 10% of each slot as a gap between tiles.
        cellRadius = maxSize * 0.45f;
        // With a non-positive slot size no cells are created and the grid entries stay null, which
        // drawGrid treats as the end of the grid.
        if (cellBlockWidth > 0 && cellBlockHeight > 0) {
            for (int i = 0; i < columns; i++) {
                for (int n = 0; n < rows; n++) {
                    GridRect item = new GridRect();
                    // Cells are numbered row by row along the second index; setLevel decodes these
                    // numbers when restoring tips.
                    item.setNum(rows * i + n);
                    item.setOx(startX + maxSize * (n + 0.5f));
                    item.setOy(startY + maxSize * (i + 0.5f));
                    item.setR(cellRadius);
                    item.setExist(false);
                    grid[i][n] = item;
                }
            }
        }
    }

    /**
     * @描述：初始化单词横竖文字方框中的数据
     */
    private void markCells() {

        // Without words or grid there is nothing to mark, and the coin state is left as it was.
        if (wordItems == null || wordItems.size() == 0 || grid == null) return;

        coinRects.clear();
        coinWord = null;
        // Every cell a word covers is marked as existing and given its letter, and crossing words
        // write the same cell twice. Hidden flags are set for all cells of unsolved words, even
        // cells that a crossing solved word shows.
        for (WordItem item : wordItems) {
            if ("V".equals(item.getOri()) || "VB".equals(item.getOri())) {
                for (int n = 0; n < item.getWord().length(); n++) {
                    GridRect gridRect = grid[item.getRowItem() + n][item.getColumnItem()];
                    gridRect.setWord(item.getWord().substring(n, n + 1));
                    gridRect.setExist(true);
                    if (item.isShow()) {
                        gridRect.setShow(true);
                    } else {
                        hiddenCells[item.getRowItem() + n][item.getColumnItem()] = true;
                    }
                    // For "VB" and "HB" words, each cell is marked as a coin cell while coins are
                    // still unclaimed: the level is not passed and the word not yet found. If
                    // several such words exist, coinWord keeps the last one.
                    if (!coinEnabled && !item.isShow()) {
                        if ("VB".equals(item.getOri())) {
                            gridRect.setCoin(true);
                            coinWord = item.getWord();
                            coinRects.add(gridRect);
                        }
                    }
                }
            } else if ("H".equals(item.getOri()) || "HB".equals(item.getOri())) {
                for (int n = 0; n < item.getWord().length(); n++) {
                    GridRect gridRect = grid[item.getRowItem()][item.getColumnItem() + n];
                    gridRect.setWord(item.getWord().substring(n, n + 1));
                    gridRect.setExist(true);
                    if (item.isShow()) {
                        gridRect.setShow(true);
                    } else {
                        hiddenCells[item.getRowItem()][item.getColumnItem() + n] = true;
                    }
                    if (!coinEnabled && !item.isShow()) {
                        if ("HB".equals(item.getOri())) {
                            gridRect.setCoin(true);
                            coinWord = item.getWord();
                            coinRects.add(gridRect);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scales uniformly so the result is size pixels wide; a 200 px wide bitmap with size 100 uses
     * factor 0.5 on both axes.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float size) {
        float factor = size / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // centerX is 0 until layoutCircles sets it to half the width, so nothing is drawn before a
        // level is laid out; with width 1080 it must exceed 360.
        if (centerX > getWidth() / 3) {
            if (introMode) {
                canvas.drawColor(0xAA000000);
            }
            drawGrid(canvas);
            drawHub(canvas);
            drawWordBubble(canvas);
            // While the animating flag is set, each frame asks for the next, which also renders
            // rotateCircles, whose updates do not invalidate.
            if (animating) invalidate();
        }
    }

    /**
     * @描述：已选择的圆环中间的气泡栏 @备注：
     */
    private void drawWordBubble(Canvas canvas) {
        StringBuilder word = new StringBuilder();
        // With nothing selected the bubble is not drawn and displayWord keeps its last value.
        if (selectedCircles == null || selectedCircles.size() == 0) return;
        for (CircleEntity entity : selectedCircles) {
            word.append(entity.getWord());
        }
        displayWord = word.toString().isEmpty() ? displayWord : word.toString();
        if (!TextUtils.isEmpty(displayWord)) {
            //气泡矩形大小
            Rect rect = new Rect();
            titlePaint.getTextBounds(displayWord, 0, displayWord.length(), rect);
            float txtWidth = titlePaint.measureText(displayWord);
            // The bubble spans the text width plus one radius (half on each side) and is two radii
            // tall, centred on centerRect; the baseline is lowered by half the text bounds height
            // to centre the text vertically.
            float left = centerRect.getOx() - centerRect.getR() / 2 - txtWidth / 2;
            float top = centerRect.getOy() - centerRect.getR();
            float right = centerRect.getOx() + centerRect.getR() / 2 + txtWidth / 2;
            float bottom = centerRect.getOy() + centerRect.getR();
            canvas.drawRoundRect(new RectF(left, top, right, bottom), margin, margin, circlePaint);
            canvas.drawText(displayWord, centerRect.getOx(), centerRect.getOy() + rect.height() / 2, titlePaint);
        }
    }

    private void drawHub(Canvas canvas) {
        // The hub bitmap is centred on the hub and then scaled about that point, so it grows from
        // nothing as scale goes from 0 to 1.
        letterMatrix.setTranslate(centerX - letterBitmap.getWidth() / 2, centerY - letterBitmap.getHeight() / 2);
        letterMatrix.postScale(scale, scale, centerX, centerY);
        canvas.drawBitmap(letterBitmap, letterMatrix, null);
        drawPath(canvas);
        drawCircles(canvas);
    }

    /**
     * @描述：画选择圆环的路径
     */
    private void drawPath(Canvas canvas) {
        linePath.reset();
        // The line runs through the selected circles in the order they were selected.
        if (selectedCircles.size() > 0) {

            for (int i = 0; i < selectedCircles.size(); i++) {
                CircleEntity entity = selectedCircles.get(i);
                float ox = entity.getOx();
                float oy = entity.getOy();
                if (i == 0) {
                    linePath.moveTo(ox, oy);
                } else {
                    linePath.lineTo(ox, oy);
                }
            }

            // While input is live and not every circle is used, the line trails to the finger or
            // to the guide's animated point; otherwise it stops on the last circle.
            if (touchEnabled && selectedCircles.size() < wordCount) {
                linePath.lineTo(touchX, touchY);
            } else if (selectedCircles.size() > 0) {
                linePath.lineTo(selectedCircles.get(selectedCircles.size() - 1).getOx(),
                        selectedCircles.get(selectedCircles.size() - 1).getOy());
            }

            canvas.drawPath(linePath, linePaint);
        }
    }

    /**
     * @描述：画圆圈 @备注：
     */
    private void drawCircles(Canvas canvas) {
        canvas.save();
        // Only touched circles get a filled disc, and their letter turns white on it.
        for (CircleEntity e : circles) {
            if (!e.isOnTouch()) {
                // 绘制文字
                circleTextPaint.setColor(textColor);
            } else {
                canvas.drawCircle(e.getOx(), e.getOy(), e.getRadius(), circlePaint);
                circleTextPaint.setColor(Color.WHITE);
            }
            Rect rect = new Rect();
            circleTextPaint.getTextBounds(e.getWord().toString(), 0, e.getWord().length(), rect);
            //绕圈圈中心点x，y点翻转角
            canvas.rotate(rotation, centerX, centerY);
            // Letters grow with scale and are pulled toward the hub: the x drawn is centerX -
            // (centerX - ox) * scale, so centerX 540, ox 400 and scale 0.5 give 470, and at scale
            // 0 every letter sits on the hub centre.
            circleTextPaint.setTextSize(circleRadius * 1.2f * scale);
            // setColor above also resets the paint's alpha to the colour's own, so each letter's
            // alpha is scaled from that value and does not shrink from one circle to the next.
            circleTextPaint.setAlpha(scaleAlpha(circleTextPaint.getAlpha()));
            canvas.drawText(e.getWord().toString(), centerX - (centerX - e.getOx()) * scale, centerY - (centerY - e.getOy())
                    * scale + rect.height() / 2, circleTextPaint);
        }
        canvas.restore();
    }

    /**
     * Alpha is scaled by the entry factor and capped at 255; alpha 255 at scale 0.4 gives 102.
     */
    private int scaleAlpha(int alpha) {
        int scaledAlpha = (int) (alpha * scale);
        return scaledAlpha < 255 ? scaledAlpha : 255;
    }

    /**
     * @描述：画网格 @备注：
     */
    private void drawGrid(Canvas canvas) {
        for (int i = 0; i < columns; i++) {
            for (int n = 0; n < rows; n++) {
                GridRect gridRect = grid[i][n];
                // A missing cell ends the whole grid pass, not just this cell.
                if (gridRect == null) {
                    return;
                }

                // Slots that no word covers are left blank.
                if (!gridRect.isExist()) continue;

                // Hidden cells draw as a plain rounded tile of the current radius, so radius
                // animations shrink and grow the tile.
                if (!gridRect.isShow()) {
                    //背景纹理
                    RectF rectF = new RectF(gridRect.getOx() - gridRect.getR(), gridRect.getOy() - gridRect.getR(), gridRect.getOx() + gridRect.getR(), gridRect.getOy() + gridRect
                            .getR());
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, cellPaint);
                    // The star appears only when the radius equals its laid-out value, so it is
                    // hidden while that cell's radius is animating.
                    if (gridRect.isCoin() && gridRect.getR() == cellRadius) {
                        drawStar(canvas, gridRect);
                    }
                    // In intro mode, hidden cells of words that setGridMask has not opened are
                    // darkened further.
                    if (!gridRect.isMask() && introMode) {
                        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
                    }
                } else {
                    // Shown cells draw the cell bitmap, which is sized for cellRadius, scaled by
                    // current radius over cellRadius; at radius 0 it vanishes.
                    float factor = gridRect.getR() / cellRadius;
                    cellMatrix.setTranslate(gridRect.getOx() - cellBitmap.getWidth() / 2,
                            gridRect.getOy() - cellBitmap.getHeight() / 2);
                    cellMatrix.postScale(factor, factor, gridRect.getOx(), gridRect.getOy());
                    canvas.drawBitmap(cellBitmap, cellMatrix, null);
                    drawLetter(canvas, gridRect);
                }
            }
        }
    }

    private void drawStar(Canvas canvas, GridRect rect) {
        canvas.drawBitmap(starBitmap, rect.getOx() - starBitmap.getWidth() / 2, rect.getOy() - starBitmap.getHeight() / 2, null);
    }

    /**
     * @描述：画字母 @备注：
     */
    private void drawLetter(Canvas canvas, GridRect gridRect) {
        Rect rect = new Rect();
        // The letter size follows the cell's current radius, so the letter shrinks and grows with
        // the cell; the baseline is lowered by half the text height to centre it.
        letterPaint.setTextSize(gridRect.getR());
        letterPaint.getTextBounds(gridRect.getWord().toString(), 0, gridRect.getWord().length(), rect);
        canvas.drawText(gridRect.getWord().toString(), gridRect.getOx(), gridRect.getOy() + rect.height() / 2,
                letterPaint);
    }

    /**
     * 单词动画路径迭代
     */
    public void startWordAnimation() {
        // A pending or running guide is cancelled first, which also runs its cancel listener.
        if (wordAnimator != null && wordAnimator.isStarted()) {
            wordAnimator.cancel();
        }

        // The guide starts from an empty selection in the normal line colour, with touchEnabled
        // set so that drawPath trails the line to the animated point.
        for (CircleEntity entity : circles) {
            entity.setOnTouch(false);
        }
        circlePaint.setColor(lineColor);
        linePaint.setColor(lineColor);
        touchEnabled = true;

        //单词文字
        String word = wordItems.get(introCount - 1).getWord();
        selectedCircles.clear();
        wordCircles.clear();
        animIndex = 0;
        wordPath.reset();
        // For each letter of the word, every circle carrying that letter is appended in circle
        // order, so a letter shared by two circles adds both of them each time it occurs.
        for (int n = 0; n < word.length(); n++) {
            for (CircleEntity entity : circles) {
                if (word.substring(n, n + 1).equals(
                        entity.getWord())) {
                    if (wordCircles.size() == 0) {
                        wordPath.moveTo(entity.getOx(), entity.getOy());
                    } else {
                        wordPath.lineTo(entity.getOx(), entity.getOy());
                    }

                    wordCircles.add(entity);

                }
            }
        }
        // forceClosed is true, so the measured length includes the segment back to the first
        // circle and the animated point returns to where it began.
        pathMeasure = new PathMeasure(wordPath, true);
        // The animated value is a distance along the path, from 0 to its full length, covered in
        // 2000 ms after a 600 ms delay.
        wordAnimator = ValueAnimator.ofFloat(0.0f, pathMeasure.getLength());
        wordAnimator.setDuration(2000);
        wordAnimator.setStartDelay(600);
        // Whenever the guide is cancelled, the touched marks and the partial selection are
        // cleared.
        wordAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                for (CircleEntity entity : circles) {
                    entity.setOnTouch(false);
                }
                animIndex = 0;
                selectedCircles.clear();
            }
        });
        wordAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, posTan, null);
                touchX = (int) posTan[0];
                touchY = (int) posTan[1];

                // Circles are collected strictly in wordCircles order: the next one is added only
                // when the moving point enters it, so the line appears to be drawn by a finger.
                if (animIndex < wordCircles.size()) {
                    CircleEntity entity = wordCircles.get(animIndex);
                    if (entity.isPointIn(touchX, touchY)) {
                        wordCircles.get(animIndex).setOnTouch(true);
                        selectedCircles.add(wordCircles.get(animIndex));
                        animIndex++;
                    }
                }
                invalidate();
            }
        });
        wordAnimator.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    // Cancelling the guide, also while its start is delayed, runs its cancel
                    // listener, which empties selectedCircles before this touch adds to it.
                    if (wordAnimator != null && wordAnimator.isStarted()) {
                        wordAnimator.cancel();
                    }
                    circlePaint.setColor(lineColor);
                    linePaint.setColor(lineColor);
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    touchX = x;
                    touchY = y;
                    // Each circle under the finger is tested against the selection: a new circle
                    // is appended, and re-entering the circle before the last one steps back by
                    // one circle.
                    for (CircleEntity e : circles) {
                        if (e.isPointIn(x, y)) {
                            if (!selectedCircles.contains(e)) {
                                //将点压入链表
                                selectedCircles.add(e);
                                // 选中圆环的时候播放音效和画笔色改变
                                if (!e.isOnTouch()) {
                                    SoundPlayer.play(1);
                                    e.setOnTouch(true);
                                }
                            } else if (selectedCircles.size() > 1
                                    && e.getNum().equals(
                                    selectedCircles.get(selectedCircles.size() - 2).getNum())) {
                                //手指往回移动的时候画线会回去
                                selectedCircles.get(selectedCircles.size() - 1).setOnTouch(false);
                                // Backtracking removes every entry with the last circle's num;
                                // with selection A, B, C, moving back into B leaves A, B.
                                int num = selectedCircles.get(selectedCircles.size() - 1).getNum();
                                for (Iterator<CircleEntity> i = selectedCircles.iterator(); i.hasNext(); ) {
                                    CircleEntity circle = i.next();
                                    if (circle.getNum() == num) {
                                        i.remove();
                                    }
                                }
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Input stays off until the 200 ms reset below, so a new drag cannot start
                    // while the guess is judged and animated.
                    touchEnabled = false;
                    StringBuilder word = new StringBuilder();
                    for (CircleEntity entity : selectedCircles) {
                        word.append(entity.getWord());
                    }
                    // checkWord runs before the selection is cleared, so the line is drawn in the
                    // colour it sets until the reset.
                    checkWord(word.toString());
                    touchX = 0;
                    touchY = 0;
                    // After 200 ms the selection and line are cleared and input reopens; the
                    // bubble text is cleared separately after 600 ms.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            for (CircleEntity entity : selectedCircles) {
                                entity.setOnTouch(false);
                            }
                            selectedCircles.clear();
                            linePath.reset();
                            touchEnabled = true;
                            postInvalidate();
                        }
                    }, 200);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            displayWord = "";
                            postInvalidate();
                        }
                    }, 600);
                    break;
            }

            invalidate();
        }

        // Returning true keeps the gesture's later events coming, even while touch is disabled.
        return true;
    }

    /**
     * Result of the latest scan in checkWord: true if any cell of an unsolved word is still
     * hidden.
     */
    boolean hasHiddenCells;

    /**
     * 判断字母是否通过
     */
    private void checkWord(String word) {
        // Empty guesses are ignored and change neither the wrong count nor any cell.
        if (TextUtils.isEmpty(word) || wordItems == null)
            return;
        boolean found = false;

        // 如果进入正常模式
        if (!introMode) {

            // 金币字符串检查
            if (!coinEnabled && coinWord != null
                    && coinWord.equals(word)) {
                // The coin is claimed only when a listener is set; the listener gets the middle
                // coin cell at index (size - 1) / 2, so 5 cells give index 2 and 4 cells give
                // index 1, together with the cell count.
                if (onFinishListener != null) {
                    coinEnabled = true;
                    onFinishListener.onRectSelected(coinRects
                            .get((coinRects.size() - 1) / 2), coinRects.size());
                }
            }

            // 单词检查
            for (int i = 0; i < wordItems.size(); i++) {
                // The first word equal to the guess wins, and the loop stops there.
                WordItem item = wordItems.get(i);
                if (word.equals(item.getWord())) { // 回答正确
                    found = true;
                    // A word found earlier is not counted again: its cells bounce and the bubble
                    // shakes.
                    if (item.isShow()) {
                        SoundPlayer.play(2);
                        revealWord(item); // 已找到过的单词，跳动提示
                    } else { // 反显字母
                        // The line and selected circles stay green until the next touch or guide
                        // run sets the line colour back.
                        circlePaint.setColor(selectedColor);
                        linePaint.setColor(selectedColor);
                        item.setShow(true);
                        highlightWord(item); // 反显单词中所有字母
                        // The list index is what gets stored, so saved progress depends on the
                        // words' order in the level.
                        solvedIndexes.add(i); // 记录反显单词

                        // 将该单词的字母标记为已反显
                        for (int offset = 0; offset < item.getWord().length(); offset++) {
                            // This word's cells stop counting as hidden, including cells it shares
                            // with other words.
                            if ("V".equals(item.getOri()) || "VB".equals(item.getOri())) {
                                hiddenCells[item.getRowItem() + offset][item.getColumnItem()] = false;
                            } else if ("H".equals(item.getOri()) || "HB".equals(item.getOri())) {
                                hiddenCells[item.getRowItem()][item.getColumnItem() + offset] = false;
                            }
                        }

                        hasHiddenCells = false;
                        // Completion is judged per cell over the whole grid, not per word.
                        for (int row = 0; row < columns; row++) {
                            for (int col = 0; col < rows; col++) {
                                // 检查是否有隐藏字母未反显
                                if (hiddenCells[row][col])
                                    hasHiddenCells = true;
                            }
                        }

                        // Progress is saved after each new word while hidden cells remain.
                        if (hasHiddenCells)  {
                            // 更新网格
                            Paper.book().write(String.valueOf(levelId), solvedIndexes);
                        } else { // 如果所有字母均已反显
                            // On completion the stored progress and hints for this level are
                            // emptied and the in-memory lists dropped before the listener is told.
                            Paper.book().write(String.valueOf(levelId), new ArrayList<Integer>());
                            Paper.book().write("TIP" + String.valueOf(levelId), new ArrayList<Integer>());
                            wordItems.clear();
                            tipIndexes = null;
                            solvedIndexes = null;
                            if (onFinishListener != null) {
                                onFinishListener.onLevelComplete();
                            }
                        }
                    }
                    break;
                }
            }
        } else if (introCount > 0) {
            // 引导模式
            for (int i = 0; i < introCount; i++) {
                // Only the words the guide has opened, the first introCount, can be accepted;
                // spelling a later word counts as wrong.
                WordItem item = wordItems.get(i);
                if (word.equals(item.getWord())) {
                    found = true;

                    if (item.isShow()) {
                        revealWord(item);
                    } else {
                        // Accepting a new word opens the next one: introCount rises and the guide
                        // replays for the new word, unless that passes the word count, in which
                        // case introCount is clamped to it.
                        introCount++;
                        if (introCount > wordItems.size()) {
                            introCount = wordItems.size();
                        } else {
                            startWordAnimation();
                        }

                        // Unmasks the cells of all opened words, including the one just added.
                        setGridMask(introCount);

                        item.setShow(true);
                        highlightWord(item);
                        solvedCount++;
                        // The intro ends once solvedCount, which began at the stored solved count,
                        // reaches the number of words; the guide is cancelled and the words
                        // cleared before the listener hears.
                        if (solvedCount >= wordItems.size()) {
                            introCount = 0;
                            wordAnimator.cancel();
                            wordItems.clear();
                            solvedCount = 0;
                            if (onFinishListener != null) {
                                onFinishListener.onLevelComplete();
                            }
                        }

                    }

                    break;
                }
            }
        }

        // On a wrong guess, the second in a row or any later one calls onFinish when a listener is
        // set, which also resets the count; the line turns red and the bubble shakes.
        if (!found) { // 回答错误，增加错误次数
            wrongCount++;
            if (wrongCount > 1) {
                if (onFinishListener != null) {
                    wrongCount = 0;
                    onFinishListener.onFinish();
                }
            }
            SoundPlayer.play(6);
            circlePaint.setColor(wrongColor);
            linePaint.setColor(wrongColor);
            // In intro mode the shake's end listener replays the guide.
            shakeRect(centerRect);
            invalidate();
        } else {
            // Any accepted guess, new or repeated, ends the run of wrong guesses.
            wrongCount = 0;
        }
    }

    /**
     * Reveals a newly found word: each of its cells is shown and selected, collected in
     * selectedRects, and then flashed one after another.
     */
    private void highlightWord(WordItem item) {
        SoundPlayer.play(5);
        selectedRects.clear();
        if (item != null) {
            if ("V".equals(item.getOri()) || "VB".equals(item.getOri())) {
                for (int i = 0; i < item.getWord().length(); i++) {
                    GridRect rect =
                            grid[item.getRowItem() + i][item.getColumnItem()];
                    rect.setShow(true);
                    rect.setSelected(true);
                    selectedRects.add(rect);
                }
            } else if ("H".equals(item.getOri()) || "HB".equals(item.getOri())) {
                for (int i = 0; i < item.getWord().length(); i++) {
                    GridRect rect =
                            grid[item.getRowItem()][item.getColumnItem() + i];
                    rect.setShow(true);
                    rect.setSelected(true);
                    selectedRects.add(rect);
                }
            }
            // If a shake is still running, cancelling it runs its end listener, which clears
            // animating so that flashRects is not skipped; animating is then set again for the
            // flash.
            if (shakeAnimator != null)
                shakeAnimator.cancel();
            flashRects(selectedRects);
            animating = true;
            invalidate();
        }
    }

    /**
     * Feedback for a word found earlier: every cell of the word bounces and the bubble shakes.
     */
    private void revealWord(WordItem item) {

        for (int i = 0; i < item.getWord().length(); i++) {
            // grid[0][0] is used when the orientation code is none of V, VB, H or HB.
            GridRect rect = grid[0][0];

            if ("V".equals(item.getOri()) || "VB".equals(item.getOri())) {
                rect = grid[item.getRowItem() + i][item.getColumnItem()];
            } else if ("H".equals(item.getOri()) || "HB".equals(item.getOri())) {
                rect = grid[item.getRowItem()][item.getColumnItem() + i];
            }

            // bounceRect does not set animating, so every cell of the word starts bouncing before
            // shakeRect takes the flag.
            bounceRect(rect);
        }

        shakeRect(centerRect);
        animating = true;
        postInvalidate();
    }

    /**
     * Clears the selection, the words and solvedCount; grid cells, stored progress, introCount and
     * introMode keep their values.
     */
    public void reset() {
        // 清空圆环
        for (CircleEntity e : circles) {
            e.setOnTouch(false);
        }

        if (wordAnimator != null && wordAnimator.isRunning()) {
            wordAnimator.cancel();
        }

        wordItems.clear();
        solvedCount = 0;
        selectedCircles.clear();
        displayWord = null;
    }

    /**
     * Later guesses go through the normal branch of checkWord, and the dark overlay is gone on the
     * next draw.
     */
    public void endIntro() {
        introMode = false;
    }

    /**
     * Ignored while the ring is still spinning from an earlier shuffle.
     */
    public void shuffleCircles() {
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            // 洗牌算法
            List<CircleEntity> list = new ArrayList<>();
            list.addAll(circles);
            Collections.shuffle(list);
            // Circle i flies to the old position of the i-th entry of the shuffled copy; each
            // target is read when its animator is built, before any circle has moved, so the
            // circles end up permuted.
            for (int i = 0; i < circles.size(); i++) {
                swapCircles(circles.get(i), list.get(i));
            }
            // swapCircles and rotateCircles both return at once if animating is already set;
            // shuffleCircles sets the flag only after both have been called.
            rotateCircles();
            // Setting animating keeps onDraw redrawing, which is what renders the rotation.
            animating = true;
            invalidate();
        }
    }

    /**
     * @描述：显示提示字母 @备注：
     */
    public void showHint() {

        // 遍历未反显词语
        WordItem item = null;
        boolean hintFound = false;
        // Walks the words in order and reveals the first hidden cell of the first unsolved word
        // that still has one; once a hint is found, later words are skipped.
        for (WordItem word : wordItems) {
            if (!word.isShow()) {
                if (hintFound) // 已找到提示字母，跳过后续词语
                    continue;

                // 在当前未反显词语中查找未显示字母
                for (int i = 0; i < word.getWord().length(); i++) {
                    if ("V".equals(word.getOri()) || "VB".equals(word.getOri())) {
                        GridRect rect = grid[word.getRowItem() + i][word.getColumnItem()];
                        if (!rect.isShow() && !hintFound) {
                            rect.setShow(true);
                            hintFound = true;
                            // The cell number is stored so that setLevel can show this tip again.
                            tipIndexes.add(rect.getNum());
                            item = word;
                            break;
                        }
                    } else if ("H".equals(word.getOri()) || "HB".equals(word.getOri())) {
                        GridRect rect = grid[word.getRowItem()][word.getColumnItem() + i];
                        if (!rect.isShow() && !hintFound) {
                            rect.setShow(true);
                            hintFound = true;
                            tipIndexes.add(rect.getNum());
                            item = word;
                            break;
                        }
                    }
                }
            }
        }

        if (hintFound) {
            Paper.book().write("TIP" + String.valueOf(levelId), tipIndexes);
            invalidate();

            // 如果为最后的隐藏字符，则反显该词语并结束本关
            boolean allShown = true;
            // If the hint was the last hidden letter of its word, the word is submitted through
            // checkWord as if it had been spelt, which records it and may end the level.
            for (int offset = 0; offset < item.getWord().length(); offset++) {
                if ("V".equals(item.getOri()) || "VB".equals(item.getOri())) {
                    if (!grid[item.getRowItem() + offset][item.getColumnItem()].isShow())
                        allShown = false;
                } else if ("H".equals(item.getOri()) || "HB".equals(item.getOri())) {
                    if (!grid[item.getRowItem()][item.getColumnItem() + offset].isShow())
                        allShown = false;
                }
            }

            if (allShown) {
                checkWord(item.getWord());
            }
        }
    }

    /**
     * @描述：上下跳动 @备注：
     */
    private void bounceRect(final GridRect rect) {
        // Moves the cell's oy up by half a margin in 100 ms, then back down with a bounce over 200
        // ms starting at the 100 ms mark; with margin 48 that is a 24 px hop.
        if (!animating) {
            float y = rect.getOy();
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator bounceUp =
                    ObjectAnimator.ofFloat(rect, "oy", y, (y - margin * 0.5f));
            bounceUp.setDuration(100);
            bounceUp.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator bounceDown =
                    ObjectAnimator.ofFloat(rect, "oy", y - margin * 0.5f, y);
            bounceDown.setDuration(200);
            bounceDown.setInterpolator(new BounceInterpolator());

            set.play(bounceUp);
            set.play(bounceDown).after(100);
            set.addListener(new AnimatorCallbackAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The line and circles turn yellow while the repeated word bounces.
                    circlePaint.setColor(highlightColor);
                    linePaint.setColor(highlightColor);
                }
            });
            set.start();

        }
    }

    /**
     * @描述：晃动 @备注：
     */
    private void shakeRect(GridRect rect) {
        // Only one shake runs at a time, and animating stays set until this shake ends.
        if (!animating) {
            animating = true;
            float x = rect.getOx();
            // The keyframes swing the x position by 25, 15 and 6 px to either side and return to
            // the start, over one second.
            shakeAnimator =
                    ObjectAnimator.ofFloat(rect, "ox", x, x + 25, x - 25, x + 25,
                            x - 25, x + 15, x - 15, x + 6, x - 6, x);
            shakeAnimator.setDuration(1000);
            shakeAnimator.setInterpolator(new BounceInterpolator());
            shakeAnimator.addListener(new AnimatorCallbackAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    // In intro mode every shake end, including one caused by cancel, replays the
                    // guide from the beginning.
                    if (introMode) {
                        startWordAnimation();
                    }
                }
            });
            shakeAnimator.start();
        }
    }

    /**
     * @描述：闪烁 @备注：
     */
    private void flashRects(final List<GridRect> list) {
        // Skipped while another animation holds animating.
        if (!animating) {
            AnimatorSet set = new AnimatorSet();
            int delay = 0;
            // Each cell's radius shrinks to 0 with 100 ms between starts, then grows back in the
            // same order; with 3 cells the shrinks start at 0, 100 and 200 ms and the regrowths at
            // 300, 400 and 500 ms, each lasting 300 ms, so the flash ends at 800 ms.
            for (GridRect rect : list) {
                ObjectAnimator hide = ObjectAnimator.ofFloat(rect, "r", rect.getR(), 0);
                hide.setStartDelay(delay);
                set.play(hide);
                delay += 100;
            }

            // Regrowth targets are read when these animators are built, before any shrink has run,
            // so each cell returns to its laid-out radius.
            for (GridRect rect : list) {
                ObjectAnimator show = ObjectAnimator.ofFloat(rect, "r", 0, rect.getR());
                show.setStartDelay(delay);
                delay += 100;
                set.play(show);
            }

            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AnimatorCallbackAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Empties the list passed in, which is selectedRects.
                    animating = false;
                    list.clear();
                }
            });
            set.start();
        }
    }

    /**
     * @描述：进入游戏 @备注：
     */
    public void enterGame() {
        // Grows every cell from radius 0 to its laid-out radius while scale rises from 0 to 1, all
        // over 500 ms.
        AnimatorSet set = new AnimatorSet();
        for (int i = 0; i < columns; i++) {
            for (int n = 0; n < rows; n++) {
                GridRect gridRect = grid[i][n];
                ObjectAnimator inAnim =
                        ObjectAnimator.ofFloat(gridRect, "r", 0, gridRect.getR());
                set.play(inAnim);
                // The animator has already captured the radius, so zeroing it here hides the cell
                // until the animation starts.
                gridRect.setR(0);
            }
        }

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0f, headerHeight);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                // scale is the animated value divided by headerHeight, so it ends at exactly 1.
                scale = x / headerHeight;
                invalidate();
            }
        });
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        set.play(scaleAnimator);
        set.setDuration(500);
        set.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Touch is locked for the entry animation and the listener told, both only when a
                // listener is set; the end listener reverses both under the same condition.
                if (onFinishListener != null) {
                    onFinishListener.onEnabledChanged(true);
                    touchEnabled = false;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if (onFinishListener != null) {
                    onFinishListener.onEnabledChanged(false);
                    touchEnabled = true;
                }
            }
        });
        set.start();

    }

    /**
     * @描述：退出游戏 @备注：
     */
    public void exitGame(AnimatorCallbackAdapter adapter) {
        // Reverse of enterGame: letters are hidden, cells shrink to 0 and scale falls to 0 over
        // 500 ms; the caller's adapter is attached to the scale animator so it hears when the
        // shrink ends.
        AnimatorSet set = new AnimatorSet();
        for (int i = 0; i < columns; i++) {
            for (int n = 0; n < rows; n++) {
                GridRect gridRect = grid[i][n];
                gridRect.setShow(false);
                ObjectAnimator outAnim =
                        ObjectAnimator.ofFloat(gridRect, "r", gridRect.getR(), 0);
                set.play(outAnim);
            }
        }

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(headerHeight, 0.0f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                scale = x / headerHeight;
                invalidate();
            }
        });
        scaleAnimator.addListener(adapter);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        set.play(scaleAnimator);
        set.setDuration(500);
        set.addListener(new AnimatorCallbackAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;

            }
        });
        set.start();
    }

    /**
     * @描述：跳入旋转 @备注：
     */
    private void swapCircles(CircleEntity a, CircleEntity b) {
        // Does nothing while animating, and does not set the flag itself.
        if (animating)
            return;
        AnimatorSet set = new AnimatorSet();
        // Circle a flies to the hub centre, then both of its coordinates move on to b's position
        // as read here.
        set.play(ObjectAnimator.ofFloat(a, "ox", a.getOx(), centerX))
                .with(ObjectAnimator.ofFloat(a, "oy", a.getOy(), centerY))
                .before(ObjectAnimator.ofFloat(a, "ox", centerX, b.getOx()))
                .before(ObjectAnimator.ofFloat(a, "oy", centerY, b.getOy()));
        set.setDuration(400);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // At start the current selection, line and bubble text are dropped and touch is locked; at
        // the end touch reopens.
        set.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                touchEnabled = false;
                displayWord = "";
                for (CircleEntity entity : selectedCircles) {
                    entity.setOnTouch(false);
                }
                selectedCircles.clear();
                linePath.reset();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                touchEnabled = true;
            }
        });
        set.start();
    }

    /**
     * @描述：旋转全部圆环 @备注：
     */
    private void rotateCircles() {
        if (animating)
            return;
        // Rotation updates do not invalidate; the frames come from onDraw while animating is set.
        rotateAnimator = ValueAnimator.ofInt(0, 360);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (int) animation.getAnimatedValue();
            }
        });
        rotateAnimator.setDuration(800);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        rotateAnimator.start();
    }
}
