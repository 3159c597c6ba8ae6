/*
 * Looks up a row's image and text views by id and stores them in the holder's fields, then nulls
 * them on unbind.
 */
package com.aldator.timiclient.sell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class SellEntryActivity$ViewHolder_ViewBinding<T extends SellEntryActivity.ViewHolder>
  implements Unbinder
{
  protected T target;

  public SellEntryActivity$ViewHolder_ViewBinding(T target, View view)
  {
    this.target = target;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // message names the field.
    target.iv = Utils.findRequiredViewAsType(view, R.id.iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(view, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind()
  {
    SellEntryActivity.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding clears only once.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.iv = null;
    target.tv = null;
    this.target = null;
  }
}
