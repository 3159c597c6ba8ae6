/*
 * Fills in the six annotated view fields of a PicDialog from a root view. unbind clears them
 * again. The constructor must run before the dialog touches any of these views.
 */
package com.aldator.timiclient.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class PicDialog_ViewBinding<T extends PicDialog> implements Unbinder {

    public T target;

    @UiThread
    public PicDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the field's type. The quoted field name
        // is used in the error if the view is missing or of the wrong type.
        target.mCloseIv = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mCloseIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mPicIv'", ImageView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mDescTv'", TextView.class);
        target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTv'", TextView.class);
        target.mOkTv = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOkTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears target, so a second unbind call finds null and throws.
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mCloseIv = null;
            target.mTitleTv = null;
            target.mPicIv = null;
            target.mDescTv = null;
            target.mCancelTv = null;
            target.mOkTv = null;
            this.target = null;
        }
    }
}
