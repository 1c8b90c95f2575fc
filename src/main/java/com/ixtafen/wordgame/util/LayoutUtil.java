/*
 * Static, stateless screen and layout helpers: dp-to-pixel conversion, screen size in pixels from
 * the window manager, a dialog width chosen by whether the screen is at most 600dp wide, and
 * number formatting with thousands grouping.
 */
package com.ixtafen.wordgame.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixtafen.wordgame.R;

import java.text.DecimalFormat;

public class LayoutUtil {
    /**
     * Uses the system display density, not a Context's, and adds 0.5 before the int cast to round:
     * 10dp at density 2.75 is 27.5 + 0.5 = 28px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getScreenWidth(Context mContext) {
        //获取系统服务
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //获取分辨率宽度
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context mContext) {
        //获取系统服务
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //获取分辨率高度
        return outMetrics.heightPixels;
    }

    /**
     * A screen exactly dimen_600dp wide takes the 85% branch, since isNarrowScreen uses <=; a
     * 1080px narrow screen gives 918px.
     */
    public static int getDialogWidth(Context context) {
        // 如果屏幕宽度600dp以下，取占整个屏幕85%宽度，否则固定360dp
        if (!LayoutUtil.isNarrowScreen(context)) {
            return context.getResources().getDimensionPixelSize(R.dimen.dimen_360dp);
        } else {
            return (int) (LayoutUtil.getScreenWidth(context) * 0.85f);
        }
    }

    /**
     * 当前屏幕宽度小于等于600dp
     */
    public static boolean isNarrowScreen(Context context) {
        return LayoutUtil.getScreenWidth(context) <= context.getResources().getDimensionPixelSize(R.dimen.dimen_600dp);
    }

    /**
     * Drops the fraction with DecimalFormat's default half-even rounding, so 1234567.5 gives
     * "1,234,568" and 2.5 gives "2"; the grouping symbol follows the default locale.
     */
    public static String formatNumber(double number) {
        DecimalFormat format = new DecimalFormat("#,##0");
        return format.format(number);
    }
}
