/*
 * Asks the user to confirm or cancel an account merge in a title-less, transparent dialog that
 * ignores taps outside it. A click on either button calls onConfirm or onCancel on the listener,
 * then onFinish, then dismisses. The listener is optional and can be set at any time before the
 * click.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class MergeAccountDialog extends Dialog implements View.OnClickListener {
    private View mConfirmView;
    private View mCancelView;
    private DialogEventListener mDialogEventListener;

    public MergeAccountDialog(Context context) {
        super(context);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_cancel:
                if (mDialogEventListener != null) {
                    mDialogEventListener.onCancel();
                    // onFinish always follows onCancel or onConfirm, so shared cleanup can live
                    // there.
                    mDialogEventListener.onFinish();
                }
                // The dialog closes whether or not a listener is set.
                dismiss();
                break;
            case R.id.view_confirm:
                if (mDialogEventListener != null) {
                    mDialogEventListener.onConfirm();
                    mDialogEventListener.onFinish();
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_merge);
        mConfirmView = findViewById(R.id.view_confirm);
        mCancelView = findViewById(R.id.view_cancel);
        mConfirmView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        // This only stops outside taps; the back key can still cancel, and that path never reaches
        // onClick or the listener.
        setCanceledOnTouchOutside(false);
    }

    public void setDialogEventListener(DialogEventListener listener) {
        this.mDialogEventListener = listener;
    }

    public interface DialogEventListener {
        void onConfirm();
        void onCancel();
        void onFinish();
    }

    /**
     * Supplies an empty onCancel, so subclasses need only onConfirm and onFinish.
     */
    public static abstract class NoOpDialogEventListener implements DialogEventListener {
        @Override
        public void onCancel() {
        }
    }
}
