/*
 * Wraps another drawable and, when the badge is switched on, draws a filled red circle near its
 * top-right corner on top of it. Drawing, opacity, intrinsic size, alpha and colour filter are all
 * forwarded to the wrapped drawable. The dot's position starts from this wrapper's own bounds, so
 * both setBounds overloads copy every bounds change to the wrapped drawable as well.
 */
package com.ixtafen.wordgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.LayoutUtil;

/**
 * Wraps a drawable and optionally draws a red dot near its top-right corner.
 */
public class BadgeDrawable extends Drawable {
    private Drawable baseDrawable;
    private boolean visible;
    /**
     * Anti-aliased red paint used only for the dot. The alpha and colour filter set on this
     * drawable are passed to the wrapped drawable and never reach this paint.
     */
    private Paint paint;
    private int radius;
    private int gravity = Gravity.LEFT;

    public BadgeDrawable(Context context,Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.RED);
        // Dot radius in pixels, read once from a dimension resource.
        radius = context.getResources().getDimensionPixelSize(R.dimen.margin_4dp);
    }

    public void setBadgeVisible(boolean visible) {
        this.visible = visible;
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void draw(Canvas canvas) {
        baseDrawable.draw(canvas);
        if (visible) {
            int x = getBounds().right;
            int y = getBounds().top;
            // The corner is shifted 6dp in each direction the gravity names. With bounds (0, 0,
            // 100, 100), the default LEFT gravity and p = 18 px, the dot is centred at (82, 0). No
            // vertical flag is set by default, so y stays on the top edge.
            int p = LayoutUtil.dpToPx(6);
            // Horizontal and vertical flags are checked separately, so TOP or BOTTOM can be
            // combined with LEFT or RIGHT.
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                x -= p;
            } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                x += p;
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                y -= p;
            } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                y += p;
            }
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        baseDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        baseDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return baseDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        return baseDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return baseDrawable.getIntrinsicWidth();
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        baseDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        baseDrawable.setBounds(left, top, right, bottom);
    }

}
