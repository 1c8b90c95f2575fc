/*
 * Builds one of several coin dialogs on top of CustomDialog: a level-end summary, a product list,
 * a welfare reward, a video-coin offer, or a pick among three gift boxes. An init method
 * (initLevelView, initShopView, or setType choosing among the other three) inflates a layout into
 * rootView, wires its clicks and records cancelButton. show() must come after it, since show()
 * installs rootView and attaches the cancel handler. The level, welfare and gift views credit
 * coins through GameProgress.addMoney, then pass a start point measured by getOffsetFromRoot to
 * flyCoinToCounter and call animateAmount. Several of those points are captured in a posted
 * Runnable once layout has run, and delayed closing goes through dismissDelayed.
 */
package com.ixtafen.wordgame.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.adapter.ProductAdapter;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.ProductSelectListener;
import com.ixtafen.wordgame.animation.VoidCallback;
import com.ixtafen.wordgame.entity.Product;
import com.ixtafen.wordgame.shapeflyer.blueprint.FlyPoint;
import com.ixtafen.wordgame.util.ClickGuard;
import com.ixtafen.wordgame.util.CoinConfig;
import com.ixtafen.wordgame.util.DrawableUtil;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.ScreenMetrics;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 可以切换类型的金币弹框<br/>
 * 提供 {@link GiftDialog#setType(int)}方法切换视频、福利和礼物类型
 */
public class GiftDialog extends CustomDialog {
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private TextView cancelButton;
    /**
     * Coin figure shown in the shop header; it starts from GameProgress.getMoney() and is updated
     * frame by frame by animateShopAmount.
     */
    private int shopAmount;
    private TextView amountView;
    private TextView giftInfoView;
    private TextView giftCoinView;
    private ImageView contentCoinIcon;
    private LottieAnimationView giftEffectView;
    /**
     * Start points for flyCoinToCounter, measured relative to the custom_dialog view; both stay
     * null until their posted Runnable has run.
     */
    private FlyPoint coinPosition;
    private FlyPoint moreCoinPosition;
    /**
     * Set by the first gift-box tap and never cleared outside initGiftView, so only one box per
     * dialog can be opened.
     */
    private boolean giftOpened;
    /**
     * Scale applied to both axes of the gift-opening effect view in setGiftAnimation.
     */
    private float iconScale = 1.4f;
    /**
     * Read at click time, so setRewardCallback may be called before or after setType.
     */
    private VoidCallback rewardCallback = null;
    private View.OnClickListener closeListener = null;
    private View confirmButton;
    private View adItem;

    /***
     * @param context 上下文
     * @param outerParent 弹框的父布局
     */
    public GiftDialog(Context context, FrameLayout outerParent) {
        super(context, outerParent);
        this.context = context;
        // The inflater is kept for the init methods; each of them inflates with a null parent, so
        // rootView is detached until show() installs it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 4097 builds the welfare view, 4099 the video-coin view, and every other value, 0 included,
     * falls through to the gift-box view. Call it before show(), because show() uses the rootView
     * it sets.
     */
    public GiftDialog setType(int type) {
        switch (type) {
            case 4097:
                return initWelfareView();
            case 4099:
                return initAdCoinView();
            default:
                break;
        }
        return initGiftView();
    }

    /**
     * 关卡结束弹框
     * @param level 关卡等级
     * @param bonus  关卡的奖励金币
     * @param showVideo 是否显示视频区域
     * @param listener 确认按钮的监听
     * @param callback 视频区域的回调
     */
    public GiftDialog initLevelView(int level, int bonus, boolean showVideo, View.OnClickListener listener, VoidCallback callback) {
        rootView = inflater.inflate(R.layout.layout_dialog_level, null);
        cancelButton = (TextView) rootView.findViewById(R.id.item_cancel);
        TextView levelTv = (TextView) rootView.findViewById(R.id.item_level);
        TextView bonusTv = (TextView) rootView.findViewById(R.id.item_more_coin);
        TextView adTv= (TextView) rootView.findViewById(R.id.item_ad_coin);
        contentCoinIcon = (ImageView) rootView.findViewById(R.id.iv_coin);
        final ImageView bonusIcon = (ImageView) rootView.findViewById(R.id.iv_more_coin);
        final View bonusItem = rootView.findViewById(R.id.item_more);
        adItem = rootView.findViewById(R.id.item_ad);
        confirmButton = rootView.findViewById(R.id.item_comfirm);
        // Before Lollipop the button background is rebuilt by tinting the ripple drawable with the
        // theme's main_color; on later versions the background from the layout is left alone.
        if (LayoutUtil.isPreLollipop()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ripple_round_rect_main);
            int color = ThemeHelper.resolveAttrData(context, R.attr.main_color);
            drawable = DrawableUtil.tint(drawable, ColorStateList.valueOf(color));
            confirmButton.setBackground(drawable);
        }
        // Whatever getInt returns, the random default included, is written back under video_money,
        // so the figure shown here matches the one initAdCoinView reads from the same key.
        final int adcoin = PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins());
        PrefsUtil.saveInt("video_money", adcoin);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard.canClick() gates both buttons here, so a tap it rejects does nothing
                // at all, with no event, sound or listener call.
                if (!ClickGuard.canClick()) return;
                MobclickAgent.onEvent(context, "click_next");
                SoundPlayer.play(1);
                // The caller's listener runs before dismiss(), while the dialog is still shown.
                if (listener != null) listener.onClick(v);
                dismiss();
            }
        });
        adItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.canClick()) return;
                MobclickAgent.onEvent(context, "click_video");
                SoundPlayer.play(1);
                if (callback != null) callback.onTriggered();
            }
        });
        // Posted so the offset is read after layout; until this runs coinPosition stays null, and
        // showVideoReward called earlier flies coins from null.
        contentCoinIcon.post(new Runnable() {
            @Override
            public void run() {
                coinPosition = getOffsetFromRoot(contentCoinIcon);
            }
        });
        bonusIcon.post(new Runnable() {
            @Override
            public void run() {
                moreCoinPosition = getOffsetFromRoot(bonusIcon);
            }
        });
        // At level 2394 or above the confirm button is hidden, and the ad item stays hidden even
        // when showVideo is true.
        if (level >= 2394) {
            confirmButton.setVisibility(View.GONE);
        } else if (showVideo) {
            adItem.setVisibility(View.VISIBLE);
        } else {
            // Without the ad item the confirm button gets 24dp side margins, matching what hideVideoItem()
            // applies later.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_24dp);
            layoutParams.setMargins(margin, 0, margin, 0);
            confirmButton.setLayoutParams(layoutParams);
        }
        // The bonus is credited at build time, before any animation; the counter animation only
        // shows it later, so closing early still keeps the coins.
        if (bonus > 0) {
            bonusItem.setVisibility(View.VISIBLE);
            bonusTv.setText("+ " + String.valueOf(bonus));
            GameProgress.addMoney(bonus);
            final LottieAnimationView lav = (LottieAnimationView) rootView.findViewById(R.id.lottie_view);
            lav.loop(false);
            lav.setImageAssetsFolder("images");
            lav.setAnimation("get_coins.json");
            // Playback starts 600 ms after this is posted, and the coin flight from
            // moreCoinPosition and the amount animation start when the animation ends.
            lav.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lav.playAnimation();
                    lav.addAnimatorListener(new AnimatorCallbackAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            flyCoinToCounter(moreCoinPosition);
                            animateAmount(bonus, 400);
                        }
                    });
                }
            }, 600);
        }
        // Labels read like "+ 50" and "Level 12", with a space after the plus sign, unlike the
        // "+50" used by the other views.
        adTv.setText("+ " + String.valueOf(adcoin));
        levelTv.setText("Level " + String.valueOf(level));
        return this;
    }

    /**
     * 视频区域显示时将其隐藏，并让确认按钮居中
     */
    public void hideVideoItem() {
        // adItem and confirmButton are only assigned by initLevelView, so for any other view, or
        // when the ad item is already gone, this does nothing.
        if (adItem != null && confirmButton != null && adItem.getVisibility() != View.GONE) {
            adItem.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_24dp);
            layoutParams.setMargins(margin, 0, margin, 0);
            confirmButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示视频奖励
     * @param bonus 奖励多少
     */
    public void showVideoReward(int bonus) {
        // The ad item is hidden first, then the coin flight starts from coinPosition, the main
        // coin icon recorded by initLevelView.
        hideVideoItem();
        flyCoinToCounter(coinPosition);
        animateAmount(bonus, 400);
    }

    /**
     * The content area is the only trigger; tapping it marks it selected and unclickable, so
     * rewardCallback fires at most once, and there is no ClickGuard check here.
     */
    private GiftDialog initAdCoinView() {
        rootView = inflater.inflate(R.layout.layout_dialog_adcoin, null);
        cancelButton = (TextView) rootView.findViewById(R.id.item_cancel);
        final TextView coinTv=(TextView)rootView.findViewById(R.id.tv_coin);
        final int adcoin = PrefsUtil.getInt("video_money", CoinConfig.randomVideoCoins());
        PrefsUtil.saveInt("video_money", adcoin);
        final View contentLayout=rootView.findViewById(R.id.item_content);
        coinTv.setText("+"+String.valueOf(adcoin));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "click_video");
                contentLayout.setSelected(true);
                contentLayout.setClickable(false);
                if (rewardCallback != null)rewardCallback.onTriggered();
            }
        });
        return this;
    }

    /**
     * Products come from data through ProductAdapter, and selections reach the given listener;
     * shopAmount is reset to the current money each time this is called.
     */
    public GiftDialog initShopView(List<Product> data, ProductSelectListener listener) {
        rootView = inflater.inflate(R.layout.layout_dialog_shop, null);
        cancelButton = (TextView) rootView.findViewById(R.id.item_cancel);
        amountView = (TextView) rootView.findViewById(R.id.tv_amount);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        shopAmount = GameProgress.getMoney();
        amountView.setText(String.valueOf(shopAmount));
        ProductAdapter productAdapter = new ProductAdapter(context, data);
        productAdapter.setProductListener(listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(productAdapter);
        return this;
    }


    /**
     * 动画显示金币扣减和增加
     * @param inc 增加了多少金币
     * @param startDelay 延迟显示
     */
    public void animateShopAmount(int inc, int startDelay) {
        // Coins fly from the screen centre, because the shop layout records no coin icon position.
        flyCoinToCounter(new FlyPoint(ScreenMetrics.getScreenWidth(context) / 2, ScreenMetrics.getScreenHeight(context) / 2));
        // Counts from the shown figure to figure plus inc with an accelerating curve and the
        // default duration: with shopAmount 500 and inc -200 it counts down from 500 to 300.
        // GameProgress itself is not changed here.
        ValueAnimator anim = ValueAnimator.ofInt(shopAmount, shopAmount + inc);
        anim.setStartDelay(startDelay);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // shopAmount tracks the shown value frame by frame, so a later call starts from
                // wherever this one stopped.
                shopAmount = (Integer) animation.getAnimatedValue();
                amountView.setText(String.valueOf(shopAmount));
            }
        });
        anim.start();
        // animateAmount is started at once, while the counter above waits for startDelay.
        animateAmount(inc, 400);
    }

    private GiftDialog initWelfareView() {
        rootView = inflater.inflate(R.layout.layout_dialog_welfare, null);
        TextView moreCoinText = (TextView) rootView.findViewById(R.id.item_more_coin);
        // The welfare amount is read once here, so the label and the coins credited on confirm are
        // the same figure.
        final int welfareCoins = CoinConfig.getWelfareCoins();
        moreCoinText.setText("+"+String.valueOf(welfareCoins));
        contentCoinIcon = (ImageView) rootView.findViewById(R.id.iv_coin);
        final View confirm = rootView.findViewById(R.id.item_comfirm);
        if (LayoutUtil.isPreLollipop()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ripple_round_rect_main);
            int color = ThemeHelper.resolveAttrData(context, R.attr.main_color);
            drawable = DrawableUtil.tint(drawable, ColorStateList.valueOf(color));
            confirm.setBackground(drawable);
        }
        cancelButton = (TextView) rootView.findViewById(R.id.item_cancel);
        contentCoinIcon.post(new Runnable() {
            @Override
            public void run() {
                coinPosition = getOffsetFromRoot(contentCoinIcon);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.play(1);
                // The button disables itself before crediting, so a second tap cannot add the
                // welfare coins twice; the dialog then closes 1200 ms later.
                confirm.setClickable(false);
                GameProgress.addMoney(welfareCoins);
                flyCoinToCounter(coinPosition);
                animateAmount(welfareCoins, 400);
                dismissDelayed(1200);
            }
        });
        return this;
    }


    private GiftDialog initGiftView() {
        rootView = inflater.inflate(R.layout.layout_dialog_gift, null);
        final LottieAnimationView lavGift1 = (LottieAnimationView) rootView.findViewById(R.id.lottie_view1);
        final LottieAnimationView lavGift2 = (LottieAnimationView) rootView.findViewById(R.id.lottie_view2);
        final LottieAnimationView lavGift3 = (LottieAnimationView) rootView.findViewById(R.id.lottie_view3);
        cancelButton = (TextView) rootView.findViewById(R.id.item_cancel);
        giftInfoView = (TextView) rootView.findViewById(R.id.tv_gift_info);
        giftCoinView = (TextView) rootView.findViewById(R.id.tv_gift_coin);
        contentCoinIcon = (ImageView) rootView.findViewById(R.id.iv_coin);
        // lavGift2 is the target for all three boxes, so a chosen box slides to the middle box's
        // X; tapping the middle one animates X from its own position to the same spot.
        this.setOpenGift(false);
        bindGiftBox(lavGift1, lavGift2, lavGift3, lavGift2, 8193);
        bindGiftBox(lavGift2, lavGift1, lavGift3, lavGift2, 8194);
        bindGiftBox(lavGift3, lavGift1, lavGift2, lavGift2, 8195);
        return this;
    }

    /**
     * type only picks the opening animation colour in setGiftAnimation (8193, 8194, anything
     * else).
     */
    private void bindGiftBox(final LottieAnimationView lav, final LottieAnimationView otherBox1, final LottieAnimationView otherBox2, final View target, final int type) {
        lav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftOpened is checked and set before any animation starts, so taps on other
                // boxes during or after the sequence are ignored.
                if (!isGiftOpened()) {
                    SoundPlayer.play(1);
                    setOpenGift(true);

                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(otherBox1, "alpha", 1.0f, 0.0f);
                    anim1.setDuration(600);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(otherBox2, "alpha", 1.0f, 0.0f);
                    anim2.setDuration(600);
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(lav, "X", lav.getX(), target.getX());
                    anim3.setDuration(600);

                    // The two other boxes fade out over 600 ms together, and the chosen box slides
                    // for 600 ms starting 300 ms after the set starts, so the set ends at about
                    // 900 ms.
                    animatorSet.play(anim1).with(anim2);
                    animatorSet.play(anim3).after(300);

                    animatorSet.addListener(new AnimatorCallbackAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The amount is drawn only when the slide ends and is credited right
                            // away; the gift_time value is minutes since the epoch, e.g.
                            // 90,000,000 ms becomes 1500.
                            final int amount = CoinConfig.randomGiftCoins();
                            giftCoinView.setText("+" + String.valueOf(amount));
                            GameProgress.addMoney(amount);
                            PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / (1000L * 60L)));
                            lav.setVisibility(View.INVISIBLE);

                            // The info text fades out while the coin text fades in 200 ms later,
                            // both with default durations.
                            AnimatorSet textFade = new AnimatorSet();
                            ObjectAnimator infoFadeOut = ObjectAnimator.ofFloat(giftInfoView, "alpha", 1.0f, 0.0f);
                            ObjectAnimator coinFadeIn = ObjectAnimator.ofFloat(giftCoinView, "alpha", 0.0f, 1.0f);
                            textFade.play(infoFadeOut);
                            textFade.play(coinFadeIn).after(200);
                            textFade.start();

                            giftEffectView = new LottieAnimationView(getContext());
                            setGiftAnimation(giftEffectView, type);

                            // Same walk as getOffsetFromRoot: left and top values of the target
                            // and its parents are summed up to, but not including, custom_dialog,
                            // giving the margins that place the effect view over the middle box.
                            View view = target;
                            int endX = 0;
                            int endY = 0;
                            while (view != null && view.getId() != R.id.custom_dialog) {
                                endX += view.getLeft();
                                endY += view.getTop();
                                view = (View) view.getParent();
                            }

                            // The effect view takes the tapped box's size and is scaled by
                            // iconScale around its centre, so it can draw past that box.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lav.getWidth(), lav.getHeight());
                            params.setMargins(endX, endY, 0, 0);
                            giftEffectView.setLayoutParams(params);

                            addContent(giftEffectView);
                            giftEffectView.playAnimation();

                            giftEffectView.addAnimatorListener(new AnimatorCallbackAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The coin icon position is measured again here, after layout,
                                    // instead of relying on an earlier posted measurement.
                                    coinPosition = getOffsetFromRoot(contentCoinIcon);
                                    flyCoinToCounter(coinPosition);
                                    animateAmount(amount, 400);
                                    // The dialog closes 1000 ms after the effect ends, unless
                                    // cancel closed it first.
                                    dismissDelayed(1000);
                                }
                            });
                        }
                    });
                    animatorSet.start();
                }
            }
        });
    }

    private void setGiftAnimation(LottieAnimationView view, int type) {
        // The scale is set before the animation file so both apply to the same view before it is
        // added to the dialog.
        view.setScaleX(iconScale);
        view.setScaleY(iconScale);
        switch (type) {
            case 8193:
                view.setImageAssetsFolder("images");
                view.setAnimation("gift_open_yellow.json");
                break;
            case 8194:
                view.setImageAssetsFolder("images");
                view.setAnimation("gift_open_red.json");
                break;
            case 8195:
            default:
                view.setImageAssetsFolder("images");
                view.setAnimation("gift_open_blue.json");
                break;
        }
    }


    public GiftDialog setOnCloseListener(View.OnClickListener listener) {
        closeListener = listener;
        return this;
    }

    public GiftDialog setDialogListeners(DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
        setOnShowListener(showListener);
        setOnDismissListener(dismissListener);
        return this;
    }

    public GiftDialog setRewardCallback(VoidCallback callback) {
        rewardCallback = callback;
        return this;
    }

    private void dismissDelayed(int delay) {
        // A Handler built with no arguments uses the calling thread's Looper; the callers here are
        // click and animator callbacks, so dismiss() runs on that thread.
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);

    }

    private boolean isGiftOpened() {
        return giftOpened;
    }

    private void setOpenGift(boolean openGift) {
        giftOpened = openGift;
    }

    /**
     * Sums getLeft/getTop from the view up through its parents, stopping before the view whose id
     * is custom_dialog. An icon at left 30 inside a row at left 100 gives x = 130. Translations
     * and scroll offsets are not counted.
     */
    private FlyPoint getOffsetFromRoot(View view) {
        int x = 0;
        int y = 0;
        while (view != null && view.getId() != R.id.custom_dialog) {
            x += view.getLeft();
            y += view.getTop();
            view = (View) view.getParent();
        }
        return new FlyPoint(x, y);
    }

    @Override
    public void show() {
        // The base show() runs first and only then is rootView set as the content, so an init
        // method must already have filled rootView.
        super.show();
        setCustomView(rootView);
        // The cancel handler is attached here rather than in the init methods, so it plays sound
        // 2, closes the dialog, hides any gift effect view and then calls closeListener for
        // whichever layout was built.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.play(2);
                    dismiss();
                    if (giftEffectView != null) {
                        giftEffectView.setVisibility(View.INVISIBLE);
                    }
                    if (closeListener != null) closeListener.onClick(v);
                }
            });
        }
    }
}
