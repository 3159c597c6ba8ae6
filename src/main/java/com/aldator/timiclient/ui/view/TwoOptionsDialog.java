/*
 * Two-button confirmation dialog whose title, content and button texts are stored by the setters
 * and copied into the views in onCreate, which runs when the dialog is first shown. All four texts
 * must be set before that, or onCreate throws. A click on either button calls the matching
 * listener method followed by onFinish, then dismisses.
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

public class TwoOptionsDialog extends Dialog implements View.OnClickListener {
    /**
     * 标题
     */
    private CharSequence mTitleStr;

    /**
     * 内容
     */
    private CharSequence mContentStr;

    /**
     * 左边的阐述与文字
     */
    private CharSequence mLeftBtnStr;
    private CharSequence mRightBtnStr;

    /**
     * 标题控件与内容控件
     */
    private TextView mTitleTv;
    private TextView mContentTv;

    /**
     * 左边的按钮与有按钮
     */
    private TextView mLeftBtn;
    private TextView mRightBtn;

    /**
     * Optional; with none set, both buttons only dismiss.
     */
    private DialogEventListener mDialogEventListener;

    public TwoOptionsDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_options);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContentTv = (TextView) findViewById(R.id.tv_desc);
        mLeftBtn = (TextView) findViewById(R.id.view_left_option);
        mRightBtn = (TextView) findViewById(R.id.view_right_option);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Only null fails here; empty text passes. Views are found first, and the check comes
        // before any text is set.
        if (mTitleStr == null || mContentStr == null || mLeftBtnStr == null || mRightBtnStr == null) {
            throw new RuntimeException("这几个字段初始化一下");
        }
        mTitleTv.setText(mTitleStr);
        mContentTv.setText(mContentStr);
        mLeftBtn.setText(mLeftBtnStr);
        mRightBtn.setText(mRightBtnStr);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

    }


    public interface DialogEventListener {
        void onClickLeft();

        void onClickRight();

        /**
         *
         * left或者right点击完成后回调，finish
         */
        void onFinish();
    }

    /**
     * Overrides Dialog.setTitle to only store the text for onCreate; calls after creation do not
     * update mTitleTv, and neither do setContent or setButton.
     */
    @Override
    public void setTitle( CharSequence titleId) {
        mTitleStr = titleId;
    }

    public void setContent( CharSequence content) {
        mContentStr = content;
    }

    /**
     * Left and right texts are set together; both are required.
     */
    public void setButton( CharSequence leftBtn,  CharSequence rightBtn) {
        mLeftBtnStr = leftBtn;
        mRightBtnStr = rightBtn;
    }

    public void setDialogEventListener( DialogEventListener dialogEventListener) {
        mDialogEventListener = dialogEventListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // onFinish follows onClickLeft or onClickRight in the same call, before dismiss; the click
        // is tracked for every id.
        switch (v.getId()) {
            case R.id.view_left_option: {
                if (mDialogEventListener != null) {
                    mDialogEventListener.onClickLeft();
                    mDialogEventListener.onFinish();
                }
                dismiss();
                break;
            }
            case R.id.view_right_option: {
                if (mDialogEventListener != null) {
                    mDialogEventListener.onClickRight();
                    mDialogEventListener.onFinish();
                }
                dismiss();
                break;
            }
            default: {
                break;
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
