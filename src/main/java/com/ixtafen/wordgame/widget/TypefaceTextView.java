/*
 * Applies a font from the app's assets to every instance: all three constructors lead to the last
 * one, which loads the font file on each construction.
 */
package com.ixtafen.wordgame.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont();
    }

    private void setCustomFont() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/samplefont.ttf");
        setTypeface(typeface);
    }

}
