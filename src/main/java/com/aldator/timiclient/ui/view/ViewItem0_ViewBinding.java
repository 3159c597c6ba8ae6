/*
 * Fills a ViewItem0's four view fields by looking their ids up under a source view, and clears
 * them again on unbind.
 */
package com.aldator.timiclient.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class ViewItem0_ViewBinding<T extends ViewItem0> implements Unbinder {
  public T target;

  @UiThread
  public ViewItem0_ViewBinding(T target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'leftTv'", TextView.class);
    target.rb = Utils.findRequiredViewAsType(source, R.id.rb, "field 'rb'", RoundBar.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'rightTv'", TextView.class);
  }

  /**
   * Usable once only: the first call nulls every field and the target, so a second call finds no
   * target and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.leftTv = null;
    target.rb = null;
    target.rightTv = null;

    this.target = null;
  }
}
