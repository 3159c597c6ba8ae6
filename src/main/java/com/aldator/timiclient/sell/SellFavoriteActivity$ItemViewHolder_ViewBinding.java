/*
 * Wires the five views of a SellFavoriteActivity.ItemViewHolder, meaning picture, description,
 * price, original price and card image, from one row view, and unbind() nulls them and forgets the
 * holder. The lookups are scoped to this row's view, so the tv_desc id, which the header layout
 * also uses, resolves to the row's own view.
 */
package com.aldator.timiclient.sell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class SellFavoriteActivity$ItemViewHolder_ViewBinding<T extends SellFavoriteActivity.ItemViewHolder> implements Unbinder {
  protected T target;

  public SellFavoriteActivity$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.picIv = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'picIv'", ImageView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.originPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price_origin, "field 'originPriceTv'", TextView.class);
    target.cardIv = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'cardIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.picIv = null;
    target.descTv = null;
    target.priceTv = null;
    target.originPriceTv = null;
    target.cardIv = null;

    // Once the target is null, a repeated unbind() hits the check above and throws.
    this.target = null;
  }
}
