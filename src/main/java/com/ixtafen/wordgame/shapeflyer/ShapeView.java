/*
 * Platform image view that ShapeFlyer creates from Lollipop on; setShape shows the given drawable
 * resource, matching AppCompatShapeView, so either one can be cast to ShapeTarget.
 */
package com.ixtafen.wordgame.shapeflyer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapeView extends ImageView implements ShapeTarget {

    public ShapeView(Context context) {
        super(context);

        init();
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
    }

    @Override
    public void setShape(int resId) {
        setImageResource(resId);
    }
}
