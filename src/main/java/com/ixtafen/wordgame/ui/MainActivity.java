/*
 * Hosts the home screen: the start fragment, a coin counter, a daily-gift button with a badge, a
 * shop and a video-reward gift dialog, with music, sound, analytics and billing around them.
 * onCreate binds views, builds the coin flyer and the four products, starts billing setup and
 * registers for video results; billing fills in prices through onReady and credits coins through
 * onPurchased. Dialogs chain through the handler: a due daily gift opens after 600 ms, its
 * dismissal posts the first-game welfare dialog, and a finished video posts a message that closes
 * the gift dialog. coinAmount is only the displayed count, reloaded from GameProgress on start and
 * on dialog dismissal, and animated toward it after rewards.
 */
package com.ixtafen.wordgame.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.ExitListener;
import com.ew.sdk.SDKAgent;
import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.ProductSelectListener;
import com.ixtafen.wordgame.animation.SimpleCallback;
import com.ixtafen.wordgame.animation.VoidCallback;
import com.ixtafen.wordgame.config.AnimConfig;
import com.ixtafen.wordgame.dialog.CustomDialog;
import com.ixtafen.wordgame.dialog.DashLayout;
import com.ixtafen.wordgame.dialog.DialogTimeChecker;
import com.ixtafen.wordgame.dialog.GameDialogBuilder;
import com.ixtafen.wordgame.dialog.GiftDialog;
import com.ixtafen.wordgame.entity.Product;
import com.ixtafen.wordgame.listener.VideoRewardListener;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.shapeflyer.ShapeFlyer;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyBlueprint;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPath;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPoint;
import com.ixtafen.wordgame.util.BillingManager;
import com.ixtafen.wordgame.util.ClickGuard;
import com.ixtafen.wordgame.util.CoinConfig;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.ScreenMetrics;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.widget.BadgeDrawable;
import com.ixtafen.wordgame.widget.CloudLayout;
import com.ixtafen.wordgame.widget.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements VideoRewardListener, BillingManager
    .PurchaseCallback, BillingManager.SetupCallback {

  @BindView(R.id.item_frame)
  FrameLayout itemFrame;
  @BindView(R.id.ib_setting)
  AppCompatImageButton ibSetting;
  @BindView(R.id.ib_daily)
  AppCompatImageButton ibDaily;
  @BindView(R.id.iv_lock)
  AppCompatImageView ivLock;
  @BindView(R.id.frame_content)
  CloudLayout frameContent;
  @BindView(R.id.item_amount)
  TypefaceTextView mAmount;
  @BindView(R.id.item_coin_add)
  AppCompatImageView itemCoinAdd;
  @BindView(R.id.coin_content)
  LinearLayout mCoinContent;
  @BindView(R.id.frame_cloud)
  CloudLayout frameCloud;
  @BindView(R.id.item_coin)
  AppCompatImageView itemCoin;
  /**
   * Drawn on ibDaily; its badge marks that a daily gift is due.
   */
  private BadgeDrawable dailyDrawable;
  private ShapeFlyer shapeFlyer;
  // when set, the next onPause keeps the music playing and clears the flag
  private boolean keepMusic;
  /**
   * Value shown in mAmount; during a count animation it trails the stored balance that
   * GameProgress already holds.
   */
  private int coinAmount;
  private GiftDialog giftDialog;
  /**
   * Set in onClosed when a video started here finished, and consumed by the gift dialog's dismiss
   * listener, which then plays the coin animation.
   */
  private boolean videoRewarded;
  /**
   * True from the moment this activity asks for a video until onClosed handles the result, so
   * results of videos shown by other screens are ignored.
   */
  private boolean videoPending;
  /**
   * Latest shop dialog opened; onPurchased animates its amount, so a purchase is expected to come
   * from this dialog.
   */
  private GiftDialog shopDialog;
  /**
   * Set on each purchase and cleared by the next showVideoGiftDialog call, which then skips the
   * video offer once.
   */
  private boolean purchaseDone;
  /**
   * Filled by initProducts in onCreate before billing setup starts, so onReady and onPurchased see
   * the full list.
   */
  private List<Product> products = null;
  /**
   * Shared by the shop and welfare dialogs: the counter is hidden while a dialog shows, then
   * reloaded from stored money and shown again on dismissal.
   */
  private DialogInterface.OnDismissListener dismissListener = new DialogInterface
      .OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {
      refreshCoins();
      mCoinContent.setAlpha(1F);
    }
  };
  private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
    @Override
    public void onShow(DialogInterface dialog) {
      mCoinContent.setAlpha(0F);
    }
  };

  /**
   * Created on the thread that builds the activity, so the delayed messages run there; each what
   * value selects one step of the dialog chain.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 8193:
          MobclickAgent.onEvent(MainActivity.this, "show_gift_dialog");
          showDailyGift();
          break;
        case 8194:
          MobclickAgent.onEvent(MainActivity.this, "show_welfare_dialog");
          showWelfareDialog();
          break;
        // Posted by onClosed after a video result; the dismissal runs the gift dialog's own
        // dismiss listener.
        case 8195:
          giftDialog.dismiss();
          break;
      }
    }
  };

  @Override
  protected int getContainerId() {
    return R.id.item_frame;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeHelper.applyTheme(this);
    setContentView(R.layout.activity_main);

    SDKAgent.onCreate(this);

    ButterKnife.bind(this);

    SoundPlayer.getInstance(activity);

    showFragment(StartFragment.newInstance());
    initShapeFlyer();
    initProducts();
    // Runs after initProducts, so the product list exists before the setup callback can fill in
    // prices.
    BillingManager.init((BillingManager.SetupCallback) this);
    // This listener is removed in the exit dialog's onExit, or at the latest in onDestroy.
    App.getInstance().getAdListener().addVideoRewardListener(this);
  }

  @Override
  protected void onDestroy() {
    App.getInstance().getAdListener().removeVideoRewardListener(this);
    super.onDestroy();
  }

  /**
   * Credits every product whose SKU matches: it sets no_ad for ad-free packs, adds the coins to
   * GameProgress, then animates both counters. For a 500-coin pack the stored balance rises at
   * once, the main counter counts from coinAmount to coinAmount+500, and the shop's counter starts
   * after 200 ms.
   */
  @Override
  public void onPurchased(String sku) {
    // Makes the next shop close skip the video gift offer.
    purchaseDone = true;
    for (Product product : products) {
      if (product.getSku().equals(sku)) {
        MobclickAgent.onEvent(activity, "purchase_success");
        PrefsUtil.saveBoolean("had_consumed", true);
        if (product.isNoAds()) {
          PrefsUtil.saveBoolean("no_ad", true);
        }
        int coins = product.getCoins();
        GameProgress.addMoney(coins);
        animateCoinCount(coins, 0);
        shopDialog.animateShopAmount(coins, 200);
      }
    }
  }

  /**
   * code is a string resource id, shown as a toast.
   */
  @Override
  public void onFailure(int code) {
    showToast(getString(code));
  }

  /**
   * Replaces each product's placeholder label with the store's localized price; a SKU missing from
   * the details map keeps the buy label.
   */
  @Override
  public void onReady() {
    Map<String, SkuDetails> skuDetailsMap = BillingManager.getInstance().getSkuDetails();

    for (int i = 0; i < products.size(); i++) {
      Product product = products.get(i);
      SkuDetails skuDetails = skuDetailsMap.get(product.getSku());

      if (skuDetails != null) {
        product.setMoney(skuDetails.getPrice());
      }
    }
  }

  /**
   * Builds four products from the index-aligned arrays AnimConfig.coinAmounts, AnimConfig.iconResIds and
   * BillingManager.coinSkus, so each needs at least four entries. Status is 0, 0, 1, 2, and the
   * last two remove ads.
   */
  private void initProducts() {
    products = new ArrayList<>(4);
    for (int i = 0; i < 4; i++) {
      Product product = new Product();
      product.setCoins(AnimConfig.coinAmounts[i]);
      product.setImg(AnimConfig.iconResIds[i]);
      product.setSku(BillingManager.coinSkus[i]);
      // Placeholder label until onReady supplies the store price.
      product.setMoney(getString(R.string.buy));

      if (i == 2) {
        product.setStatus(1);
        product.setNoAds(true);
      } else if (i == 3) {
        product.setStatus(2);
        product.setNoAds(true);
      } else {
        product.setStatus(0);
      }
      products.add(product);
    }
  }

  /**
   * Sets up the daily button first; the flyer is added to frameContent so flying coins draw above
   * its content.
   */
  private void initShapeFlyer() {
    initDailyButton();
    shapeFlyer = new ShapeFlyer(activity)
        .setFadeEnabled(false)
        .setScaleEnabled(true)
        .setListener(new AnimatorCallbackAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
          }
        });

    frameContent.addView(shapeFlyer);
  }

  private void initDailyButton() {
    dailyDrawable = new BadgeDrawable(activity, ResourcesCompat.getDrawable(getResources(), R.drawable
        .ic_dailybonus, null));
    dailyDrawable.setBadgeVisible(true);
    dailyDrawable.setGravity(Gravity.START | Gravity.BOTTOM);
    ibDaily.setImageDrawable(dailyDrawable);
    // When the gift is due the badge shows and the gift dialog opens 600 ms later through the
    // handler.
    if (DialogTimeChecker.isGiftDue()) {
      updateDailyState(true);
      handler.sendEmptyMessageDelayed(8193, 600);
    } else {
      updateDailyState(false);
    }
  }

  /**
   * Setting the same drawable again makes the button redraw with the new badge state; before
   * initDailyButton runs, dailyDrawable is null and this does nothing.
   */
  private void updateDailyState(boolean visible) {
    if (dailyDrawable != null) {
      dailyDrawable.setBadgeVisible(visible);
      ibDaily.setImageDrawable(dailyDrawable);
    }
  }

  private void refreshCoins() {
    coinAmount = GameProgress.getMoney();
    mAmount.setText(String.valueOf(coinAmount));
  }

  /**
   * Counts the displayed value up by amount after a delay of start ms, with acceleration, and
   * plays a sound as it begins. For example, coinAmount 120, amount 50 and start 200 show 120
   * through 170 after 200 ms. It only updates the display, so callers add the coins to
   * GameProgress themselves.
   */
  public void animateCoinCount(final int amount, int start) {
    ValueAnimator animator = ValueAnimator.ofInt(coinAmount, coinAmount + amount);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        coinAmount = (int) animation.getAnimatedValue();
        mAmount.setText(String.valueOf(coinAmount));
      }
    });
    animator.addListener(new AnimatorCallbackAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        SoundPlayer.play(3);
      }
    });
    animator.setStartDelay(start);
    animator.start();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Reloads the counter each time the activity becomes visible, picking up coins earned on other
    // screens.
    refreshCoins();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses music unless keepMusic is set or music is turned off. Both of those cases take the
    // else branch, which clears the flag, so keepMusic true skips only this one pause.
    if (!keepMusic && PrefsUtil.getBooleanOrDefault("play_music", true)) {
      MusicService.sendAction(activity, "pause");
    } else {
      setKeepMusic(false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Music restarts on every resume while the play_music preference, true by default, is on.
    if (PrefsUtil.getBooleanOrDefault("play_music", true)) {
      MusicService.sendAction(activity, "start");
    }
  }

  /**
   * Back first closes an in-layout CustomDialog, then a DashLayout, and asks about leaving the app
   * only when neither is present.
   */
  @Override
  public void onBackPressed() {
    CustomDialog customDialog = (CustomDialog) findViewById(R.id.custom_dialog);
    DashLayout dashLayout = (DashLayout) findViewById(R.id.dash_layout);

    if (customDialog != null) {
      customDialog.close();
    } else if (dashLayout != null) {
      dashLayout.close();
    } else {
      SDKAgent.showExit(this, new ExitListener() {
        @Override
        public void onExit() {
          // Removes the video listener, releases sounds and stops music before finishing, so
          // nothing keeps playing after the exit.
          App.getInstance().getAdListener().removeVideoRewardListener(MainActivity.this);
          SoundPlayer.release();
          MusicService.stopWithAction(activity, "stop");
          MobclickAgent.onEvent(activity, "click_exit");
          finish();
          SDKAgent.exit(activity);
        }

        @Override
        public void onNo() {
          MobclickAgent.onEvent(activity, "click_no_exit");
        }
      });
    }
  }

  /**
   * Each branch is gated by ClickGuard.canClick, so taps inside its guard window do nothing.
   */
  @OnClick({R.id.ib_setting, R.id.ib_daily, R.id.coin_content})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ib_setting:
        if (ClickGuard.canClick()) {
          SoundPlayer.play(1);
          MobclickAgent.onEvent(activity, "click_setting");
          new GameDialogBuilder(this)
              .createByType(4100)
              .setMusicEnabled(false)
              .show();
        }
        break;
      case R.id.ib_daily:
        if (ClickGuard.canClick()) {
          MobclickAgent.onEvent(activity, "click_gift");
          SoundPlayer.play(1);
          // A due gift opens the gift dialog; otherwise the badge is cleared and dialog type 4105
          // opens instead.
          if (DialogTimeChecker.isGiftDue()) {
            showDailyGift();
          } else {
            updateDailyState(false);
            new GameDialogBuilder(this).createByType(4105).show();
          }

        }
        break;
      case R.id.coin_content:
        if (ClickGuard.canClick()) {
          MobclickAgent.onEvent(activity, "click_shop");
          SoundPlayer.play(1);
          showShop();
        }
        break;
    }
  }

  /**
   * Consumes purchaseDone: right after a purchase this call only clears the flag, and the next
   * call shows the offer.
   */
  private void showVideoGiftDialog() {
    if (purchaseDone) {
      purchaseDone = false;
    } else {
      giftDialog = new GiftDialog(activity, frameContent)
          .setType(4099)
          .setRewardCallback(new VoidCallback() {
            @Override
            public void onTriggered() {
              videoPending = true;
              SDKAgent.showVideo("main");
            }
          })
          .setDialogListeners(showListener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              mCoinContent.setAlpha(1F);
              // onClosed has already added the coins, so this only animates them and rolls the
              // next reward. The animation reads video_money before the new amount is saved below.
              if (videoRewarded) {
                videoRewarded = false;
                flyCoinToCounter();
                animateCoinCount(PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins()), 200);
                // Saves the time in whole minutes, so 120,000 ms becomes 2.
                PrefsUtil.saveInt("video_time", (int) (System.currentTimeMillis() / 1000L / 60L));
                PrefsUtil.saveInt("video_money", CoinConfig.randomVideoCoins());
              }
            }
          });
      giftDialog.show();
    }
  }

  /**
   * Flies a coin image from the screen centre to the counter's coin icon. On a 1080 by 1920 screen
   * it starts at (540, 960) and ends at the icon's top-left corner in window coordinates.
   */
  private void flyCoinToCounter() {
    int[] location = new int[2];
    itemCoin.getLocationInWindow(location);

    FlyPoint from = new FlyPoint(
        ScreenMetrics.getScreenWidth(activity) / 2,
        ScreenMetrics.getScreenHeight(activity) / 2);
    FlyPoint to = new FlyPoint(
        location[0],
        location[1]);
    FlyBlueprint blueprint = new FlyBlueprint(from, FlyPath.line(to));
    shapeFlyer.fly(R.drawable.ic_coin_l, blueprint);
  }

  /**
   * A new shop dialog is built on each open and kept in shopDialog, so onPurchased can update it.
   */
  private void showShop() {
    shopDialog = new GiftDialog(activity, frameContent)
        .initShopView(products, new ProductSelectListener() {
          @Override
          public void onProductSelected(Product product) {
            SoundPlayer.play(1);
            BillingManager.getInstance().purchase(MainActivity.this, product.getSku(),
                MainActivity.this);
          }
        })
        .setOnCloseListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Closing the shop offers the video gift only when one is due and the ad SDK has a
            // video ready.
            if (DialogTimeChecker.isVideoDue() && SDKAgent.hasVideo("main")) {
              showVideoGiftDialog();
            }
          }
        })
        .setDialogListeners(showListener, dismissListener);
    shopDialog.show();
  }

  private void showWelfareDialog() {
    // Shows at most once: the preference defaults to true and is set to false before the dialog
    // opens.
    if (PrefsUtil.getBooleanOrDefault("first_game", true)) {
      PrefsUtil.saveBoolean("first_game", false);
      MobclickAgent.onEvent(activity, "click_welfare");
      new GiftDialog(activity, frameContent)
          .setType(4097)
          .setOnCloseListener(null)
          .setDialogListeners(showListener, dismissListener)
          .show();
    }
  }

  /**
   * Clears the badge while the dialog is open. On dismissal the badge returns if another gift is
   * already due, the coins are reloaded, and the welfare dialog is posted 400 ms later.
   */
  private void showDailyGift() {
    updateDailyState(false);
    new GiftDialog(activity, frameContent).setType(4096)
        .setDialogListeners(showListener, new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (DialogTimeChecker.isGiftDue()) {
              updateDailyState(true);
            }
            refreshCoins();
            mCoinContent.setAlpha(1F);
            handler.sendEmptyMessageDelayed(8194, 400);
          }
        })
        .show();
  }

  /**
   * Fades the lock icon in and the settings, daily and coin controls out, all at once;
   * showControls runs the same fades in reverse.
   */
  public void hideControls() {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(ivLock, "alpha", 0, 1),
        ObjectAnimator.ofFloat(ibSetting, "alpha", 1, 0),
        ObjectAnimator.ofFloat(ibDaily, "alpha", 1, 0),
        ObjectAnimator.ofFloat(mCoinContent, "alpha", 1, 0)
    );
    animatorSet.start();
  }

  public void showControls() {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(ivLock, "alpha", 1, 0),
        ObjectAnimator.ofFloat(ibSetting, "alpha", 0, 1),
        ObjectAnimator.ofFloat(ibDaily, "alpha", 0, 1),
        ObjectAnimator.ofFloat(mCoinContent, "alpha", 0, 1)
    );
    animatorSet.start();
  }

  public void slideCloudsIn(SimpleCallback simpleCallback) {
    frameCloud.slideIn(simpleCallback);
  }

  public void slideCloudsOut(SimpleCallback simpleCallback) {
    frameCloud.slideOut(simpleCallback);
  }

  public void setKeepMusic(boolean keepMusic) {
    this.keepMusic = keepMusic;
  }

  @Override
  public void onNoFound() {

  }

  @Override
  public void onClosed(boolean isFinished) {
    // Coins are granted only for a finished video this activity started while the gift dialog
    // existed; another screen's video leaves videoRewarded alone. That dialog is closed 400 ms
    // later either way.
    if (videoPending && giftDialog != null) {
      videoRewarded = isFinished;
      videoPending = false;
      if (isFinished) {
        MobclickAgent.onEvent(this, "get_video_coin");
        GameProgress.addMoney(PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins()));
      }
      // The dismissal runs the gift dialog's listener, which animates the coins only when
      // videoRewarded is set.
      handler.sendEmptyMessageDelayed(8195, 400);
    }
  }
}
