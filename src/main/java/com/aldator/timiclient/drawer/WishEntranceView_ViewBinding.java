/*
 * Fills the three view fields of a WishEntranceView by id when constructed, and nulls them in
 * unbind, which works only once.
 */
package com.aldator.timiclient.drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class WishEntranceView_ViewBinding<T extends WishEntranceView> implements Unbinder {
  protected T target;

  @UiThread
  public WishEntranceView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type.
    target.mInitBgIv = Utils.findRequiredViewAsType(source, R.id.iv_init_bg, "field 'mInitBgIv'", ImageView.class);
    target.mInitVg = Utils.findRequiredViewAsType(source, R.id.vg_init, "field 'mInitVg'", ViewGroup.class);
    target.mOpenVg = Utils.findRequiredViewAsType(source, R.id.vg_open, "field 'mOpenVg'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInitBgIv = null;
    target.mInitVg = null;
    target.mOpenVg = null;

    this.target = null;
  }
}
