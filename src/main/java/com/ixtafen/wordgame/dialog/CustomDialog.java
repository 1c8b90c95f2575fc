/*
 * Shows a dimmed full-screen overlay inside a host FrameLayout, with a coin counter in the top end
 * corner, an optional centered content view, and a ShapeFlyer that flies coin icons to the
 * counter. Calls are expected in the order construct, setCustomView, show; setCustomView also
 * creates the flyer that flyCoinToCounter uses. animateAmount counts the shown amount up with a
 * sound. dismiss fades everything out, notifies the dismiss listener at the start, and removes the
 * overlay from the host at the end. Touches that reach the overlay are consumed.
 */
package com.ixtafen.wordgame.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.shapeflyer.ShapeFlyer;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyBlueprint;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPath;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPoint;

public class CustomDialog extends FrameLayout implements DialogInterface{
    private View layout;
    private FrameLayout container;
    private ShapeFlyer flyer;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;

    private TextView amountText;
    private ImageView coinIcon;

    /**
     * The centered content set by setCustomView, which dismiss animates and removes.
     */
    private View customView;
    /**
     * The coin count currently shown. It is read from GameProgress when the counter is built and
     * changed by animateAmount, and this class never writes it back.
     */
    private int amount;

    public CustomDialog(Context context,FrameLayout container) {
        super(context);
        this.container = container;
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        // getOffsetFromRoot stops climbing the parent chain at the view with this id.
        setId(R.id.custom_dialog);
        // ARGB black at alpha 0xAA (170 of 255), about two-thirds opaque, which dims the host
        // beneath.
        setBackgroundColor(0xAA000000);

        initCoinView();

    }

    private void initCoinView() {
        // Inflating with a null root drops the layout's own root params, so the params are set
        // explicitly below.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_coin, null);
        amountText = (TextView) layout.findViewById(R.id.item_amount);
        coinIcon = (ImageView) layout.findViewById(R.id.item_coin);
        amount = GameProgress.getMoney();
        amountText.setText(String.valueOf(amount));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT,Gravity.END);
        params.setMargins(0,0,0,0);
        layout.setLayoutParams(params);
        addView(layout);
    }

    /**
     * This is called from setCustomView, so flyCoinToCounter needs setCustomView first. Added last, the
     * flyer draws above the content.
     */
    private void initFlyer() {
        flyer = new ShapeFlyer(getContext()).setFadeEnabled(false).setScaleEnabled(true)
                .setListener(new AnimatorCallbackAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                });
        flyer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        addView(flyer);
    }

    /**
     * Counts the shown amount from its current value to amount plus offset after delay
     * milliseconds, speeding up toward the end, and plays sound 3 when counting begins. For
     * example, amount 500 with offset 100 shows 500 rising to 600.
     */
    public void animateAmount(int offset, int delay) {
        ValueAnimator animator = ValueAnimator.ofInt(amount, amount+offset);
        animator.setStartDelay(delay);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                amount = (int) valueAnimator.getAnimatedValue();
                amountText.setText(String.valueOf(amount));
            }
        });
        animator.addListener(new AnimatorCallbackAdapter(){
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                SoundPlayer.play(3);
            }
        });
        animator.start();

    }

    public void setCustomView(View customView) {
        this.customView = customView;
        LayoutParams params;
        // Wider screens get a card fixed at 360dp wide; narrow screens use the full width minus
        // 24dp on each side.
        if (!LayoutUtil.isNarrowScreen(getContext())) {
            params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_360dp),
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            params.setMargins(LayoutUtil.dpToPx(24), 0, LayoutUtil.dpToPx(24), 0);
        }
        this.customView.setLayoutParams(params);

        // The pop-in runs from alpha 0 and scale 0 up to 1, so the card grows from its center as
        // it appears.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(this.customView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(this.customView, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(this.customView, "scaleY", 0, 1)
        );
        set.start();
        addView(customView);
        initFlyer();
    }

    public void addContent(final View view) {
        addView(view);
    }

    /**
     * Flies one ic_coin_l icon in a straight line from start to the top-left corner of the counter
     * icon.
     */
    public void flyCoinToCounter(FlyPoint start) {
        // Both points are relative to this dialog, which the full-size flyer shares as its origin,
        // so start must use that origin too.
        FlyPoint counter = getOffsetFromRoot(coinIcon);
        FlyBlueprint blueprint = new FlyBlueprint(start, FlyPath.line(counter));
        flyer.fly(R.drawable.ic_coin_l, blueprint);
    }

    /**
     * Adds up the left and top of the view and of each ancestor until it reaches the custom_dialog
     * view, which is this overlay. For example, an icon at left 10 inside a layout at left 300
     * gives x 310. Translation and scroll offsets are not included.
     */
    private FlyPoint getOffsetFromRoot(View view) {
        int offsetX = 0;
        int offsetY = 0;
        while (view != null && view.getId() != R.id.custom_dialog) {
            offsetX += view.getLeft();
            offsetY += view.getTop();
            view = (View) view.getParent();
        }
        return new FlyPoint(offsetX, offsetY);
    }

    @Override
    public void cancel() {

    }

    /**
     * Shrinks and fades the content while the whole overlay fades, all over the default animator
     * duration.
     */
    @Override
    public void dismiss() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(customView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(customView, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(customView, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(this, "alpha", 1, 0));
        set.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The dismiss listener fires as the fade begins, not after the overlay is gone.
                if (dismissListener!=null)
                    dismissListener.onDismiss(CustomDialog.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    // Removal waits for the animation to end, so until then the overlay still
                    // covers the host and consumes touches.
                    removeView(customView);
                    container.removeView(CustomDialog.this);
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

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Returning true consumes every touch that reaches the overlay, so views beneath it get none
     * while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Adds the overlay to the host and fades it in; the show listener runs only when the fade
     * ends.
     */
    public void show() {
        container.addView(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        animator.addListener(new AnimatorCallbackAdapter(){
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (showListener!=null) showListener.onShow(CustomDialog.this);
            }
        });
        animator.start();
    }
}
