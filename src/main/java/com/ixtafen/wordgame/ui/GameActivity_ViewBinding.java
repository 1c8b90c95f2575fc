/*
 * Wires a GameActivity's view fields and click handling to a layout. The constructor looks up each
 * required view under source by id, casts it to the field's type and stores it on the target.
 * Views that take clicks also get a debouncing listener that forwards to target.onViewClicked, and
 * they are kept in private fields. unbind reverses this: it nulls every target field, detaches the
 * six click listeners and clears target, so a second unbind throws. The constructor must run once
 * for the layout before the target touches any of these views.
 */
package com.ixtafen.wordgame.ui;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.widget.CloudLayout;
import com.ixtafen.wordgame.widget.ColorLayout;
import com.ixtafen.wordgame.widget.DrawingIntroGameView;
import com.ixtafen.wordgame.widget.TypefaceTextView;

public class GameActivity_ViewBinding<T extends GameActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove their click listeners; the back and setting views have no field
   * on the target.
   */
  private View coinContentView;
  private View freeCoinView;
  private View resetView;
  private View tipContentView;
  private View backView;
  private View settingView;

  public GameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type makes the lookup throw, and the quoted text names the field
    // in the message.
    target.frameColor = Utils.findRequiredViewAsType(source, R.id.frame_color, "field 'frameColor'", ColorLayout.class);
    target.wordView = Utils.findRequiredViewAsType(source, R.id.word_view, "field 'wordView'", DrawingIntroGameView.class);
    target.itemCoin = Utils.findRequiredViewAsType(source, R.id.item_coin, "field 'itemCoin'", AppCompatImageView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'mAmount'", TypefaceTextView.class);
    view = Utils.findRequiredView(source, R.id.coin_content, "field 'mCoinContent' and method 'onViewClicked'");
    target.mCoinContent = Utils.castView(view, R.id.coin_content, "field 'mCoinContent'", LinearLayout.class);
    coinContentView = view;
    // Repeat taps arriving while a previous click is still being handled are dropped by the
    // debouncing listener. Every clickable view shares target.onViewClicked, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TypefaceTextView.class);
    view = Utils.findRequiredView(source, R.id.ib_freecoin, "field 'ibFreecoin' and method 'onViewClicked'");
    target.ibFreecoin = Utils.castView(view, R.id.ib_freecoin, "field 'ibFreecoin'", AppCompatImageButton.class);
    freeCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_reset, "field 'ibReset' and method 'onViewClicked'");
    target.ibReset = Utils.castView(view, R.id.ib_reset, "field 'ibReset'", AppCompatImageButton.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TypefaceTextView.class);
    view = Utils.findRequiredView(source, R.id.tip_content, "field 'tipContent' and method 'onViewClicked'");
    target.tipContent = Utils.castView(view, R.id.tip_content, "field 'tipContent'", RelativeLayout.class);
    tipContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.itemFrame = Utils.findRequiredViewAsType(source, R.id.item_frame, "field 'itemFrame'", FrameLayout.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.adsView = Utils.findRequiredView(source, R.id.ads_view, "field 'adsView'");
    target.frameCloud = Utils.findRequiredViewAsType(source, R.id.frame_cloud, "field 'frameCloud'", CloudLayout.class);
    target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", FrameLayout.class);
    target.ivCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'ivCoin'", AppCompatImageView.class);
    target.flyTip = Utils.findRequiredViewAsType(source, R.id.fly_tip, "field 'flyTip'", TypefaceTextView.class);
    // Looked up only to attach a click listener; the target has no field for this view, but the
    // lookup still throws if the id is missing.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_setting, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which the target and the listener views are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frameColor = null;
    target.wordView = null;
    target.itemCoin = null;
    target.mAmount = null;
    target.mCoinContent = null;
    target.tvLevel = null;
    target.ibFreecoin = null;
    target.ibReset = null;
    target.tvTip = null;
    target.tipContent = null;
    target.itemFrame = null;
    target.adsView = null;
    target.frameCloud = null;
    target.frameContent = null;
    target.ivCoin = null;
    target.flyTip = null;

    // Detaching the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep the activity reachable.
    coinContentView.setOnClickListener(null);
    coinContentView = null;
    freeCoinView.setOnClickListener(null);
    freeCoinView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    tipContentView.setOnClickListener(null);
    tipContentView = null;
    backView.setOnClickListener(null);
    backView = null;
    settingView.setOnClickListener(null);
    settingView = null;

    this.target = null;
  }
}
