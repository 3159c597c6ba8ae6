/*
 * Links an ADpicDialog's rl_ad and dialog_close fields to views found by id in a given source
 * view. unbind later clears both fields and the held target.
 */
package com.aldator.timiclient.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class ADpicDialog_ViewBinding<T extends ADpicDialog> implements Unbinder {
  public T target;

  @UiThread
  public ADpicDialog_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's Utils throws if the id is missing or the view has another type, using the
    // quoted field name in that message.
    target.rl_ad = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
    target.dialog_close = Utils.findRequiredViewAsType(source, R.id.dialog_close, "field 'dialog_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is set to null below, a second unbind call ends here with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_ad = null;
    target.dialog_close = null;

    this.target = null;
  }
}
