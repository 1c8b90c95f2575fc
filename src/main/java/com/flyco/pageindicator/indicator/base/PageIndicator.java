package com.flyco.pageindicator.indicator.base;

import android.support.v4.view.ViewPager;

/**
 * Adds nothing to ViewPager.OnPageChangeListener. Implementers take on only its methods.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
