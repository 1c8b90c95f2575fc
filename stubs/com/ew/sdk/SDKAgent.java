// Stand-in for the ad SDK's entry point: it serves no real ads. A video and an interstitial are
// always ready, and showing one reports its events on the main thread; the rest hands on to
// SelfAgent.
package com.ew.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.ads.view.AdView;

import e.w.AppEnv;

public class SDKAgent {
    /**
     * Coins paid for one completed offer-wall task.
     */
    public static final int OFFER_COINS = 50;
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_INTERSTITIAL = "interstitial";

    private static AdListener adListener;
    private static boolean debug;
    private static boolean transparentNavBar;
    private static boolean homeShowInterstitial;
    private static boolean versionCheckEnable;
    private static String unityZoneId;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setTransparentNavBar(boolean value) {
        transparentNavBar = value;
    }

    public static void setHomeShowInterstitial(boolean value) {
        homeShowInterstitial = value;
    }

    public static void setVersionCheckEnable(boolean value) {
        versionCheckEnable = value;
    }

    public static void setUnityZoneId(String value) {
        unityZoneId = value;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void onCreate(Activity activity) {
        SelfAgent.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        SelfAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        SelfAgent.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        SelfAgent.onDestroy(activity);
    }

    public static boolean hasVideo(String placement) {
        return true;
    }

    public static boolean hasInterstitial(String placement) {
        return true;
    }

    public static void showVideo(String placement) {
        report(TYPE_VIDEO, true);
    }

    public static void showInterstitial(String placement) {
        report(TYPE_INTERSTITIAL, false);
    }

    private static void report(String type, final boolean rewarded) {
        final AdBase adBase = new AdBase(type);
        AppEnv.handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (rewarded) adListener.onRewarded(adBase);
                adListener.onAdClosed(adBase);
            }
        });
    }

    public static void showBanner(Activity activity, int gravity) {
        activity.addContentView(new AdView(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public static void showExit(Activity activity, ExitListener listener) {
        SelfAgent.showExit(activity, listener);
    }

    /**
     * Drops the stand-in's pending ad reports and banner refreshes.
     */
    public static void exit(Activity activity) {
        AppEnv.handler.removeCallbacksAndMessages(null);
    }

    public static boolean hasOffer() {
        return SelfAgent.hasOffer();
    }

    public static void showOffer() {
        SelfAgent.showOffer(0, null);
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        SelfAgent.setTaskActivedListener(listener);
    }

    public static String getOnlineParam(String key) {
        return SelfAgent.getOnlineParam(key);
    }

    public static boolean getCheckCtrl() {
        return SelfAgent.getCheckCtrl();
    }
}
