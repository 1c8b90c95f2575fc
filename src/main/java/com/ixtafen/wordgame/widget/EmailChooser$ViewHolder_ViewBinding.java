/*
 * Binds the holder's icon and appName fields to views in a row layout, and clears them again when
 * unbind is called.
 */
package com.ixtafen.wordgame.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.wordgame.R;

public class EmailChooser$ViewHolder_ViewBinding<T extends EmailChooser.ViewHolder> implements Unbinder {
  protected T target;

  public EmailChooser$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
  }

  @Override
  public void unbind() {
    // After the first call target is null, so calling unbind again does nothing.
    if (target != null) {
      target.icon = null;
      target.appName = null;
      target = null;
    }
  }
}
