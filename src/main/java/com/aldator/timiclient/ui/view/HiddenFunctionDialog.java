/*
 * Shows a hidden dialog with repair, upload and info actions, plus a diagnostics panel listing
 * user id, device id, phone model, system version, app version and channel. onCreate binds the
 * views with ButterKnife, shows the menu and fills the panel through initInfo. The info action
 * swaps the panel in, and its last row copies every entry and swaps the menu back. Repair and
 * upload hand the dialog to HiddenFunctionCallBack, which decides whether to close it.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanbelio.lang.ObjectUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.utils.CommonUtils;

import app.ads.UserSession;
import app.content.UserPrefs;
import lib.channel.reader.core.ChannelReader;

public class HiddenFunctionDialog extends Dialog {


    /**
     * Bound by ButterKnife.bind in onCreate and null before that.
     */
    @BindView(R.id.rl_menu)
    public LinearLayout rlMenu;
    @BindView(R.id.rl_info)
    public LinearLayout rlInfo;

    /**
     * Collects every row added by addItem as "key:value," so the copy row can put all entries on
     * the clipboard at once.
     */
    private StringBuffer stringBuffer;


    public HiddenFunctionDialog(Context context) {
        super(context);
    }

    private HiddenFunctionCallBack mHiddenFunctionCallBack;

    public void setHiddenFunctionCallBack(HiddenFunctionCallBack hiddenFunctionCallBack) {
        mHiddenFunctionCallBack = hiddenFunctionCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hidden_function);
        // Binding must follow setContentView, because views and click handlers are looked up in
        // the content just set.
        ButterKnife.bind(this);


        rlMenu.setVisibility(View.VISIBLE);
        rlInfo.setVisibility(View.GONE);

        // Created before initInfo because addItem appends to it.
        stringBuffer = new StringBuffer();


        // Neither the back key nor an outside touch closes this dialog; only the content click
        // handler or the callback can.
        setCancelable(false);

        initInfo();
    }

    /**
     * Does not dismiss; the callback receives the dialog and decides.
     */
    @OnClick(R.id.repair)
    public void repair(View v) {
        if (mHiddenFunctionCallBack != null) {
            mHiddenFunctionCallBack.repair(this);
        }
    }

    @OnClick(R.id.upload)
    public void upload(View v) {
        if (mHiddenFunctionCallBack != null) {
            mHiddenFunctionCallBack.upload(this);
        }
    }

    /**
     * Each call appends a new row and extends the buffer, so repeating a key adds a second row
     * rather than replacing the first. Long-pressing a row copies just that row's "key:value"
     * text.
     */
    public void addItem(String key, String value) {
        TextView textView = getinfoItemView();
        textView.setText(key + ":" + value);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy(((TextView) v).getText().toString());
                return true;
            }
        });
        stringBuffer.append(key + ":" + value + ",");
        rlInfo.addView(textView);
    }

    public void initInfo() {

        if (UserSession.getInstance().isLoggedIn()) {
            // This row appears only for a logged-in user, so five or six entries precede the copy
            // row.
            addItem("user_id", UserSession.getInstance().getId2() + "");
        }
        addItem("device_id", UserPrefs.getInstance().getDeviceId());
        addItem("手机型号", Build.MANUFACTURER + "-" + Build.MODEL);
        addItem("系统版本号", "Android-" + Build.VERSION.RELEASE);
        addItem("应用版本号", TimiApplication.getAppVersionName());
        // The channel read from the application context goes through ObjectUtils.getOpt with
        // "m360" as its second argument.
        addItem("渠道来源", ObjectUtils.getOpt(ChannelReader.getChannel(TimiApplication.appContext), "m360"));

        // The copy row is added after the entries; rows added later with addItem appear below it.
        TextView textView = getinfoItemView();
        textView.setGravity(Gravity.CENTER);
        textView.setText("复制并返回");
        textView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Copies the whole buffer, which ends with a trailing comma, then returns to the
                // menu.
                copy(stringBuffer.toString());
                rlMenu.setVisibility(View.VISIBLE);
                rlInfo.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rlInfo.addView(textView);

    }

    /**
     * 复制
     */
    private void copy(String thisText) {

        // Uses the application context's clipboard service and shows a toast after every copy.
        ClipboardManager cmb = (ClipboardManager) TimiApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(thisText);
        Toast.makeText(TimiApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one full-width, single-line row of 18 sp grey text, cut with an ellipsis at the end,
     * with 15 dp padding on every side.
     */
    public TextView getinfoItemView() {
        TextView textView = new TextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padingt_32 = CommonUtils.dp2px(15.0F);
        textView.setPadding(padingt_32, padingt_32, padingt_32, padingt_32);
        return textView;
    }

    @OnClick(R.id.info)
    public void info(View v) {
        rlMenu.setVisibility(View.GONE);
        rlInfo.setVisibility(View.VISIBLE);
    }


    /**
     * The only handler in this class that closes the dialog.
     */
    @OnClick(R.id.content)
    public void contetn(View v) {
        this.dismiss();
    }


    public interface HiddenFunctionCallBack {
        void repair(Dialog dialog);

        void upload(Dialog dialog);
    }

}
