/*
 * Looks up the four child views of an XcomeBar by id in the source view and stores them in its
 * fields. The constructor of XcomeBar binds right after inflating view_bar, so these ids must
 * exist in that layout or the lookups throw. unbind clears the four fields and target, and throws
 * IllegalStateException if called again. No click listeners are attached here.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class XcomeBar_ViewBinding<T extends XcomeBar> implements Unbinder {
  public T target;

  @UiThread
  public XcomeBar_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopTv = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'mTopTv'", TextView.class);
    target.mTopCursorView = Utils.findRequiredView(source, R.id.view_top_cursor, "field 'mTopCursorView'");
    target.mOuterView = Utils.findRequiredView(source, R.id.view_outer, "field 'mOuterView'");
    target.mBottomTv = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mBottomTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopTv = null;
    target.mTopCursorView = null;
    target.mOuterView = null;
    target.mBottomTv = null;

    this.target = null;
  }
}
