/*
 * Shows a dialog with a single follow button; tapping it calls DialogEventListener.onConfirm when
 * a listener is set and then closes the dialog.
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

public class FollowDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;

    private TextView mFollowView;

    private TextView mContentView;

    private DialogEventListener mDialogEventListener;

    public FollowDialog(Context context) {
        super(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the follow button gets this listener, so it is the only case handled; the click
            // tracking below still runs for every click.
            case R.id.tv_follow:
                if (mDialogEventListener != null) {
                    mDialogEventListener.onConfirm();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow);

        // The title and content views are looked up but keep whatever text the layout gives them.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mContentView = (TextView) findViewById(R.id.tv_content);

        mFollowView = (TextView) findViewById(R.id.tv_follow);

        mFollowView.setOnClickListener(this);

        // Outside touches don't close it; the back key still can, and then no listener method is
        // called.
        setCanceledOnTouchOutside(false);
    }

    public void setDialogEventListener(DialogEventListener listener) {
        mDialogEventListener = listener;
    }

    public interface DialogEventListener {
        void onConfirm();
    }
}
