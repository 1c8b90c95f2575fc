/*
 * Tints a drawable through DrawableCompat, which wraps it so tinting also works on older platform
 * versions; use the returned wrapper, not the input.
 */
package com.ixtafen.wordgame.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtil {

    public static Drawable tint(Drawable drawable, ColorStateList colorStateList){
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapDrawable,colorStateList);
        return wrapDrawable;
    }

}
