/*
 * Binds SellEntryActivity's list and empty-text views by looking each id up in the given root view
 * and casting it, failing when a view is absent; unbind() later releases both references.
 */
package com.aldator.timiclient.sell;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class SellEntryActivity_ViewBinding<T extends SellEntryActivity> implements Unbinder {
  protected T target;

  public SellEntryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A binder can be unbound only once, because the target is cleared below and a second call
    // finds it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRv = null;
    target.mEmptyTv = null;

    this.target = null;
  }
}
