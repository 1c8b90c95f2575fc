/*
 * Support-library image view that ShapeFlyer creates before Lollipop; setShape shows the given
 * drawable resource, so ShapeFlyer can treat it through ShapeTarget like ShapeView.
 */
package com.ixtafen.wordgame.shapeflyer;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AppCompatShapeView extends AppCompatImageView implements ShapeTarget {

    public AppCompatShapeView(Context context) {
        super(context);

        init();
    }

    public AppCompatShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AppCompatShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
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
