/*
 * Two-option dialog: a tap on either option dismisses it, then the listener hears onConfirm for
 * the right option or onCancel for any other, followed by onFinish in both cases.
 */
package com.aldator.timiclient.wish.wishCreate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.aldator.timiclient.R;

/**
 * Shown on a new wish's detail page: the wish is created, save money into it now or later.
 */
public class CreateWishDialog extends Dialog implements View.OnClickListener {

    private WishDialogListener mListener;

    public CreateWishDialog(Context context) {
        super(context);
    }

    public void setDialogEventListener(WishDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_create_wish);
        findViewById(R.id.view_left_option).setOnClickListener(this);
        findViewById(R.id.view_right_option).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only taps reach the listener; closing with Back or a touch outside calls none of its
        // methods.
        dismiss();
        if (mListener != null) {
            if (v.getId() == R.id.view_right_option) {
                mListener.onConfirm();
            } else {
                mListener.onCancel();
            }
            mListener.onFinish();
        }
    }

    public interface WishDialogListener {
        void onCancel();

        void onConfirm();

        void onFinish();
    }
}
