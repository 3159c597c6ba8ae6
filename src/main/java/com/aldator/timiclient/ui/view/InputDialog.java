/*
 * Asks for one line of text in a dialog with an optional icon, a title, an input field and confirm
 * and cancel buttons. The constructor only stores the configuration, and onCreate inflates the
 * layout and applies it. Both buttons pass the trimmed text and which button was pressed to
 * OnEventListener. The listener's return value decides whether the dialog closes. The keyboard's
 * Done action acts as a confirm click, and the soft keyboard is opened once the field has been
 * laid out.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class InputDialog extends Dialog implements View.OnClickListener {
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private TextView mTitleTv;
    private CircleImageView mCiv;
    private EditText mInputEt;

    private int mPicId;
    private String mTitle;
    private String mDefaultInputValue;
    private String mInputHint;
    private int mInputType;

    private String mOkName;
    private String mCancelName;

    private OnEventListener mOnEventListener;

    private Context mContext;

    /**
     * Leaves the default value, hint and button labels null, so the buttons fall back to "确认" and
     * "取消".
     */
    public InputDialog(Context context, @IdRes int picId, String title, int inputType, OnEventListener onEventListener) {
        this(context, picId, title, null, null, inputType, null, null, onEventListener);
    }

    public InputDialog(Context context, @IdRes int picId, String title, String defaultInputValue, String inputHint,
                       int inputType, String okName, String cancleName, OnEventListener onEventListener) {
        super(context);
        this.mContext = context;
        this.mPicId = picId;
        this.mTitle = title;
        this.mDefaultInputValue = defaultInputValue;
        this.mInputHint = inputHint;
        this.mInputType = inputType;
        // Both null and empty labels fall back to the defaults.
        this.mOkName = TextUtils.isEmpty(okName) ? "确认" : okName;
        this.mCancelName = TextUtils.isEmpty(cancleName) ? "取消" : cancleName;
        this.mOnEventListener = onEventListener;

    }

    /**
     * Unchecked cast: the target type comes from the assignment, so a mismatched view type fails
     * with ClassCastException at the call site.
     */
    public <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // With no listener the dialog always closes.
                boolean dismissOnOk = true;
                if (mOnEventListener != null) {
                    // The text is trimmed, so "  abc " arrives as "abc". Returning false keeps the
                    // dialog open, for example to reject invalid input.
                    dismissOnOk = mOnEventListener.onEvent(true, mInputEt.getText().toString().trim());
                }
                if (dismissOnOk) dismiss();
                break;

            case R.id.bt_cancle:
                // Cancel follows the same rule: the listener gets isOk false and can keep the
                // dialog open.
                boolean dismissOnCancel = true;
                if (mOnEventListener != null) {
                    dismissOnCancel = mOnEventListener.onEvent(false, mInputEt.getText().toString().trim());
                }
                if (dismissOnCancel) dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is placed before any content is inflated, since window features can no longer be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout is inflated straight into the decor view with attachToRoot true instead of
        // going through setContentView.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_input, (ViewGroup) getWindow().getDecorView(), true);
        mConfirmBtn = $(R.id.bt_ok);
        mCancelBtn = $(R.id.bt_cancle);
        mTitleTv = $(R.id.tv_typeName);
        mCiv = $(R.id.iv_type);
        mInputEt = $(R.id.et_input);

        mConfirmBtn.setText(mOkName);
        mConfirmBtn.setOnClickListener(this);

        mCancelBtn.setText(mCancelName);
        mCancelBtn.setOnClickListener(this);

        // A picId of 0 means no icon, so the image view is hidden rather than left empty.
        if (mPicId == 0) mCiv.setVisibility(View.GONE);
        else mCiv.setImageResource(mPicId);

        mTitleTv.setText(mTitle);

        // TextView treats a null text as empty, so the short constructor yields an empty field
        // with no hint.
        mInputEt.setText(mDefaultInputValue);
        mInputEt.setHint(mInputHint);
        mInputEt.setInputType(mInputType);
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed; any other action returns false so the framework handles
                // it as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick goes through onClick, so Done follows the same listener,
                    // dismissal and tracking path as tapping confirm.
                    mConfirmBtn.performClick();
                    return true;
                }
                return false;
            }
        });
        // Posting defers the request until the field is attached and laid out, since a
        // showSoftInput call made earlier may be ignored.
        mInputEt.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEt, 0);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Return true to let the dialog close, false to keep it showing.
     */
    public interface OnEventListener {
        boolean onEvent(boolean isOk, String inputValue);
    }
}
