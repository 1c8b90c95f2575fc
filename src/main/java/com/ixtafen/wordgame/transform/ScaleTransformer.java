package com.ixtafen.wordgame.transform;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {
    @Override
    @SuppressLint("NewApi")
	public void transformPage(View view, float position) {
        // This is called for each view of the ViewPager.
        // The position value indicates the position of this View.
        // Position - 1.0 => Left out of screen
        // Position 0.0 => In the center of the screen.
        // Position 1.0 => Right out of screen

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        Log.e("TAG", view + " , " + position);

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);


        } else if (position <= 1) { // [-1,1]
        	
        	// Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            // For |position| of 0.15 or more the scale stays at 0.85; for a 1000px wide page that
            // gives horzMargin 1000*0.15/2 = 75.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left pages shift right and right pages shift left, which pulls shrunken side pages
            // toward the centre page.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between 0.85 and 1)
            view.setScaleX(scaleFactor);
            // Scale runs 0.85 to 1, and the alpha below maps it linearly to 0.5 to 1, so scale
            // 0.925 gives alpha 0.75.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f));
        	

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
