/*
 * Builds two custom dialogs, a cancel/confirm pair and a single follow action, and returns them
 * unshown so the caller must call show(). Each click reports to the callback when it is non-null,
 * dismisses the dialog, and then passes the view to SensorsData click tracking.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class DialogFactory {


    /**
     * Null or empty title, content or button labels leave the layout's own text in place.
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String content, String cencel, String sure, final DialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_layout_two_activity);

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        // The title id comes from com.aldator.socialkit.R; the layout must hold a view with that
        // id, or a non-empty title fails on a null view.
        TextView tv_title = (TextView) dialog.findViewById(com.aldator.socialkit.R.id.tv_title);
        Button two_bt_cancel = (Button) dialog.findViewById(R.id.two_bt_cancel);
        Button two_bt_sure = (Button) dialog.findViewById(R.id.two_bt_sure);
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_message.setText(content);
        }
        if (cencel != null && !TextUtils.isEmpty(cencel)) {
            two_bt_cancel.setText(cencel);
        }
        if (sure != null && !TextUtils.isEmpty(sure)) {
            two_bt_sure.setText(sure);
        }
        two_bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        two_bt_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This overrides the earlier setCancelable(false), so the returned dialog can be dismissed
        // by back or an outside touch without calling either callback method.
        dialog.setCancelable(true);

        return dialog;

    }
    /**
     * The dialog stays non-cancelable, so only a tap on the follow text closes it; onCancel is
     * never called from this dialog.
     */
    public static Dialog showFollowDialog(final Context context, String title, String content, String follow, final DialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_follow);

        TextView tv_title = (TextView) dialog.findViewById(com.aldator.socialkit.R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_follow = (TextView) dialog.findViewById(R.id.tv_follow);
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        if (!TextUtils.isEmpty(follow)) {
            tv_follow.setText(follow);
        }
        tv_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return dialog;

    }

    /**
     * Callers must implement both methods even when a dialog uses only onConfirm.
     */
    public static abstract class DialogCallback {
        public abstract void onCancel();

        public abstract void onConfirm();
    }
}
