/*
 * Applies one of four styles to an activity from the stored "game_theme" preference, and reads
 * attribute values from a context's current theme. applyTheme reads the preference again on each
 * call and, as with any theme set on an activity, has to run before its views are inflated for
 * them to use it.
 */
package com.ixtafen.wordgame.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.ixtafen.wordgame.R;

public class ThemeHelper {

    public static final int THEME_DAY = 0;
    public static final int THEME_DUSK = 1;
    public static final int THEME_NIGHT = 2;
    public static final int THEME_STARRY = 3;

    private static int themeId = PrefsUtil.getInt("game_theme", THEME_DAY);

    public static void applyTheme(Activity activity) {
        themeId = PrefsUtil.getInt("game_theme", THEME_DAY);
        Log.d("theme", "onActivityCreateSetTheme: " + themeId);
        switch (themeId) {
            // Placed before THEME_DAY so that an unknown stored value falls through to the day
            // style.
            default:
            case THEME_DAY:
                activity.setTheme(R.style.Theme_Day);
                break;
            case THEME_DUSK:
                activity.setTheme(R.style.Theme_Dusk);
                break;
            case THEME_NIGHT:
                activity.setTheme(R.style.Theme_Night);
                break;
            case THEME_STARRY:
                activity.setTheme(R.style.Theme_Starry);
                break;
        }
    }

    /**
     * If the theme lacks the attribute, resolveAttribute fails and the fresh TypedValue's default
     * data of 0 is returned.
     */
    public static int resolveAttrData(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, value, true);
        return value.data;
    }

    /**
     * The true argument resolves references, so this gives the final resource id, or 0 when the
     * value has no backing resource.
     */
    public static int resolveAttrResourceId(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, value, true);
        return value.resourceId;
    }
}
