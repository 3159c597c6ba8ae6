/*
 * Connects the three TextViews of a currency row to AddBookDialog.ViewHolder. The constructor
 * looks each one up in the row view and fails if it is missing. unbind nulls them and the target,
 * and a second unbind throws IllegalStateException. The view ids do not follow the field names:
 * currencyTv gets abbrTv and exchangeRateTv gets currencyTv.
 */
package com.aldator.timiclient.drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class AddBookDialog$ViewHolder_ViewBinding<T extends AddBookDialog.ViewHolder> implements Unbinder {
  public T target;

  @UiThread
  public AddBookDialog$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.currencyTv = Utils.findRequiredViewAsType(source, R.id.abbrTv, "field 'currencyTv'", TextView.class);
    target.exchangeRateTv = Utils.findRequiredViewAsType(source, R.id.currencyTv, "field 'exchangeRateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameTv = null;
    target.currencyTv = null;
    target.exchangeRateTv = null;

    this.target = null;
  }
}
