/*
 * ButterKnife binding for GotoView. The constructor fills the icon and title fields from views
 * found by id in the source, and unbind clears them.
 */
package com.aldator.timiclient.analysis.overview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class GotoView_ViewBinding<T extends GotoView> implements Unbinder {
  public T target;

  @UiThread
  public GotoView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the string names the field in
    // the failure message.
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mLeftIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftIv = null;
    target.mTitleTv = null;

    this.target = null;
  }
}
