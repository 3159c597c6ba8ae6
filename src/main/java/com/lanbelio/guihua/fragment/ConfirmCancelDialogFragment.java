/*
 * Shows a modal dialog with a message and two buttons, taking all three texts from the arguments,
 * and reports the user's choice through an optional callback. newInstance builds the arguments,
 * and initData copies them into the views assigned by the matching view binding before showing the
 * content. Either button first notifies the callback, if one is set, and then dismisses the
 * dialog. The callback is set on the instance and not saved, so a dialog recreated from saved
 * state closes itself at once.
 */
package com.lanbelio.guihua.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.fragment.GHDialogFragment;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class ConfirmCancelDialogFragment extends GHDialogFragment {
    /**
     * Set only through setConfirmCancelCallBack and may stay null, in which case the buttons just
     * close the dialog.
     */
    protected ConfirmCancelCallBack confirmCancelCallBack;

    protected String cancleStr;

    protected String confirmStr;

    protected String content;

    public final static String CANCLETAG = "cancle";

    public final static String CONFIRMTAG = "confirm";

    public final static String CONTENTTAG = "content";

    public final static String CALLBACKTAG = "callback";


    /**
     * cancle is called for the cancel button and comfirm for the confirm button.
     */
    public interface ConfirmCancelCallBack extends Serializable {

        void cancle();

        void comfirm();

    }

    /**
     * Any of the three strings may be null or empty; initData then keeps the layout's own text for
     * that view.
     */
    public static  ConfirmCancelDialogFragment newInstance(String cancle, String confirm, String content, ConfirmCancelCallBack confirmCancelCallBack)
    {
        ConfirmCancelDialogFragment fragment = new ConfirmCancelDialogFragment();

        Bundle args = new Bundle();

        args.putString(CONTENTTAG, content);

        args.putString(CANCLETAG, cancle);

        args.putString(CONFIRMTAG, confirm);

        fragment.setArguments(args);

        fragment.setConfirmCancelCallBack(confirmCancelCallBack);

        return fragment;
    }

    /**
     * Same as the four-argument form but leaves the callback unset; call setConfirmCancelCallBack
     * before showing the dialog if a result is needed.
     */
    public static  ConfirmCancelDialogFragment newInstance(String cancle, String confirm, String content)
    {
        ConfirmCancelDialogFragment fragment = new ConfirmCancelDialogFragment();

        Bundle args = new Bundle();

        args.putString(CONTENTTAG, content);

        args.putString(CANCLETAG, cancle);

        args.putString(CONFIRMTAG, confirm);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 = no title style
        setStyle(1, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int layoutId() {
        return R.layout.gh_fragment_weixin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Back presses and taps outside do not close the dialog, so only the two buttons can end
        // it.
        setCancelable(false);

        Bundle bundle = getArguments();

        cancleStr = bundle.getString(CANCLETAG);

        confirmStr = bundle.getString(CONFIRMTAG);

        content = bundle.getString(CONTENTTAG);

        // Restored after the screen was recreated, the dialog has lost its callback (callers pass
        // their screen or presenter, which cannot go into the Bundle), so it closes and the user
        // takes the step again.
        if(confirmCancelCallBack == null && savedInstanceState != null)
        {
            dismissAllowingStateLoss();
            return;
        }

        if(StringUtils.isNotEmpty(cancleStr))
        {
            tvCancle.setText(cancleStr);
        }

        if(StringUtils.isNotEmpty(confirmStr))
        {
            tvConfirm.setText(confirmStr);
        }

        if(StringUtils.isNotEmpty(content))
        {
            tvContent.setText(content);
        }

        showContent();
    }

    @Override
    public boolean fragmentState() {
        return false;
    }

    /**
     * tvCancle, tvConfirm and tvContent are assigned by ConfirmCancelDialogFragment_ViewBinding.
     */
    TextView tvCancle;

    TextView tvConfirm;

    TextView tvContent;

    /**
     * The binding calls this when the cancel button is clicked; the callback is notified before
     * the dialog is dismissed.
     */
    public void cancle(View view)
    {
        if(confirmCancelCallBack!=null)
        {
            confirmCancelCallBack.cancle();
        }

        dismiss();
    }

    /**
     * Confirm-button handler; it calls the callback's comfirm and then dismisses the dialog.
     */
    public void confim(View view)
    {
        if(confirmCancelCallBack!=null)
        {
            confirmCancelCallBack.comfirm();
        }

        dismiss();
    }

    public void setConfirmCancelCallBack(ConfirmCancelCallBack confirmCancelCallBack) {
        this.confirmCancelCallBack = confirmCancelCallBack;
    }

}
