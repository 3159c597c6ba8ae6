/*
 * Builds a picture dialog with a title, an image, a description, an OK button, an optional cancel
 * button and a close icon. Button clicks record the chosen outcome in mState. The matching user
 * callback then runs from the dismiss listener, or runs immediately when keep-on mode holds the
 * dialog open. The setters only store values, and refresh copies them into the views bound in
 * onCreate. An optional once-per-second task can update the dialog while it is shown, and
 * dismissal stops it.
 */
package com.aldator.timiclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.ImageUtils2;

import com.lanbelio.android.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 自定义dialog 图片
 */

public class PicDialog extends Dialog {

    /**
     * Runs on the main thread on each timer tick, with this dialog passed in, so the task can
     * change fields and call refresh.
     */
    public interface Task{
        void run(PicDialog dialog);
    }

    private static final int STATE_CANCEL = -1;
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_OK = 1;
    /**
     * The last outcome chosen. It starts as cancel, so a dismissal without a button press, such as
     * back or an outside tap, runs the cancel callback.
     */
    private int mState;

    /**
     * The running timer subscription. It is null when no task is set.
     */
    private Disposable mDisposable;

    @BindView(R.id.iv_close)
    public ImageView mCloseIv;
    @BindView(R.id.tv_title)
    public TextView mTitleTv;
    @BindView(R.id.iv_pic)
    public ImageView mPicIv;
    @BindView(R.id.tv_desc)
    public TextView mDescTv;
    @BindView(R.id.tv_cancel)
    public TextView mCancelTv;
    @BindView(R.id.tv_ok)
    public TextView mOkTv;

    private String mTitle;
    private String mPic;
    private String mDesc;
    private String mCancelName;

    private String mOkName;

    /**
     * When true, the OK and cancel buttons run their callbacks without closing the dialog.
     */
    private boolean mKeepOn;

    /**
     * True while the OK button carries the widened 50 dp margins. The two fields below then hold
     * its layout margins from before the change.
     */
    private boolean mOkWidened;
    private int mOkLeftMargin;
    private int mOkRightMargin;

    private DialogInterface.OnClickListener mOnCancelListener;
    private DialogInterface.OnClickListener mOnOkListener;

    /**
     * Without keep-on, the OK callback is not called here; it runs later from the dismiss
     * listener, which reads mState.
     */
    private View.OnClickListener mOnOkListenerInternal = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mState = STATE_OK;
            if (!mKeepOn) {
                dismiss();
            } else {
                checkListener();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The close icon always closes the dialog as a cancel, even in keep-on mode.
     */
    private View.OnClickListener mOnCloseListenerInternal = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mState = STATE_CANCEL;
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener mOnCancelListenerInternal = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mState = STATE_CANCEL;
            if (!mKeepOn) {
                dismiss();
            } else {
                checkListener();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Stops the timer first, then runs the callback for the last recorded outcome, so a task tick
     * cannot run after the dialog is closed.
     */
    private DialogInterface.OnDismissListener mOnDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            setInterval(null);
            checkListener();
        }
    };

    public PicDialog(Context context, boolean cancelable, String title, String desc, String pic, String okName, DialogInterface.OnClickListener onOkListener) {
        // Passing no cancel listener makes refresh hide the cancel button and widen the OK button.
        this(context, cancelable, title, desc, pic, okName, onOkListener, null, null);
    }

    public PicDialog(Context context, boolean cancelable, String title, String desc, String pic,
                     String okName, DialogInterface.OnClickListener onOkListener,
                     String cancelName, DialogInterface.OnClickListener onCancelListener) {
        super(context);
        setCancelable(cancelable);
        mTitle = title;
        mDesc = desc;
        mPic = pic;
        mOkName = okName;
        mOnOkListener = onOkListener;
        mCancelName = cancelName;
        mOnCancelListener = onCancelListener;

        // Cancel is the default outcome for any dismissal not started by OK.
        mState = STATE_CANCEL;
    }

    /**
     * The view id passed as the second argument tells a shared listener which button fired. An
     * outcome with no listener set does nothing.
     */
    private void checkListener() {
        switch (mState) {
            case STATE_OK: {
                if (mOnOkListener != null) {
                    mOnOkListener.onClick(this, R.id.tv_ok);
                }
                break;
            }
            case STATE_CANCEL: {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(this, R.id.tv_cancel);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pic);
        // The views stay null until this bind, so refresh can only work from this point on.
        ButterKnife.bind(this);
        refresh();
    }

    /**
     * Call this after a setter once the dialog is created; setters change only fields, not views.
     * Calling it again is fine, because the margins are saved only once.
     */
    public void refresh() {
        mTitleTv.setText(mTitle);
        mDescTv.setText(mDesc);
        ImageUtils2.loadImage(mPicIv, mPic);
        mOkTv.setText(mOkName);
        mOkTv.setOnClickListener(mOnOkListenerInternal);
        if (mOnCancelListener == null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mOkTv.getLayoutParams();
            // Saving only on the first widening keeps the layout's real margins. For example,
            // original margins of 10 px are kept even after a second refresh has already set both
            // to 50 dp.
            if (!mOkWidened) {
                mOkLeftMargin = lp.leftMargin;
                mOkRightMargin = lp.rightMargin;
                mOkWidened = true;
            }
            lp.leftMargin = lp.rightMargin = DensityUtils.dp2px(50.0);
            mOkTv.requestLayout();

            mCancelTv.setVisibility(View.GONE);
        } else {
            if (mOkWidened) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mOkTv.getLayoutParams();
                lp.leftMargin = mOkLeftMargin;
                lp.rightMargin = mOkRightMargin;
                mOkWidened = false;
                mOkTv.requestLayout();
            }
            mCancelTv.setVisibility(View.VISIBLE);
            mCancelTv.setText(mCancelName);
            mCancelTv.setOnClickListener(mOnCancelListenerInternal);
        }
        mCloseIv.setOnClickListener(mOnCloseListenerInternal);
        // Dialog keeps a single dismiss listener, so setting another one elsewhere after this
        // would stop both the timer cleanup and the callbacks.
        setOnDismissListener(mOnDismissListener);
    }

    /**
     * Takes effect on the next refresh. A null listener hides the cancel button.
     */
    public PicDialog setCancel(String mCancelName, DialogInterface.OnClickListener mOnCancelListener) {
        this.mCancelName = mCancelName;
        this.mOnCancelListener = mOnCancelListener;

        return this;
    }

    public PicDialog setDesc(String mDesc) {
        this.mDesc = mDesc;
        return this;
    }

    /**
     * Any earlier timer is disposed first, so at most one runs at a time. Passing null only stops
     * the timer.
     */
    public PicDialog setInterval(final Task task) {
        if(mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }

        if(task!=null) {
            // runs the task every second on the main thread
            mDisposable = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            task.run(PicDialog.this);
                        }
                    });
        }

        return this;
    }

    /**
     * keep dialog open when a button is clicked
     * @param keep true, dialog will not close after click; false, dialog will close after click
     *
     * @return this dialog
     */
    public PicDialog setKeepOn(boolean keep) {
       // Read at click time, so it can be changed while the dialog is open.
       mKeepOn = keep;

       return this;
    }


    public PicDialog setOk(String mOkName, DialogInterface.OnClickListener mOnOkListener) {
        this.mOkName = mOkName;
        this.mOnOkListener = mOnOkListener;

        return this;
    }

    public PicDialog setPic(String mPic) {
        this.mPic = mPic;

        return this;
    }

    public PicDialog setTitle(String mTitle) {
        this.mTitle = mTitle;

        return this;
    }

}
