/*
 * Runs one play session of the word board. The level list is read and deserialized on a worker
 * thread, and the first level is loaded on the main thread once the board view has run its queued
 * work. The board reports back through the GridListener callbacks: finished rectangles, a
 * completed level, the end of play and lock changes. These award coins, open dialogs and schedule
 * work on uiHandler. GameProgress holds the real coin balance, while coinAmount and mAmount only
 * mirror it and count toward it. Ad and billing callbacks set flags that onResume, onClosed or
 * dialog dismiss listeners read later to grant or animate rewards.
 */
package com.ixtafen.wordgame.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.TaskActiveListener;
import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.listener.InterstitialCloseListener;
import com.ixtafen.wordgame.listener.VideoRewardListener;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.GridListener;
import com.ixtafen.wordgame.animation.ProductSelectListener;
import com.ixtafen.wordgame.animation.SimpleCallback;
import com.ixtafen.wordgame.animation.VoidCallback;
import com.ixtafen.wordgame.config.AnimConfig;
import com.ixtafen.wordgame.dialog.CustomDialog;
import com.ixtafen.wordgame.dialog.DashLayout;
import com.ixtafen.wordgame.dialog.DialogTimeChecker;
import com.ixtafen.wordgame.dialog.GameDialogBuilder;
import com.ixtafen.wordgame.dialog.GiftDialog;
import com.ixtafen.wordgame.util.AppUtils;
import com.ixtafen.wordgame.util.BillingManager;
import com.ixtafen.wordgame.util.ClickGuard;
import com.ixtafen.wordgame.util.CoinConfig;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.RawResourceReader;
import com.ixtafen.wordgame.util.ScreenMetrics;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.entity.Product;
import com.ixtafen.wordgame.entity.json.GridRect;
import com.ixtafen.wordgame.entity.json.Level;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.shapeflyer.ShapeFlyer;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyBlueprint;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPath;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPoint;
import com.ixtafen.wordgame.widget.CloudLayout;
import com.ixtafen.wordgame.widget.ColorLayout;
import com.ixtafen.wordgame.widget.DrawingIntroGameView;
import com.ixtafen.wordgame.widget.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The Runnable interface exists so that run() can be started on a plain Thread from onCreate and
 * load the level data off the main thread. The other interfaces make this activity the receiver of
 * ad, billing and board callbacks.
 */
public class GameActivity extends BaseActivity implements TaskActiveListener, InterstitialCloseListener, VideoRewardListener, GridListener,
        BillingManager.PurchaseCallback, BillingManager.SetupCallback, Runnable {

    @BindView(R.id.ads_view)
    View adsView;
    @BindView(R.id.fly_tip)
    TypefaceTextView flyTip;
    @BindView(R.id.frame_cloud)
    CloudLayout frameCloud;
    @BindView(R.id.frame_color)
    ColorLayout frameColor;
    @BindView(R.id.frame_content)
    FrameLayout frameContent;
    @BindView(R.id.ib_freecoin)
    AppCompatImageButton ibFreecoin;
    @BindView(R.id.ib_reset)
    AppCompatImageButton ibReset;
    @BindView(R.id.item_coin)
    AppCompatImageView itemCoin;
    @BindView(R.id.item_frame)
    FrameLayout itemFrame;
    @BindView(R.id.iv_coin)
    AppCompatImageView ivCoin;
    @BindView(R.id.item_amount)
    TypefaceTextView mAmount;
    @BindView(R.id.coin_content)
    LinearLayout mCoinContent;
    @BindView(R.id.tip_content)
    RelativeLayout tipContent;
    @BindView(R.id.tv_level)
    TypefaceTextView tvLevel;
    @BindView(R.id.tv_tip)
    TypefaceTextView tvTip;
    @BindView(R.id.word_view)
    DrawingIntroGameView wordView;
    /**
     * Coin count shown in mAmount. It can lag behind GameProgress while animateCoins counts, and
     * it is snapped back to GameProgress.getMoney() at the end of each count and in
     * refreshCoinAmount.
     */
    private int coinAmount;
    /**
     * The level-complete dialog built by showVideoGift. onResume uses it to hide the video item
     * and to show the coins from a video started there.
     */
    private GiftDialog giftDialog;
    /**
     * Set when a level completes and updated by onEnabledChanged. While true, the back, settings,
     * reset, tip and shop buttons and the reset intro do nothing.
     */
    private boolean inputLocked;
    /**
     * Zero-based index of the current level. The label shows it plus one, and onLevelComplete
     * increments it before the next level is loaded.
     */
    private int level;
    /**
     * Gift coins for the loaded level, taken from CoinConfig in loadLevel and passed to the
     * level-complete dialog.
     */
    private int levelTarget;
    /**
     * Written by run() on the worker thread and read by loadLevel on the main thread. It stays
     * null if the raw resource could not be read.
     */
    private List<Level> levels;
    /**
     * Set by a completed purchase. showFreeCoinDialog clears it and skips opening the free-coin
     * dialog that one time.
     */
    private boolean purchased;
    /**
     * Exactly four products after initProducts. onReady later replaces their price text with store
     * prices.
     */
    private List<Product> products = null;
    private GiftDialog shopDialog;
    /**
     * The free-coin dialog. Message 8193 dismisses it 400 ms after its video closes.
     */
    private GiftDialog videoDialog;
    /**
     * Marks that the running video was started from the free-coin dialog, so onClosed(boolean)
     * credits that video itself.
     */
    private boolean freeCoinVideoPending;
    /**
     * True from the moment the exit interstitial is shown until the cloud slide-in has finished
     * the activity.
     */
    private boolean interstitialShowing;
    /**
     * pendingReward and rewardPending are filled by onReward and consumed in onResume, which
     * animates the coins already added to GameProgress.
     */
    private int pendingReward;
    private boolean rewardPending;
    private ShapeFlyer shapeFlyer;
    /**
     * Set when a video is started from the level-complete dialog. onResume clears it once it has
     * granted that reward.
     */
    private boolean videoRequested;
    /**
     * Result of the last video close. It is read and cleared by whichever of onResume or the
     * free-coin dismiss listener runs first.
     */
    private boolean videoRewarded;

    /**
     * Hides the coin counter while a dialog is showing. The shop, level-complete and free-coin
     * dialogs all use it.
     */
    private DialogInterface.OnShowListener hideCoinOnShow = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            mCoinContent.setAlpha(0f);
        }
    };

    /**
     * Besides showing the counter again, it re-reads the balance, because a purchase or reward
     * inside the dialog may have changed GameProgress.
     */
    private DialogInterface.OnDismissListener restoreCoinOnDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            mCoinContent.setAlpha(1f);
            refreshCoinAmount();
        }
    };

    /**
     * A Handler with no looper argument binds to the looper of the thread that builds the
     * activity, so every case below runs on the main thread. Each message code selects one
     * deferred UI step.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Sent 400 ms after a free-coin video closes. Dismissing the dialog fires its
                // dismiss listener, which plays the reward animation.
                case 8193:
                    videoDialog.dismiss();
                    return;
                // Sent once the level data has been loaded and the board has run its queued work.
                // It loads the current level.
                case 8194:
                    loadLevel(level);
                    return;
                // Sent 600 ms after the continue button in the level-complete dialog. By then
                // level has already been incremented by onLevelComplete.
                case 8195:
                    // obj carries the index of the level to load after the exit animation
                    final int nextLevel = (Integer) message.obj;
                    wordView.exitGame(new AnimatorCallbackAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            loadLevel(nextLevel);
                        }
                    });
                    return;
                // Sent after the level-complete dialog is closed. It is skipped when an
                // interstitial is already showing, so showExitAd does not run twice.
                case 8196:
                    if (!interstitialShowing) {
                        showExitAd();
                    }
                    return;
                // First-level intro. The ads area becomes semi-transparent black, and the board
                // enters intro mode and is raised above the other views.
                case 8197:
                    adsView.setBackgroundColor(0xAA000000);
                    wordView.setIntroMode();
                    wordView.bringToFront();
                    return;
                // Queued 600 ms after either click in the reset intro.
                case 8199:
                    showTipIntro();
                    return;
                // Any queued tip intro is dropped so that it does not open together with the help
                // dialog.
                case 8200:
                    uiHandler.removeMessages(8199);
                    showHelpDialog();
                    return;
            }
        }
    };

    @Override
    protected int getContainerId() {
        return 0;
    }

    /**
     * The order of steps matters. The theme is applied before the layout is inflated, and the
     * views are bound before updateAdsLayout and the listener setup use them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_game);
        ButterKnife.bind(this);
        SDKAgent.onCreate(this);
        updateAdsLayout();
        wordView.setOnFinishListener(this);
        // The starting level comes from the launching intent and defaults to 0 when the extra is
        // absent.
        level = getIntent().getIntExtra("action_level", 0);
        new Thread(this).start();
        // Posting to the view defers the cloud slide-out until the layout has run and the view has
        // its size. The banner and background animations start only after the slide-out completes.
        this.frameCloud.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.this.frameCloud.slideOut(new SimpleCallback() {
                    @Override
                    public void onComplete() {
                        if (!PrefsUtil.getBoolean("no_ad")) {
                            SDKAgent.showBanner(GameActivity.this.activity, 80);
                        }
                        GameActivity.this.frameColor.startAnimations();
                    }
                });
            }
        });
        initShapeFlyer();
        initProducts();
        // The ad listeners registered here are removed again in onDestroy.
        App.getInstance().getAdListener().addInterstitialCloseListener(this);
        App.getInstance().getAdListener().addVideoRewardListener(this);
        SDKAgent.setTaskActivedListener(this);
    }

    /**
     * Records that a purchase was made, which also keeps the free-coin button hidden from then on.
     * The loop checks every product against the SKU. For a match, it grants no-ads if the product
     * carries it and credits the coins.
     */
    @Override
    public void onPurchased(String str) {
        PrefsUtil.saveBoolean("had_consumed", true);
        this.purchased = true;
        for (Product product : this.products) {
            if (product.getSku().equals(str)) {
                if (product.isNoAds()) {
                    PrefsUtil.saveBoolean("no_ad", true);
                }
                int coins = product.getCoins();
                // The money is added before the count starts, so the count's end handler re-reads
                // a balance that already includes these coins. For example, 150 shown plus 500
                // bought counts 150 to 650 after 200 ms.
                GameProgress.addMoney(coins);
                MobclickAgent.onEvent(this.activity, "get_purchase_coin");
                animateCoins(coins, 200);
                if (this.shopDialog != null) {
                    this.shopDialog.animateAmount(coins, 200);
                }
            }
        }
    }

    @Override
    public void onFailure(int i) {
        showToast(getString(i));
    }

    /**
     * Called once billing setup is done. Each product whose SKU has store details gets the store
     * price text, and products without details keep their current text.
     */
    @Override
    public void onReady() {
        Map skuDetails = BillingManager.getInstance().getSkuDetails();
        for (int i = 0; i < this.products.size(); i++) {
            Product product = (Product) this.products.get(i);
            SkuDetails skuDetails2 = (SkuDetails) skuDetails.get(product.getSku());
            if (skuDetails2 != null) {
                product.setMoney(skuDetails2.getPrice());
            }
        }
    }

    /**
     * Builds the four products from parallel arrays indexed 0 to 3. Products at index 2 and 3
     * carry no-ads with status 1 and 2, and the other two have status 0. Until store details
     * exist, the price shows the "buy" string, and onReady updates it later.
     */
    private void initProducts() {
        this.products = new ArrayList(4);
        Map skuDetails = BillingManager.getInstance().getSkuDetails();
        for (int i = 0; i < 4; i++) {
            Product product = new Product();
            product.setCoins(AnimConfig.coinAmounts[i]);
            product.setImg(AnimConfig.iconResIds[i]);
            String str = BillingManager.coinSkus[i];
            SkuDetails skuDetails2 = (SkuDetails) skuDetails.get(str);
            product.setSku(str);
            if (skuDetails.get(str) != null) {
                product.setMoney(skuDetails2.getPrice());
            } else {
                product.setMoney(getString(R.string.buy));
            }
            if (i == 2) {
                product.setStatus(1);
                product.setNoAds(true);
            } else if (i == 3) {
                product.setStatus(2);
                product.setNoAds(true);
            } else {
                product.setStatus(0);
            }
            this.products.add(product);
        }
    }

    /**
     * Reserves banner space unless no-ads was bought, with a height chosen by screen height in
     * pixels. The cut points are 400dp and 720dp. For example, 1920 px at density 3 is above 1200
     * px and at most 2160 px, so it uses adv_height_sw400. With no-ads the view is GONE and takes
     * no space.
     */
    private void updateAdsLayout() {
        if (!PrefsUtil.getBoolean("no_ad")) {
            int screenHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
            float dimension = screenHeight <= getApplication().getResources().getDimension(R.dimen.dimen_400dp) ? getApplication().getResources().getDimension(R.dimen.adv_height) : screenHeight <= getApplication().getResources().getDimension(R.dimen.dimen_720dp) ? getApplication().getResources().getDimension(R.dimen.adv_height_sw400) : getApplication().getResources().getDimension(R.dimen.adv_height_sw720);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dimension);
            this.adsView.setLayoutParams(layoutParams);
            this.adsView.setVisibility(View.VISIBLE);
            return;
        }
        this.adsView.setVisibility(View.GONE);
    }

    /**
     * The flyer is added as a child of frameContent, so flying coins draw over the content. Coins
     * scale without fading, and the end listener adds no behaviour.
     */
    private void initShapeFlyer() {
        this.shapeFlyer = new ShapeFlyer(this.activity).setFadeEnabled(false).setScaleEnabled(true).setListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        this.frameContent.addView(this.shapeFlyer);
    }

    @Override
    protected void onStart() {
        // The counter is loaded from GameProgress each time the screen starts. The tip price shown
        // is 100, the same amount useTip charges.
        super.onStart();
        refreshCoinAmount();
        this.tvTip.setText(String.valueOf(100));
        if (PrefsUtil.getBooleanOrDefault("play_music", true)) {
            MusicService.setGameMusic(this.activity, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PrefsUtil.getBooleanOrDefault("play_music", true)) {
            MusicService.sendAction(this.activity, "pause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.hasVideo("main");
        // Coins from onReward were already added to GameProgress, so this only flies a coin from
        // ivCoin to the counter and counts the display up after 400 ms. Both fields are cleared so
        // the same reward is not replayed on the next resume.
        if (this.rewardPending && this.pendingReward != 0) {
            int[] location = new int[2];
            this.ivCoin.getLocationInWindow(location);
            flyCoinToCounter(new FlyPoint(location[0], location[1]));
            animateCoins(this.pendingReward, 400);
            this.rewardPending = false;
            this.pendingReward = 0;
        }
        // This path is for a video started from the level-complete dialog. If no further video is
        // ready, the video item is hidden.
        if (this.videoRequested && this.giftDialog != null) {
            if (!SDKAgent.hasVideo("main")) {
                this.giftDialog.hideVideoItem();
            }
            if (this.videoRewarded) {
                this.videoRewarded = false;
                this.videoRequested = false;
                // The stored reward amount is used, or a fresh random amount if none is stored. A
                // new random amount is then saved for the next video.
                int videoCoins = PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins());
                GameProgress.addMoney(videoCoins);
                MobclickAgent.onEvent(this.activity, "get_video_coin");
                this.giftDialog.showVideoReward(videoCoins);
                PrefsUtil.saveInt("video_money", CoinConfig.randomVideoCoins());
            }
        }
        if (PrefsUtil.getBooleanOrDefault("play_music", true)) {
            MusicService.sendAction(this.activity, "start");
        }
    }

    /**
     * Back closes the topmost overlay first: a custom dialog, then a dash layout. Otherwise it
     * runs the exit flow, and it falls to the default back handling only while an interstitial is
     * showing.
     */
    @Override
    public void onBackPressed() {
        CustomDialog customDialog = (CustomDialog) findViewById(R.id.custom_dialog);
        DashLayout dashLayout = (DashLayout) findViewById(R.id.dash_layout);
        if (customDialog != null) {
            customDialog.close();
        } else if (dashLayout != null) {
            dashLayout.close();
        } else if (!this.interstitialShowing) {
            showExitAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The board is reset and the billing and ad callbacks are removed, so they no longer reach
        // this finished activity.
        super.onDestroy();
        this.wordView.reset();
        BillingManager.getInstance().removeCallback(this);
        App.getInstance().getAdListener().removeVideoRewardListener(this);
        App.getInstance().getAdListener().removeInterstitialCloseListener(this);
    }

    private void showExitAd() {
        // With no-ads bought or no interstitial ready, the cloud slides in and the activity
        // finishes with its result once the slide completes.
        if (PrefsUtil.getBoolean("no_ad") || !SDKAgent.hasInterstitial("main")) {
            this.frameCloud.slideIn(new SimpleCallback() {
                @Override
                public void onComplete() {
                    GameActivity.this.finishWithResult();
                    GameActivity.this.interstitialShowing = false;
                }
            });
            return;
        }
        // The flag must be set before the interstitial shows. onClosed() finishes the
        // activity only while it is set, and back presses fall through to the default handling
        // meanwhile.
        this.interstitialShowing = true;
        SDKAgent.showInterstitial("main");
    }

    /**
     * Picks one of three first-time steps. Level 0 before the intro has been seen queues the intro
     * after 800 ms. Levels 0 or 1, or any level once "frist_rate" is set, only update the
     * free-coin button. The first load of level 2 or higher sets "frist_rate" and queues the help
     * dialog after 800 ms. For example, loading index 3 first shows help, and later loads update
     * the button.
     */
    private void loadLevel(int levelIndex) {
        if (levelIndex == 0 && !PrefsUtil.getBoolean("intro_help")) {
            this.uiHandler.sendEmptyMessageDelayed(8197, 800);
        } else if (levelIndex <= 1 || PrefsUtil.getBoolean("frist_rate")) {
            updateFreeCoinButton();
        } else {
            PrefsUtil.saveBoolean("frist_rate", true);
            this.uiHandler.sendEmptyMessageDelayed(8200, 800);
        }
        if (!(this.tvLevel == null || levelIndex < 0)) {
            // The label is one-based, so index 0 shows "Level 1".
            this.tvLevel.setText("Level " + String.valueOf(levelIndex + 1));
        }
        this.levelTarget = CoinConfig.getGiftCoinsForLevel(levelIndex);
        // levels must already be loaded and levelIndex must lie within it, or get() throws.
        this.wordView.setLevel(this.levels.get(levelIndex), levelIndex, GameProgress.hasPassedLevel(levelIndex));
    }

    private void updateFreeCoinButton() {
        // The button is hidden when any of these holds: level 0 or 1, 100 coins or more, any
        // earlier purchase, the SDK check flag, or no offer available. For example, level 5 with
        // 40 coins and an offer ready fades it in. Only the VISIBLE and INVISIBLE states are
        // animated, and a GONE button is left alone.
        if (this.level <= 1 || this.coinAmount >= 100 || PrefsUtil.getBoolean("had_consumed") || SDKAgent.getCheckCtrl() || !SDKAgent.hasOffer()) {
            // The button fades out first and only then becomes INVISIBLE, so it stays tappable
            // during the fade.
            if (this.ibFreecoin.getVisibility() == View.VISIBLE) {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.ibFreecoin, "alpha", 1.0f, 0.0f);
                fadeOut.addListener(new AnimatorCallbackAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        GameActivity.this.ibFreecoin.setVisibility(View.INVISIBLE);
                    }
                });
                fadeOut.start();
            }
        } else if (this.ibFreecoin.getVisibility() == View.INVISIBLE) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.ibFreecoin, "alpha", 0.0f, 1.0f);
            // Visibility is set when the fade starts, so the button appears before its alpha
            // rises.
            fadeIn.addListener(new AnimatorCallbackAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    GameActivity.this.ibFreecoin.setVisibility(View.VISIBLE);
                }
            });
            fadeIn.start();
        }
    }

    private void useTip() {
        // ClickGuard throttles repeated taps.
        if (!ClickGuard.canClick()) return;
        // A tip costs 100 coins. The hint is shown, the money is spent, and the display counts
        // down 100 at once. Below 100 coins the shop opens instead.
        if (GameProgress.getMoney() >= 100) {
            MobclickAgent.onEvent(this.activity, "click_tip");
            SoundPlayer.play(4);
            this.wordView.showHint();
            GameProgress.spendMoney(100);
            animateCoins(-100, 0);
            return;
        }
        SoundPlayer.play(2);
        showShop();
    }

    /**
     * Background animations are stopped before finishing. The fade transition replaces the default
     * exit animation.
     */
    private void finishWithResult() {
        this.frameColor.stopAnimations();
        Intent intent = new Intent();
        intent.putExtra("result_level", this.level);
        // The caller receives the current level index.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_fade_enter, R.anim.anim_fade_exit);
    }

    /**
     * Flies a coin image in a straight line to the counter icon, using window coordinates. A null
     * start point becomes the screen centre.
     */
    private void flyCoinToCounter(FlyPoint flyPoint) {
        int[] location = new int[2];
        this.itemCoin.getLocationInWindow(location);
        FlyPoint target = new FlyPoint(location[0], location[1]);
        if (flyPoint == null) {
            flyPoint = new FlyPoint(ScreenMetrics.getScreenWidth(this.activity) / 2, ScreenMetrics.getScreenHeight(this.activity) / 2);
        }
        this.shapeFlyer.fly(R.drawable.ic_coin_l, new FlyBlueprint(flyPoint, FlyPath.line(target)));
    }

    private void refreshCoinAmount() {
        // Both the field and the label come from GameProgress, which drops any count still in
        // progress.
        this.coinAmount = GameProgress.getMoney();
        this.mAmount.setText(String.valueOf(this.coinAmount));
    }

    /**
     * Counts the displayed amount from coinAmount to coinAmount + amount after delay ms. For
     * example, 120 with amount = -100 runs 120 to 20, with no sound because only gains play one.
     */
    public void animateCoins(final int amount, int delay) {
        ValueAnimator countAnimator = ValueAnimator.ofInt(this.coinAmount, this.coinAmount + amount);
        countAnimator.setStartDelay(delay);
        countAnimator.setInterpolator(new AccelerateInterpolator());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator was built with ofInt, so the animated value is an Integer.
                GameActivity.this.coinAmount = (int) valueAnimator.getAnimatedValue();
                GameActivity.this.mAmount.setText(String.valueOf(GameActivity.this.coinAmount));
            }
        });
        countAnimator.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                if (amount > 0) {
                    SoundPlayer.play(3);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The count ends on the stored balance rather than the target, so overlapping
                // counts still leave the right number.
                GameActivity.this.coinAmount = GameProgress.getMoney();
                GameActivity.this.mAmount.setText(String.valueOf(GameActivity.this.coinAmount));
            }
        });
        countAnimator.start();
    }

    /**
     * The video choice is offered only when a video is ready and a random float is above 0.2,
     * which happens about 80% of the time.
     */
    private void showVideoGift() {
        SoundPlayer.play(7);
        this.giftDialog = new GiftDialog(this.activity, this.frameContent);
        this.giftDialog.initLevelView(this.level, this.levelTarget, SDKAgent.hasVideo("main") && new Random().nextFloat() > 0.2f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing stops the board and queues the next level load after 600 ms. The
                // message carries level, which onLevelComplete already incremented.
                GameActivity.this.wordView.setCanContinue(false);
                Message message = new Message();
                message.obj = Integer.valueOf(GameActivity.this.level);
                message.what = 8195;
                GameActivity.this.uiHandler.sendMessageDelayed(message, 600);
            }
        }, new VoidCallback() {
            @Override
            public void onTriggered() {
                // videoRequested tells onResume that this video's reward belongs to the
                // level-complete dialog.
                GameActivity.this.videoRequested = true;
                SDKAgent.showVideo("main");
            }
        }).setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog instead of continuing queues the exit flow after 400 ms.
                GameActivity.this.uiHandler.sendEmptyMessageDelayed(8196, 400);
            }
        }).setDialogListeners(this.hideCoinOnShow, this.restoreCoinOnDismiss).show();
    }

    /**
     * A selected product starts a purchase with this activity as the callback, so onPurchased and
     * onFailure report back here.
     */
    private void showShop() {
        this.shopDialog = new GiftDialog(this.activity, this.frameContent).initShopView(this.products, new ProductSelectListener() {
            @Override
            public void onProductSelected(Product product) {
                BillingManager.getInstance().purchase(GameActivity.this, product.getSku(), GameActivity.this);
            }
        }).setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On closing the shop, the free-coin dialog is offered only when DialogTimeChecker
                // says a video is due and one is ready.
                if (DialogTimeChecker.isVideoDue() && SDKAgent.hasVideo("main")) {
                    GameActivity.this.showFreeCoinDialog();
                }
            }
        }).setDialogListeners(this.hideCoinOnShow, this.restoreCoinOnDismiss);
        this.shopDialog.show();
    }

    private void showFreeCoinDialog() {
        // A purchase made just before suppresses this dialog once and clears the flag.
        if (this.purchased) {
            this.purchased = false;
            return;
        }
        this.videoDialog = new GiftDialog(this.activity, this.frameContent).setType(4099).setRewardCallback(new VoidCallback() {
            @Override
            public void onTriggered() {
                GameActivity.this.freeCoinVideoPending = true;
                SDKAgent.showVideo("main");
            }
        }).setDialogListeners(this.hideCoinOnShow, new DialogInterface.OnDismissListener() {
            // This dismiss listener does not re-read the balance. The video money was already
            // added in onClosed(boolean), so only the fly and count run, and only when the video
            // was rewarded.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                GameActivity.this.mCoinContent.setAlpha(1f);
                if (GameActivity.this.videoRewarded) {
                    GameActivity.this.videoRewarded = false;
                    FlyPoint flyPoint = new FlyPoint(ScreenMetrics.getScreenWidth(GameActivity.this.activity) / 2, ScreenMetrics.getScreenHeight(GameActivity.this.activity) / 2);
                    GameActivity.this.flyCoinToCounter(flyPoint);
                    GameActivity.this.animateCoins(PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins()), 200);
                    // The time is stored in whole minutes since the epoch. For example, 120000 ms
                    // gives 120 s and then 2 minutes.
                    PrefsUtil.saveInt("video_time", (int) ((System.currentTimeMillis() / 1000) / 60));
                    PrefsUtil.saveInt("video_money", CoinConfig.randomVideoCoins());
                }
            }
        });
        this.videoDialog.show();
    }

    @Override
    public void onClosed() {
        if (this.interstitialShowing) {
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    GameActivity.this.frameCloud.slideIn(new SimpleCallback() {
                        @Override
                        public void onComplete() {
                            GameActivity.this.finishWithResult();
                            GameActivity.this.interstitialShowing = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onNoFound() {
    }

    @Override
    public void onClosed(boolean rewarded) {
        // rewarded is kept in videoRewarded so that onResume (gift dialog path) or the video dialog's
        // dismiss listener can grant and animate the reward later.
        this.videoRewarded = rewarded;
        // On the free-coin path the money for a finished video is added here, and the dialog is
        // dismissed after 400 ms through 8193. Its dismiss listener then plays the animation if
        // videoRewarded was set above.
        if (this.freeCoinVideoPending && this.videoDialog != null) {
            this.freeCoinVideoPending = false;
            if (rewarded) {
                MobclickAgent.onEvent(this.activity, "get_video_coin");
                GameProgress.addMoney(PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins()));
            }
            this.uiHandler.sendEmptyMessageDelayed(8193, 400);
        }
    }

    @Override
    public void onReward(Context context, int coins) {
        if (coins > 0) {
            this.rewardPending = true;
            this.pendingReward = coins;
            MobclickAgent.onEvent(this.activity, "get_freecoin_coin");
            GameProgress.addMoney(coins);
        }
    }

    @Override
    public void run() {
        byte[] levelData = RawResourceReader.readRawResource(this.activity, R.raw.base);
        if (levelData != null) {
            this.levels = (List) AppUtils.deserialize(levelData);
        }
        // Handed on through the board view, so the level loads only once the board has its size.
        this.wordView.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.this.uiHandler.sendEmptyMessage(8194);
            }
        });
    }

    @Override
    public void onLevelComplete() {
        this.inputLocked = true;
        this.level++;
        // The recorded value is the next level's index. For example, finishing index 0 records 1,
        // and continuing then loads index 1, which shows "Level 2".
        GameProgress.recordLevel(this.level);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameActivity.this.wordView.endIntro();
                GameActivity.this.itemFrame.bringToFront();
                // The first completed level ends the intro: it clears the intro background and
                // marks the intro as seen, so loadLevel does not queue it again.
                if (!PrefsUtil.getBoolean("intro_help")) {
                    GameActivity.this.adsView.setBackgroundColor(0);
                    PrefsUtil.saveBoolean("intro_help", true);
                }
                GameActivity.this.showVideoGift();
            }
        }, 800);
    }

    @Override
    public void onRectSelected(GridRect gridRect, int cellCount) {
        int[] location = new int[2];
        this.itemCoin.getLocationInWindow(location);
        FlyPoint flyPoint = new FlyPoint(gridRect.getOx() - this.itemCoin.getWidth() / 2, gridRect.getOy() - this.itemCoin.getHeight() / 2);
        flyCoinToCounter(flyPoint);
        // Each cell is worth 5 coins. For example, 3 cells add 15 and show "+ 15".
        int coins = cellCount * 5;
        GameProgress.addMoney(coins);
        MobclickAgent.onEvent(this.activity, "get_grid_coin");
        animateCoins(coins, 200);
        this.flyTip.setText("+ " + String.valueOf(coins));
        AnimatorSet animatorSet = new AnimatorSet();
        // Over 2 s the label moves from two icon widths right of the start to one icon width right
        // of the counter, fading from 1 to 0. It is visible only while it moves.
        animatorSet.playTogether(ObjectAnimator.ofFloat(this.flyTip, "X", flyPoint.getX() + this.itemCoin.getWidth() * 2, location[0] + this.itemCoin.getWidth()), ObjectAnimator.ofFloat(this.flyTip, "Y", flyPoint.getY(), location[1]), ObjectAnimator.ofFloat(this.flyTip, "Alpha", 1.0f, 0.0f));
        animatorSet.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameActivity.this.flyTip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                GameActivity.this.flyTip.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(2000);
        animatorSet.start();
    }

    @Override
    public void onFinish() {
        // The reset intro is offered only after level 0 and only while input is not locked.
        if (this.level > 0 && !this.inputLocked) {
            showResetIntro();
        }
    }

    @Override
    public void onEnabledChanged(boolean locked) {
        this.inputLocked = locked;
    }

    private void showResetIntro() {
        // Shown once. The highlight rectangle is the button's padded content area, measured in its
        // parent's coordinates. Both buttons of the highlight queue the tip intro after 600 ms,
        // and the shuffle button also shuffles the board.
        if (!PrefsUtil.getBoolean("intro_reset")) {
            PrefsUtil.saveBoolean("intro_reset", true);
            Rect rect = new Rect(this.ibReset.getLeft() + this.ibReset.getPaddingLeft(), this.ibReset.getTop() + this.ibReset.getPaddingTop(), this.ibReset.getRight() - this.ibReset.getPaddingRight(), this.ibReset.getBottom() - this.ibReset.getPaddingBottom());
            new DashLayout(this.activity, this.frameContent).highlightShuffle(rect, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameActivity.this.wordView.shuffleCircles();
                    GameActivity.this.uiHandler.sendEmptyMessageDelayed(8199, 600);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameActivity.this.uiHandler.sendEmptyMessageDelayed(8199, 600);
                }
            }).show();
        }
    }

    private void showTipIntro() {
        // Shown once. Tapping the highlight spends a tip, or opens the shop when there are fewer
        // than 100 coins.
        if (!PrefsUtil.getBoolean("intro_tip")) {
            PrefsUtil.saveBoolean("intro_tip", true);
            Rect rect = new Rect(this.tipContent.getLeft() + this.tipContent.getPaddingLeft(), this.tipContent.getTop() + this.tipContent.getPaddingTop(), this.tipContent.getRight() - this.tipContent.getPaddingRight(), this.tipContent.getBottom() - this.tipContent.getPaddingBottom());
            new DashLayout(this.activity, this.frameContent).highlightTip(rect, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameActivity.this.useTip();
                }
            }, null).show();
        }
    }

    private void showHelpDialog() {
        new GameDialogBuilder(this.activity).createByType(4104).show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @OnClick
    public void onViewClicked(View view) {
        // The views are told apart by id. Back, settings and shop also pass through ClickGuard,
        // and all three skip while input is locked.
        switch (view.getId()) {
            case R.id.ib_back:
                if (ClickGuard.canClick() && !this.interstitialShowing && !this.inputLocked) {
                    MobclickAgent.onEvent(this.activity, "click_back");
                    SoundPlayer.play(1);
                    showExitAd();
                }
                return;
            case R.id.ib_setting:
                if (ClickGuard.canClick() && !this.inputLocked) {
                    MobclickAgent.onEvent(this.activity, "click_setting");
                    SoundPlayer.play(1);
                    new GameDialogBuilder(this).createByType(4100).setMusicEnabled(true).show();
                }
                return;
            case R.id.ib_freecoin:
                // The free-coin button has no click guard or lock check. It opens the offer wall
                // directly.
                MobclickAgent.onEvent(this.activity, "click_freecoin");
                SoundPlayer.play(1);
                SDKAgent.showOffer();
                return;
            case R.id.ib_reset:
                // Before the reset intro has been seen, a tap only marks it as seen. That also
                // stops showResetIntro from showing it later.
                if (!PrefsUtil.getBoolean("intro_reset")) {
                    PrefsUtil.saveBoolean("intro_reset", true);
                    return;
                } else if (!this.inputLocked) {
                    MobclickAgent.onEvent(this.activity, "click_reset");
                    SoundPlayer.play(1);
                    this.wordView.shuffleCircles();
                    return;
                } else {
                    return;
                }
            case R.id.tip_content:
                // The tip button follows the same pattern: the first tap before the tip intro only
                // marks it as seen, and later taps spend a tip.
                if (!PrefsUtil.getBoolean("intro_tip")) {
                    PrefsUtil.saveBoolean("intro_tip", true);
                    return;
                } else if (!this.inputLocked) {
                    useTip();
                    return;
                } else {
                    return;
                }
            case R.id.coin_content:
                if (ClickGuard.canClick() && !this.inputLocked) {
                    MobclickAgent.onEvent(this.activity, "click_shop");
                    SoundPlayer.play(1);
                    showShop();
                }
                return;
        }
    }
}
