/*
 * Banner container that keeps a refresh cycle running while it is attached and its window has
 * focus. A Handler created on the current thread's looper posts refreshTask, a RefreshTask that
 * holds this view. The public static accessors let RefreshTask and RefreshAction read and change
 * the banner, loader, interval and handler. A non-null handler marks the cycle as running, so
 * repeated start or stop calls have no further effect.
 */
package com.ew.sdk.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import e.w.AdLoader;
import e.w.AppEnv;
import e.w.AdCtrl;
import e.w.Banner;
import e.w.CtrlChecker;
import e.w.NetChecker;
import e.w.RefreshAction;
import e.w.RefreshTask;
import e.w.ViewTransform;

public class AdView extends RelativeLayout {
    private Banner banner;
    private AdLoader loader;
    /**
     * Starts at 5000 and changes only through setInterval.
     */
    private int interval = 5000;
    /**
     * Non-null only while a refresh cycle is running, and it is bound to the looper of the thread
     * that started the cycle.
     */
    private Handler handler;

    // 供 RefreshTask / RefreshAction 访问内部状态
    public static int setInterval(AdView view, int interval) {
        view.interval = interval;
        return interval;
    }

    public static Banner setBanner(AdView view, Banner banner) {
        view.banner = banner;
        return banner;
    }

    public static AdLoader getLoader(AdView view) {
        return view.loader;
    }

    public static AdLoader setLoader(AdView view, AdLoader loader) {
        view.loader = loader;
        return loader;
    }

    public static Banner getBanner(AdView view) {
        return view.banner;
    }

    public static boolean canShow(AdView view) {
        return view.canShow();
    }

    public static Handler getHandler(AdView view) {
        return view.handler;
    }

    public static int getInterval(AdView view) {
        return view.interval;
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /**
     * Created once per view, so the removeCallbacks in stopRefresh targets the same instance that
     * startRefresh posted.
     */
    private Runnable refreshTask = new RefreshTask(this);

    /**
     * 适应屏幕
     */
    public void scaleToFit(int width, int height) {
        // Requires layout params with an explicit positive width and height. It picks the smaller
        // scale, so the view fits inside the given width and height: a 320x50 view into 640x200
        // compares 6.4 with 3.2, takes the width branch and scales by 2. The translations use
        // integer halves of the size differences, here 160 on X and 75 on Y, with the X pivot at
        // 0.
        ViewGroup.LayoutParams params = getLayoutParams();
        int imgHeight = params.height;
        int imgWidth = params.width;
        float scale = 1.0f;

        if ((1.0f * imgWidth / imgHeight) < (1.0f * width / height)) {
            scale = 1.0f * height / imgHeight;
        } else {
            scale = 1.0f * width / imgWidth;
        }
        float lrOffset = (imgHeight - height) / 2;

        ViewTransform.translateX(this, -((imgWidth - width) / 2));

        ViewTransform.translateY(this, -lrOffset);
        ViewTransform.scaleX(this, scale);
        ViewTransform.scaleY(this, scale);
        ViewTransform.pivotX(this, 0);
    }

    public Banner getBanner() {
        return banner;
    }

    public void refresh() {
        // Posts to AppEnv.handler, so the action runs on that handler's thread rather than the
        // caller's.
        AppEnv.handler.post(new RefreshAction(this));
    }


    private boolean canShow() {
        // Shows only when neither AdCtrl.check nor CtrlChecker.check blocks "banner" and
        // NetChecker reports a connection.
        if (!AdCtrl.check("banner", null, null)
                && !CtrlChecker.check("banner", null)) {
            return NetChecker.isConnected();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRefresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus stops the cycle; regaining focus restarts it with an immediate post.
        if (hasWindowFocus) startRefresh();
        else stopRefresh();
    }

    private void stopRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    private void startRefresh() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
            // The first post has no delay, so a refresh runs as soon as the looper reaches it.
            handler.post(refreshTask);
        }
    }
}
