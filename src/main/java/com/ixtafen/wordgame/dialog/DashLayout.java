/*
 * Shows a dimmed full-screen tutorial overlay inside a host FrameLayout. It outlines one target
 * rectangle with a dashed white border, places a tappable copy of the highlighted control on it,
 * and points at it with a bouncing arrow; the tip and shuffle variants also add a text panel with
 * a confirm button. Each highlight method builds these children and returns the overlay so show
 * can follow, and the rectangle's left and top are used as margins in this overlay's coordinates.
 * Tapping the copy or the confirm button starts dismiss, which fades out, removes the overlay and
 * stops the arrow.
 */
package com.ixtafen.wordgame.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.util.DrawableUtil;
import com.ixtafen.wordgame.util.ScreenMetrics;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.util.LayoutUtil;

public class DashLayout extends FrameLayout implements DialogInterface{
    private Paint paint;
    /**
     * The outline that draw strokes, already grown by the padding; while it is null nothing is
     * outlined.
     */
    private RectF rect;
    private Path path;
    private FrameLayout container;
    private Context context;
    /**
     * Holds the arrow bounce so dismiss can cancel it; it stays null until the posted callback in
     * addArrow runs.
     */
    private ObjectAnimator arrowAnimator;

    public DashLayout(Context context, FrameLayout container) {
        super(context);
        this.container = container;
        this.context = context;
        initView();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // The stroke is 10px wide with 20px dashes and 10px gaps, all in raw pixels with no
        // density scaling.
        paint.setPathEffect(new DashPathEffect(new float[]{20, 10},0));
        path = new Path();
        // Clears the no-draw flag so this view's own drawing, where the outline is added, is not
        // skipped.
        setWillNotDraw(false);
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        setId(R.id.dash_layout);
        setBackgroundColor(0xAA000000);
    }

    /**
     * Outlines the tip button with 14dp padding and puts the arrow one button-width to its left,
     * vertically centered and rotated 180 degrees. It then places a copy of the tip view with its
     * count set to 100 at the button's corner and adds the hint text panel.
     */
    public DashLayout highlightTip(Rect _rect, View.OnClickListener goTipListener, View
            .OnClickListener closeClickListener){
        setDashRect(_rect,14);
        addArrow(_rect.left - _rect.width(), _rect.centerY(), false);
        View tipView = LayoutInflater.from(context).inflate(R.layout.view_tip, null);
        TextView tv_tip = (TextView) tipView.findViewById(R.id.tv_tip);
        tv_tip.setText(String.valueOf(100));
        addButton(tipView, _rect.left, _rect.top, goTipListener);
        addIntro(context.getString(R.string.hint_button), closeClickListener);
        return this;
    }

    /**
     * Same layout for the shuffle button, but the arrow sits one button-width to its right without
     * rotation, and an ic_reset icon serves as the copy.
     */
    public DashLayout highlightShuffle(Rect _rect, View.OnClickListener goClickListener,View.OnClickListener closeClickListener){
        setDashRect(_rect,14);
        addArrow(_rect.right + _rect.width(), _rect.centerY(), true);
        addIcon(R.drawable.ic_reset, _rect.left, _rect.top, goClickListener);
        addIntro(context.getString(R.string.shuffie), closeClickListener);
        return this;
    }

    /**
     * Uses a tighter 8dp outline and puts the arrow half a width to the right of the target; with
     * no text panel, tapping the icon copy is the only way to close it.
     */
    public DashLayout highlightFruit(Rect _rect, View.OnClickListener goClickListener){
        setDashRect(_rect,8);
        addArrow(_rect.right + _rect.width()/2, _rect.centerY(), true);
        addIcon(R.drawable.fruit_0_ing, _rect.left, _rect.top, goClickListener);
        return this;
    }

    private void addIntro(String text, final View.OnClickListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_intro,null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The panel sits one third of the screen height above the bottom edge.
        params.setMargins(0,0,0, ScreenMetrics.getScreenHeight(context)/3);
        layout.setLayoutParams(params);
        TextView tv_info = (TextView) layout.findViewById(R.id.item_info);
        TextView tv_comfirm = (TextView) layout.findViewById(R.id.item_comfirm);
        // On older platforms the confirm background is tinted with the theme's main color;
        // otherwise the inflated background is left as it is.
        if (LayoutUtil.isPreLollipop()) {
            tv_comfirm.setBackground(DrawableUtil.tint(ContextCompat.getDrawable(context, R.drawable
                    .ripple_round_rect_main), ColorStateList.valueOf(ThemeHelper.resolveAttrData
                    (context, R.attr.main_color))));
        }
        tv_info.setText(text);
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss only starts the fade, so the caller's listener runs while the overlay is
                // still attached.
                dismiss();
                if (listener!=null) listener.onClick(view);
            }
        });
        addView(layout);
    }

    private void addIcon(int iconId, int left, int top, View.OnClickListener listener) {
        ImageView iconView = new ImageView(context);
        iconView.setBackgroundResource(iconId);
        addButton(iconView, left, top, listener);
    }

    private void addButton(View button, int left, int top, final View.OnClickListener listener) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        // The copy is placed with margins from the overlay's top-left, so left and top line it up
        // with the target only when they are in this overlay's coordinates.
        params.setMargins(left,top,0,0);
        button.setLayoutParams(params);
        addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener!=null) listener.onClick(view);
            }
        });
    }

    private void addArrow(int left, int top, final boolean isRight) {
        final ImageView arrow = new ImageView(getContext());
        // The bitmap is decoded here so its height is known before layout, which lets the arrow be
        // centered vertically on top.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_arrow);
        arrow.setImageBitmap(bitmap);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        params.setMargins(left,top - bitmap.getHeight()/2,0,0);
        arrow.setLayoutParams(params);
        arrow.setRotation(isRight ? 0 : 180);
        addView(arrow);
        // The width is known only after layout. The arrow then bounces by a third of its width, so
        // 100px gives 33 after integer division, for 800ms each way until the overlay is dismissed.
        arrow.post(new Runnable() {
            @Override
            public void run() {
                float curTranslationX = arrow.getX();
                int duration = 800;
                int distance = arrow.getWidth();
                float toX = isRight ?  curTranslationX+distance/3:
                        curTranslationX-distance/3;
                ObjectAnimator animator = arrowAnimator = ObjectAnimator.ofFloat(arrow, "x", curTranslationX, toX);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setDuration(duration);
                animator.start();
            }
        });
    }

    public void setDashRect(Rect _rect,int padding) {
        // Padding arrives in dp and is converted to pixels. For example, a 100x50px rect with 10px
        // of padding becomes 120x70px, with the same center.
        padding = LayoutUtil.dpToPx(padding);
        this.rect = new RectF(_rect.left-padding, _rect.top - padding, _rect.right +
                padding, _rect.bottom + padding);
    }

    public void show() {
        container.addView(this);
        ObjectAnimator.ofFloat(this, "alpha", 0, 1).start();
    }

    /**
     * Draws the background and children first and then strokes the outline, so the dashes appear
     * over the copied control.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (rect != null) {
            // The path is rebuilt from the current rect on every draw.
            path.reset();
            path.addRect(rect, Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Fades the whole overlay over the default duration, then removes it from the host and cancels
     * the arrow bounce.
     */
    @Override
    public void dismiss() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 1, 0)
        );
        set.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    container.removeView(DashLayout.this);
                    if (arrowAnimator != null) arrowAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        set.start();
    }

    public void close() {
        dismiss();
    }

    /**
     * Consumes every touch that reaches the overlay, so only its own buttons respond while it is
     * shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }
}
