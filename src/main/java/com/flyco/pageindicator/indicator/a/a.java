package com.flyco.pageindicator.indicator.a;

import android.support.v4.view.ViewPager;

/**
 * Adds nothing to ViewPager.OnPageChangeListener. Implementers take on only its methods.
 */
public interface a extends ViewPager.OnPageChangeListener {
}
