/*
 * Looks up the activity's loading-or-fail container, running view, fail image, content container
 * and goods list in the content view, assigning each to its field, and fails when any of them is
 * absent. show() and onCreate rely on these fields being set before use, so binding must happen
 * after setContentView; unbind() releases all five.
 */
package com.aldator.timiclient.sell;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.GifView;

public class SellFavoriteActivity_ViewBinding<T extends SellFavoriteActivity> implements Unbinder {
  protected T target;

  public SellFavoriteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoadingOrFailVg = Utils.findRequiredViewAsType(source, R.id.vg_loading_or_fail, "field 'mLoadingOrFailVg'", ViewGroup.class);
    target.mRunView = Utils.findRequiredViewAsType(source, R.id.view_run, "field 'mRunView'", GifView.class);
    target.mFailIv = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'mFailIv'", ImageView.class);
    target.mContentVg = Utils.findRequiredViewAsType(source, R.id.vg_content, "field 'mContentVg'", ViewGroup.class);
    target.mGoodRv = Utils.findRequiredViewAsType(source, R.id.rv_good, "field 'mGoodRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind() throws here, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingOrFailVg = null;
    target.mRunView = null;
    target.mFailIv = null;
    target.mContentVg = null;
    target.mGoodRv = null;

    // Forgetting the activity lets the binder outlive it without keeping its views reachable.
    this.target = null;
  }
}
