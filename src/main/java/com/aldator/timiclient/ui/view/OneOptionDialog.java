/*
 * Shows a dialog with a title, a message and one button. The caller sets all three texts through
 * the setters before the first show. onCreate applies them and throws if any is missing. A button
 * click notifies the optional listener and then dismisses. Taps outside the dialog do not close
 * it.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class OneOptionDialog extends Dialog implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mBtn;

    /**
     * Held until onCreate applies them, which happens once, so setter calls after the first show
     * do not change the text on screen.
     */
    private CharSequence mTitleStr;
    private CharSequence mContentStr;
    private CharSequence mBtnStr;

    private DialogEventListener mDialogEventListener;

    public OneOptionDialog(Context context) {
        super(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                // The listener is optional; the dialog is dismissed either way.
                if (mDialogEventListener != null) {
                    mDialogEventListener.onClickBtn();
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
        setContentView(R.layout.dialog_one_options);
        mTitleTv = findViewById(R.id.tv_title);
        mContentTv = findViewById(R.id.tv_desc);
        mBtn = findViewById(R.id.tv_btn);
        mBtn.setOnClickListener(this);

        // All three texts are required, but an empty string passes this check.
        if (mTitleStr == null || mContentStr == null || mBtnStr == null) {
            throw new RuntimeException("这几个字段初始化一下");
        }
        mTitleTv.setText(mTitleStr);
        mContentTv.setText(mContentStr);
        mBtn.setText(mBtnStr);
        // Taps outside the dialog are ignored; the back key is not affected by this call.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces Dialog.setTitle without calling super, so the value goes only to tv_title at
     * creation and never to the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleStr = title;
    }

    public void setContent(CharSequence contentStr) {
        mContentStr = contentStr;
    }

    public void setButton(CharSequence btnStr) {
        mBtnStr = btnStr;
    }

    public void setDialogEventListener(DialogEventListener listener) {
        this.mDialogEventListener = listener;
    }

    public interface DialogEventListener {
        void onClickBtn();
    }

}
