/*
 * Assigns the activity's two bound fields by looking up their ids in the source view, failing when
 * a view is missing or of the wrong type; unbind nulls both fields and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.TitleView;

public class PaidServiceActivity_ViewBinding<T extends PaidServiceActivity> implements Unbinder {
  public T target;

  @UiThread
  public PaidServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'mTitleView'", TitleView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.recyclerview = null;

    this.target = null;
  }
}
