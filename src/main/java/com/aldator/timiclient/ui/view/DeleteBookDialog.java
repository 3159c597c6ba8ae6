/*
 * Asks the user to confirm deleting a book, showing the book name highlighted in the title. The
 * caller supplies the name in the constructor and a DialogEventListener; the title is built in
 * onCreate. Each button reports to the listener before the dialog closes.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class DeleteBookDialog extends Dialog implements View.OnClickListener {

    /**
     * Format template with one %s, filled with the escaped book name and then parsed as HTML.
     */
    private static final String TITTLE_TEMPLATE = "确定删除<font color=\"#4A90E2\">\"%s\"</font>？";

    private String mBookName;

    private TextView mTitleTv;
    private View mConfirmView;
    private View mCancelView;
    private DialogEventListener mDialogEventListener;

    public DeleteBookDialog(Context context, String bookName) {
        super(context);
        mBookName = bookName;
    }

    private Spanned getTitleText() {
        // The name is HTML-escaped first, so characters such as < or & in it show as text instead
        // of acting as markup. A null name is shown as the text "null".
        return Html.fromHtml(String.format(TITTLE_TEMPLATE, TextUtils.htmlEncode(String.valueOf(mBookName))));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_confirm:
                // The listener runs before dismiss, while the dialog is still showing.
                if (mDialogEventListener != null) {
                    mDialogEventListener.onConfirm();
                }
                dismiss();
                break;
            case R.id.view_cancel:
                if (mDialogEventListener != null) {
                    mDialogEventListener.onCancel();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_delete);

        mTitleTv = (TextView) findViewById(R.id.tv_title);

        mConfirmView = findViewById(R.id.view_confirm);
        mCancelView = findViewById(R.id.view_cancel);

        mConfirmView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        mTitleTv.setText(getTitleText());

        // Touching outside does not close the dialog; the back key is not blocked here.
        setCanceledOnTouchOutside(false);
    }

    public void setDialogEventListener(DialogEventListener listener) {
        mDialogEventListener = listener;
    }

    public interface DialogEventListener {
        void onConfirm();
        void onCancel();
    }
}
