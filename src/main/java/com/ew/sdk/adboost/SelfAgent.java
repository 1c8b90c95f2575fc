/*
 * Static entry point that an app calls from its activity lifecycle and its UI to show offer walls,
 * task dialogs, "more" lists, pushes, icons, exit dialogs and native self-ads. Most show methods
 * first check isDelay and an availability gate. The offer methods then pick a path by
 * AdState.mode: mode 1 goes through TaskAgent, and any other mode goes through the OfferAd
 * singleton. State lives in shared static holders such as PushState, AdState and Prefs, so
 * onCreate must run before the push and notification flags reflect this launch. The offer, more,
 * push and icon show methods log exceptions and return instead of throwing.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.task.TaskAgent;

import e.w.AdConfig;
import e.w.AdConstants;
import e.w.AdCtrl;
import e.w.AdState;
import e.w.ActiveTaskManager;
import e.w.AppEnv;
import e.w.ClassUtil;
import e.w.ExitFlags;
import e.w.ExitListener;
import e.w.HideIconTask;
import e.w.IconListener;
import e.w.Logger;
import e.w.Prefs;
import e.w.PushState;
import e.w.SelfAdManager;
import e.w.ShowExitTask;
import e.w.ShowIconTask;
import e.w.TaskActivedListener;

import java.util.ArrayList;
import java.util.List;

public class SelfAgent {
    /**
     * Set on the first onCreate so the per-process setup inside it runs once, while the icon
     * handling after it runs for every activity.
     */
    private static boolean isInit;
    /**
     * Public static slot written by setTaskActivedListener; it holds only the last listener passed
     * in.
     */
    public static TaskActivedListener activeListener;

    /**
     * Loads the ad configuration from the copy stored under "last_app_data" in Prefs; the context
     * argument is not used.
     */
    public static void initData(Context context) {
        String lastAppData = Prefs.instance.getString("last_app_data");
        AdConfig.load(lastAppData);
    }

    public static void onCreate(Activity activity) {
        if (!isInit) {
            isInit = true;
            //保存当前应用运行时间戳
            Prefs.instance.putLong("last_app_start_time", System.currentTimeMillis());
            //读取当前应用的push设置
            int push_enable = Prefs.instance.getInt("app_push_enable");
            if (push_enable > 0) {
                PushState.pushEnable = push_enable == 1;
            }
            //当前是否从消息栏点击进入
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Defaults to false when the launching intent lacks the "push_intent_click" extra.
                PushState.fromNotify = intent.getBooleanExtra("push_intent_click",
                        false);
                Logger.d("from notify = " + PushState.fromNotify);
            }
            //初始化激活任务
            ActiveTaskManager.init();
            //是否集成了DataAgent
            try {
                // Builds the class name from this package, so "com.ew.sdk.adboost" becomes
                // "com.ew.sdk.data.DataAgent"; the flag is set only when that class exists, and
                // any exception is logged and leaves the flag unchanged.
                if (ClassUtil.exists(SelfAgent.class.getPackage().getName().replace("adboost", "data.DataAgent")))
                    PushState.dataAgentReady = true;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        //处理icon广告
        IconManager.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        // A null listener pays the listener set with setTaskActivedListener.
        ActiveTaskManager.check(null);
    }

    public static void onPause(Activity activity) {

    }

    public static void onDestroy(Activity activity) {
        //处理icon广告
        IconManager.onDestroy(activity);
    }

    public static void setTaskActivedListener(TaskActivedListener atl) {
        activeListener = atl;
    }

    /**
     * Shows the offer list, asking for availability with showLoading true; it returns silently
     * when the delay window is open or no offer is available.
     */
    public static void showOffer(int requestCode, String placement) {
        try {
            if (isDelay()) {
                Logger.d("task isDelay");
                return;
            }
            if (!hasOffer(requestCode, true)) {
                Logger.d("task !hasOffer");
                return;
            }
            if (AdState.mode == 1) {
                Logger.d("show taskList");
                TaskAgent.showTaskList(AppEnv.context, requestCode, placement);
            } else {
                OfferAd.getInstance().show(requestCode);
            }
        } catch (Exception e) {
            Logger.e("showOffer error", e);
        }
    }

    public static void showOfferTask() {
        showOfferTask(0);
    }

    public static void showOfferTask(int requestCode) {
        showOfferTask(requestCode, null);
    }

    /**
     * Uses the same gates as showOffer, but checks availability with showLoading false and shows a
     * single task, by dialog in mode 1; the shorter overloads pass request code 0 and a null
     * placement.
     */
    public static void showOfferTask(int requestCode, String placement) {
        try {
            if (isDelay()) return;
            if (!hasOffer(requestCode, false)) return;
            if (AdState.mode == 1) {
                TaskAgent.showTaskByDialog(AppEnv.context, requestCode, placement);
            } else {
                OfferAd.getInstance().showTask(requestCode);
            }
        } catch (Exception e) {
            Logger.e("showOffer error", e);
        }
    }

    public static boolean hasOffer() {
        return hasOffer(0);
    }

    /**
     * Applies the same gates as the two-argument form but does not log which one failed; in mode 1
     * it asks TaskAgent with showLoading false.
     */
    public static boolean hasOffer(int requestCode) {
        boolean result = false;
        if (!AdState.netConnected || AdCtrl.check(AdConstants.OFFER_PAGE, null, null)) return false;
        if (!AdConfig.get().allow(AdConstants.OFFER_PAGE, null)) {
            Logger.e(AdConstants.TAG, AdConstants.OFFER_PAGE, null, "can't show self Ad");
            return false;
        }

        if (AdState.mode == 1) {
            result = TaskAgent.hasData(requestCode, false);
        } else {
            result = OfferAd.getInstance().hasOffer(requestCode);
        }
        return result;
    }

    /**
     * Returns false, in this order, when there is no network, when AdCtrl.check blocks the offer
     * page, or when the config disallows it; only then does it ask the source for the current
     * mode. showLoading reaches TaskAgent only.
     */
    public static boolean hasOffer(int requestCode, boolean showLoading) {
        boolean result = false;
        if (!AdState.netConnected) {
            Logger.d("task !hasNetConnection");
            return false;
        }
        if (AdCtrl.check(AdConstants.OFFER_PAGE, null, null)) {
            Logger.d("task !adCtrl");
            return false;
        }
        if (!AdConfig.get().allow(AdConstants.OFFER_PAGE, null)) {
            Logger.e(AdConstants.TAG, AdConstants.OFFER_PAGE, null, "can't show self Ad");
            return false;
        }

        if (AdState.mode == 1) {
            result = TaskAgent.hasData(requestCode, showLoading);
        } else {
            result = OfferAd.getInstance().hasOffer(requestCode);
        }
        return result;
    }

    /**
     * Skipped during the delay window or when MoreAd reports nothing to show.
     */
    public static void showMore() {
        try {
            if (isDelay()) return;
            if (!hasMore()) return;
            MoreAd.getInstance().show();
        } catch (Exception e) {
            Logger.e("showMore error", e);
        }
    }

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    /**
     * Only the delay window is checked here; any further gating is left to PushAd.
     */
    public static void showPush(Context context) {
        try {
            if (isDelay()) return;
            PushAd.showOptPush(context);
        } catch (Exception e) {
            Logger.e("showPush error", e);
        }
    }

    /**
     * 检查是否完成关注任务
     */
    public static boolean hasFollowTask() {
        return SelfAdManager.hasFollow();
    }


    /**
     * 判断某个任务是否已经完成
     */
    public static boolean hasTask(String taskId) {
        return SelfAdManager.hasTask(taskId);
    }

    public static void clickTask(String taskId, int id) {
        SelfAdManager.click(taskId,id);
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    /**
     * Returns null when the network is off, when AdCtrl blocks the page or when the config
     * disallows it; otherwise it returns a new wrapper, built even when getSelfAdData returns
     * null.
     */
    public static NativeAdData getNativeAdData(String placement) {
        NativeAdData data = null;
        if (adCtrl(AdConstants.NATIVE_PAGE, placement)) {
            return null;
        }
        if (!AdConfig.get().allow(AdConstants.NATIVE_PAGE, placement)) return null;
        SelfAdData selfAdData = SelfAdManager.getSelfAdData(AdConstants.NATIVE_PAGE, placement);
        data = new NativeAdData();
        data.setSelfAdData(selfAdData, AdConstants.NATIVE_PAGE);
        return data;
    }

    /**
     * Returns null when blocked or disallowed, and an empty list when SelfAdManager returns null;
     * otherwise it returns one wrapper per item, in order, each tagged with SELF_NATIVE_PAGE.
     */
    public static List<NativeAdData> getSelfNativeAdData(String type, int count) {
        if (adCtrl(AdConstants.SELF_NATIVE_PAGE, null)) return null;
        if (!AdConfig.get().allow(AdConstants.SELF_NATIVE_PAGE, null)) return null;
        List<SelfAdData> datas = SelfAdManager.getSelfAdList(type, count);
        List<NativeAdData> dataList = new ArrayList<>();
        if (datas != null) {
            for (SelfAdData data : datas) {
                NativeAdData nativeData = new NativeAdData();
                nativeData.setSelfAdData(data, AdConstants.SELF_NATIVE_PAGE);
                dataList.add(nativeData);
            }
        }
        return dataList;
    }

    /**
     * True while fewer than delaySeconds * 1000 milliseconds have passed since
     * AdState.lastShowTime; with delaySeconds 30 and a last show 10 seconds ago, 10000 < 30000
     * gives true. Returns false when Prefs is not ready or when any exception is raised.
     */
    public static boolean isDelay() {
        try {
            //尚处于延迟投放时，不能展示广告
            if (Prefs.instance.isReady()) {
                long delay = System.currentTimeMillis() - AdState.lastShowTime;
                if (delay < AdConfig.get().delaySeconds * 1000) {
                    Logger.d("ad is delay");
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("isDelay error", e);
        }
        return false;
    }

    /**
     * True means the page must not be shown: this always holds when the network is off, and
     * otherwise AdCtrl.check decides for the page and placement.
     */
    public static boolean adCtrl(String page, String placement) {
        boolean adCtrl = false;
        if (!AdState.netConnected) {
            Logger.d(page + " page=" + placement + " net connection is disabled");
            adCtrl = true;
        } else {
            adCtrl = AdCtrl.check(page, placement, null);
        }
        return adCtrl;
    }

    public static void setOfferNotShowCoins() {
        PushState.offerNotShowCoins = true;
    }

    /**
     * 设置金币兑换比例
     */
    public static void setCoinCurrency(float currency) {
        PushState.coinCurrency = currency;
    }

    public static float getCoinCurrency() {
        return PushState.coinCurrency;
    }

    /**
     * 设置是否免费下载offer配置是否开启push推送
     */
    public static void setPushEnable(boolean enable) {
        PushState.pushEnable = enable;
        // Stores 1 or 2 so that onCreate can restore the choice on a later launch and tell it
        // apart from a value that was never set.
        Prefs.instance.put("app_push_enable", enable ? 1 : 2);
    }

    /**
     * 设置金币单位
     */
    public static void setCoinUnit(String unit) {
        PushState.coinUnit = unit;
    }

    public static String getOnlineParam(String key) {
        return AdConfig.get().getOnlineParam(key);
    }

    public static boolean getCheckCtrl() {
        // The no-argument form uses the rule name "check_ctrl".
        return getCheckCtrl("check_ctrl");
    }

    public static boolean getCheckCtrl(String checkRule) {
        return AdCtrl.checkCtrl(checkRule);
    }

    public static boolean getCheckResult() {
        return AdCtrl.checkResult();
    }

    /**
     * Passes the given listener, possibly null, to ActiveTaskManager.check; the overload below
     * always passes null.
     */
    public static void exeActiveTaskReward(TaskActivedListener listener) {
        ActiveTaskManager.check(listener);
    }

    public static void exeActiveTaskReward() {
        ActiveTaskManager.check(null);
    }

    public static void hideIcon(Activity activity) {
        // Runs on the activity's UI thread, so callers may use any thread.
        activity.runOnUiThread(new HideIconTask());
    }

    /**
     * 普通icon
     */
    public static void showIcon(Activity activity, int x, int y, int width, int height, IconListener listener) {
        try {
            if (isDelay()) return;
            // No icon is shown during the delay window; the view work is posted to the UI thread.
            activity.runOnUiThread(new ShowIconTask(activity, x, y, width, height, listener));
        } catch (Exception e) {
            Logger.e("showIcon error", e);
        }
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static void iconClick() {
        try {
            // Exceptions from the click are logged, not thrown.
            IconAdView.adClick();
        } catch (Exception e) {
            Logger.e("iconClick error", e);
        }
    }

    public static void showExit(Activity activity, ExitListener listener) {
        Logger.d("hasShowExit=" + ExitFlags.shown);
        // Posts the exit task only while ExitFlags.shown is false; this method never sets that
        // flag itself.
        if (!ExitFlags.shown)
            activity.runOnUiThread(new ShowExitTask(activity, listener));
    }
}
