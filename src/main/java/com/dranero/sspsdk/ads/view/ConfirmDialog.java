/*
 * Shows a confirmation dialog with a title and up to two buttons. The constructor stores the
 * texts, onCreate inflates and fills the layout, and a tap on either button is handed to the
 * DialogListener together with the dialog itself. setDialogListener must be called before the user
 * can tap, because the click handler calls the listener directly. A null or empty button text
 * hides that button and gives the remaining one the rounded-corner background.
 */
package com.dranero.sspsdk.ads.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranero.sspsdk.R;

public class ConfirmDialog extends AlertDialog {

    private String title, confirmText, cancelText;
    private Context context;
    private DialogListener listener;

    /**
     * @param title 提示标题
     * @param confirmText   确认文本
     * @param cancelText    取消文本
     */
    public ConfirmDialog(Context context, String title, String confirmText, String cancelText) {
        super(context, R.style.tipDialog);
        this.context = context;
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    /**
     * Runs from onCreate after super.onCreate, so getWindow already returns the dialog window that
     * the size changes at the end act on.
     */
    public void initContent() {

        View mContentView = LayoutInflater.from(context).inflate(R.layout.em_sdk_confirm_dialog, null);
        setContentView(mContentView);
        TextView titleTv = (TextView) mContentView.findViewById(R.id.title);
        TextView confirmTv = (TextView) mContentView.findViewById(R.id.confirm);
        TextView cancelTv = (TextView) mContentView.findViewById(R.id.cancel);
        titleTv.setText(title);
        confirmTv.setText(confirmText);
        cancelTv.setText(cancelText);
        // When both texts are empty, both buttons end up hidden and the dialog has no button to
        // tap.
        if (confirmText == null || confirmText.equals("")) {
            confirmTv.setVisibility(View.GONE);
            cancelTv.setBackgroundResource(R.drawable.shap_round_corner);
        }
        if (cancelText == null || cancelText.equals("")) {
            cancelTv.setVisibility(View.GONE);
            confirmTv.setBackgroundResource(R.drawable.shap_round_corner);
        }
        confirmTv.setOnClickListener(new ButtonClickListener());
        cancelTv.setOnClickListener(new ButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();
        // The window is stretched to full width and height and centred. The changes are written
        // back with setAttributes so they take effect.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * One instance is attached to each button, and it tells them apart by view id. It never
     * dismisses the dialog; closing is left to the listener.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm) {
                listener.doConfirm(ConfirmDialog.this);
            } else if (id == R.id.cancel) {
                listener.doCancel(ConfirmDialog.this);
            }
        }
    }

    public interface DialogListener {
        public void doConfirm(ConfirmDialog dialog);

        public void doCancel(ConfirmDialog dialog);
    }
}
