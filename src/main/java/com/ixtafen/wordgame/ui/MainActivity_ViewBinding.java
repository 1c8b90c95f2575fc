/*
 * Binds MainActivity's ten view fields to a layout and routes clicks on the settings, daily and
 * coin views to its onViewClicked. The constructor looks up each required view by id, casts it and
 * stores it on the target. It attaches a debouncing listener to the three clickable views and
 * keeps them, so unbind can detach those listeners. unbind nulls every field and clears target, so
 * calling it twice throws.
 */
package com.ixtafen.wordgame.ui;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.widget.CloudLayout;
import com.ixtafen.wordgame.widget.TypefaceTextView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Held only for unbind, which removes their click listeners.
   */
  private View settingView;
  private View dailyView;
  private View coinContentView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type makes the lookup throw, and the quoted text names the field
    // in the message.
    target.itemFrame = Utils.findRequiredViewAsType(source, R.id.item_frame, "field 'itemFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_setting, "field 'ibSetting' and method 'onViewClicked'");
    target.ibSetting = Utils.castView(view, R.id.ib_setting, "field 'ibSetting'", AppCompatImageButton.class);
    settingView = view;
    // Quick repeat taps are dropped before they reach onViewClicked, which also applies its own
    // ClickGuard check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_daily, "field 'ibDaily' and method 'onViewClicked'");
    target.ibDaily = Utils.castView(view, R.id.ib_daily, "field 'ibDaily'", AppCompatImageButton.class);
    dailyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", AppCompatImageView.class);
    target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", CloudLayout.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.item_amount, "field 'mAmount'", TypefaceTextView.class);
    target.itemCoinAdd = Utils.findRequiredViewAsType(source, R.id.item_coin_add, "field 'itemCoinAdd'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.coin_content, "field 'mCoinContent' and method 'onViewClicked'");
    target.mCoinContent = Utils.castView(view, R.id.coin_content, "field 'mCoinContent'", LinearLayout.class);
    coinContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frameCloud = Utils.findRequiredViewAsType(source, R.id.frame_cloud, "field 'frameCloud'", CloudLayout.class);
    target.itemCoin = Utils.findRequiredViewAsType(source, R.id.item_coin, "field 'itemCoin'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails here instead of touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemFrame = null;
    target.ibSetting = null;
    target.ibDaily = null;
    target.ivLock = null;
    target.frameContent = null;
    target.mAmount = null;
    target.itemCoinAdd = null;
    target.mCoinContent = null;
    target.frameCloud = null;
    target.itemCoin = null;

    settingView.setOnClickListener(null);
    settingView = null;
    dailyView.setOnClickListener(null);
    dailyView = null;
    coinContentView.setOnClickListener(null);
    coinContentView = null;

    this.target = null;
  }
}
