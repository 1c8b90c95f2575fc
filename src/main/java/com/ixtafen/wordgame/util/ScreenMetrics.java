/*
 * Reads the default display's width and height in pixels through the window manager, building a
 * fresh DisplayMetrics on each call, so nothing is cached. Its two methods match getScreenWidth
 * and getScreenHeight in LayoutUtil.
 */
package com.ixtafen.wordgame.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {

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
}
