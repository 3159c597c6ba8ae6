/*
 * Binds the views of an AddBookDialog layout to that dialog's fields, and clears them again. The
 * constructor looks up each view by id inside source and stores it, cast to the expected widget
 * type, in the matching field of target. unbind() sets every one of those twenty fields back to
 * null and then drops target. The constructor must run first, and unbind may run only once: a
 * second call finds target null and throws.
 */
package com.aldator.timiclient.drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.CircleCheckView;

import butterknife.internal.Utils;

public class AddBookDialog_ViewBinding<T extends AddBookDialog> implements Unbinder {
  /**
   * The same object whose fields were filled. It becomes null after unbind(), which is how a
   * repeated unbind is detected.
   */
  public T target;

  @UiThread
  public AddBookDialog_ViewBinding(T target, View source) {
    // Kept before any lookup so that unbind() later clears the same dialog instance that these
    // assignments fill.
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from source or the view is
    // not of the given class, and puts the quoted field name in the error. So every id below must
    // exist in the layout passed in.
    target.mRootVg = Utils.findRequiredViewAsType(source, R.id.vg_root, "field 'mRootVg'", ViewGroup.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'mNameEt'", EditText.class);
    // The ten CircleCheckView fields are bound one by one, ccv0 to ccv9, and unbind() clears them
    // in the same order.
    target.mCcv0 = Utils.findRequiredViewAsType(source, R.id.ccv0, "field 'mCcv0'", CircleCheckView.class);
    target.mCcv1 = Utils.findRequiredViewAsType(source, R.id.ccv1, "field 'mCcv1'", CircleCheckView.class);
    target.mCcv2 = Utils.findRequiredViewAsType(source, R.id.ccv2, "field 'mCcv2'", CircleCheckView.class);
    target.mCcv3 = Utils.findRequiredViewAsType(source, R.id.ccv3, "field 'mCcv3'", CircleCheckView.class);
    target.mCcv4 = Utils.findRequiredViewAsType(source, R.id.ccv4, "field 'mCcv4'", CircleCheckView.class);
    target.mCcv5 = Utils.findRequiredViewAsType(source, R.id.ccv5, "field 'mCcv5'", CircleCheckView.class);
    target.mCcv6 = Utils.findRequiredViewAsType(source, R.id.ccv6, "field 'mCcv6'", CircleCheckView.class);
    target.mCcv7 = Utils.findRequiredViewAsType(source, R.id.ccv7, "field 'mCcv7'", CircleCheckView.class);
    target.mCcv8 = Utils.findRequiredViewAsType(source, R.id.ccv8, "field 'mCcv8'", CircleCheckView.class);
    target.mCcv9 = Utils.findRequiredViewAsType(source, R.id.ccv9, "field 'mCcv9'", CircleCheckView.class);
    target.mCurrencyVg = Utils.findRequiredViewAsType(source, R.id.currencyVg, "field 'mCurrencyVg'", ViewGroup.class);
    target.mCurrencyTv = Utils.findRequiredViewAsType(source, R.id.currencyTv, "field 'mCurrencyTv'", TextView.class);
    target.mCurrencyArrowIv = Utils.findRequiredViewAsType(source, R.id.currencyArrowIv, "field 'mCurrencyArrowIv'", ImageView.class);
    target.mCurrencyRv = Utils.findRequiredViewAsType(source, R.id.currencyRv, "field 'mCurrencyRv'", RecyclerView.class);
    target.mExchangeRateVg = Utils.findRequiredViewAsType(source, R.id.exchangeRateVg, "field 'mExchangeRateVg'", ViewGroup.class);
    target.mExchangeRateEt = Utils.findRequiredViewAsType(source, R.id.exchangeRateEt, "field 'mExchangeRateEt'", EditText.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.cancelTv, "field 'mCancelTv'", TextView.class);
    target.mOkTv = Utils.findRequiredViewAsType(source, R.id.okTv, "field 'mOkTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootVg = null;
    target.mNameEt = null;
    target.mCcv0 = null;
    target.mCcv1 = null;
    target.mCcv2 = null;
    target.mCcv3 = null;
    target.mCcv4 = null;
    target.mCcv5 = null;
    target.mCcv6 = null;
    target.mCcv7 = null;
    target.mCcv8 = null;
    target.mCcv9 = null;
    target.mCurrencyVg = null;
    target.mCurrencyTv = null;
    target.mCurrencyArrowIv = null;
    target.mCurrencyRv = null;
    target.mExchangeRateVg = null;
    target.mExchangeRateEt = null;
    target.mCancelTv = null;
    target.mOkTv = null;

    // Dropping the reference lets the dialog be collected and arms the guard above for any later
    // call.
    this.target = null;
  }
}
