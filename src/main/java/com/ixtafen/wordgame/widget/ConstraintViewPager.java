/*
 * Extends ViewPager and adds no behaviour: both constructors hand their arguments straight to
 * ViewPager's own.
 */
package com.ixtafen.wordgame.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The help dialog's ViewPager.
 */
public class ConstraintViewPager extends ViewPager {

    public ConstraintViewPager(Context context) {
        super(context);
    }

    public ConstraintViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
