/*
 * Looks up the seven views of a product row by id and stores them in the holder's fields;
 * Utils.findRequiredViewAsType fails if an id is missing or has the wrong type. The constructor
 * binds once, and unbind clears the same fields and the target so the row's views are no longer
 * referenced.
 */
package com.ixtafen.wordgame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.widget.TypefaceTextView;

public class ProductAdapter$ViewHolder_ViewBinding<T extends ProductAdapter.ViewHolder> implements Unbinder{
  protected T target;

  /**
   * The string passed with each id names the field in the message raised when that lookup fails.
   */
  public ProductAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.itemImg = Utils.findRequiredViewAsType(view, R.id.item_img, "field 'itemImg'", ImageView.class);
    target.itemCoin = Utils.findRequiredViewAsType(view, R.id.item_coin, "field 'itemCoin'", TypefaceTextView.class);
    target.itemNoAds = Utils.findRequiredViewAsType(view, R.id.item_no_ads, "field 'itemNoAds'", TypefaceTextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(view, R.id.item_status, "field 'itemStatus'", TypefaceTextView.class);
    target.itemMoney = Utils.findRequiredViewAsType(view, R.id.item_money, "field 'itemMoney'", TypefaceTextView.class);
    target.layoutStatus = Utils.findRequiredViewAsType(view, R.id.layout_status, "field 'layoutStatus'", LinearLayout.class);
    target.itemContent = Utils.findRequiredViewAsType(view, R.id.item_content, "field 'itemContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind do nothing, because the first call sets target to null.
    if (target != null) {
      target.itemImg = null;
      target.itemCoin = null;
      target.itemNoAds = null;
      target.itemStatus = null;
      target.itemMoney = null;
      target.layoutStatus = null;
      target.itemContent = null;
      target = null;
    }
  }
}
