/*
 * Fills a SellFavoriteActivity.HeaderViewHolder's toolbar background, header and description views
 * from its item view, and clears them again in unbind(). The constructor must run on an inflated
 * header layout, because each lookup fails when its view is missing.
 */
package com.aldator.timiclient.sell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class SellFavoriteActivity$HeaderViewHolder_ViewBinding<T extends SellFavoriteActivity.HeaderViewHolder> implements Unbinder {
  protected T target;

  public SellFavoriteActivity$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbarBgIv = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_bg, "field 'mToolbarBgIv'", ImageView.class);
    target.mHeaderTv = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'mHeaderTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarBgIv = null;
    target.mHeaderTv = null;
    target.descTv = null;

    // Clearing the target makes any later unbind() throw instead of nulling fields twice.
    this.target = null;
  }
}
