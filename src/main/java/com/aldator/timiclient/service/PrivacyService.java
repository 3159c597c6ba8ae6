/*
 * Shows a one-time consent dialog with links to a privacy policy and a user agreement, and records
 * acceptance in shared preferences. showPrivacyDialog is the entry point: it skips the dialog and
 * reports agreement when consent was already saved, otherwise it stores the activity and message
 * view, builds the linked text and waits for a button tap. Agreeing saves the flag, so later calls
 * go straight to onAgree; rejecting saves nothing, so the dialog is shown again next time.
 */
package com.aldator.timiclient.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;

import app.ui.widget.PrivacyLinkSpan;

public class PrivacyService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static PrivacyService instance;
    /**
     * Set by showPrivacyDialog and handed to the link spans, so buildPrivacyText needs it and
     * messageView assigned first.
     */
    public Activity activity;
    public TextView messageView;

    public static PrivacyService getInstance(){
        if(instance ==null )
            instance = new PrivacyService();
        return instance;
    }

    /**
     * Returns 0 when nothing has been saved yet; saveShowFlag writes 1.
     */
    public final int getShowFlag() {
        SharedPreferences sharedPreferences = TimiApplication.appContext.getSharedPreferences(
                "privacy_show", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("privacy_show_flag1", 0);

    }

    public boolean isPrivacyShown(){
        // Only the exact value 1 counts as accepted.
        return getShowFlag()==1;
    }

    public final void buildPrivacyText() {
        @SuppressWarnings("StringBufferReplaceableByString")
        SpannableString text1 = new SpannableString(new StringBuilder()
                .append("我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在您使用我们的产品前，请您认真阅读")
                .toString());
        SpannableString privacy = new SpannableString(new StringBuilder()
                .append("《隐私政策》").toString());
        SpannableString agreement = new SpannableString(new StringBuilder()
                .append("《用户协议》").toString());
        SpannableString text2 = new SpannableString(new StringBuilder()
                .append("的全部内容，同意并接受全部条款后开始使用我们的产品和服务，我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任。")
                .toString());

        PrivacyLinkSpan termOfUse = new PrivacyLinkSpan("《隐私政策》", activity, "https://www.ledger.example/mobile/privacy/");
        PrivacyLinkSpan preNotice = new PrivacyLinkSpan("《用户协议》", activity, "https://www.ledger.example/static/protocol.html");

        // Each bracketed title is six characters long, so the range 0 to 6 makes the whole title
        // clickable.
        privacy.setSpan(termOfUse, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.setSpan(preNotice, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Clearing first keeps repeated calls from doubling the text; the agreement link is
        // appended before the privacy link.
        messageView.setText("");
        messageView.append(text1);
        messageView.append(agreement);
        messageView.append(" 和 ");
        messageView.append(privacy);
        messageView.append(text2);
        // Without LinkMovementMethod, taps on the spans would not reach them.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setLongClickable(false);
    }

    public final void saveShowFlag() {
        // commit writes synchronously, so the flag is stored before this method returns.
        TimiApplication.appContext.getSharedPreferences("privacy_show",
                Context.MODE_PRIVATE).edit().putInt("privacy_show_flag1", 1).commit();
    }

    public void showPrivacyDialog(Activity activity, final OnShowListener listener){
        // A null listener returns with no callback; a null activity or earlier consent reports
        // agreement at once with no dialog.
        if(listener == null || activity == null || isPrivacyShown()) {
            if(listener != null)
                listener.onAgree();
            return ;
        }
        this.activity = activity;
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_privacy_msg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancel = (TextView) dialog.findViewById(R.id.two_bt_cancel);
        TextView mSure = (TextView) dialog.findViewById(R.id.two_bt_sure);
        messageView = (TextView) dialog.findViewById(R.id.tv_message);
        // Back press and outside taps cannot close it, so the user has to pick a button.
        dialog.setCancelable(false);
        buildPrivacyText();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The flag is left unsaved, so the next call will show the dialog again.
                listener.onReject();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                // The listener runs before the flag is saved.
                listener.onAgree();
                saveShowFlag();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    public interface OnShowListener {
        void onAgree();
        void onReject();
    }
}
