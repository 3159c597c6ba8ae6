/*
 * Connects a security-code dialog fragment to its inflated layout. The constructor looks up each
 * required view in source and stores it in the target's fields. It also attaches click handlers
 * that forward to the target's resend, complete and cancle methods. unbind undoes all of this and
 * may run at most once per binding, after which the target holds no view references and the three
 * clickable views hold no listeners.
 */
package com.lanbelio.guihua.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lanbelio.guihua.R;

public class BaseCodeDialogFragment_ViewBinding<T extends BaseCodeDialogFragment> implements Unbinder {

    /**
     * The fragment being bound; unbind sets it to null so that a second unbind call can be
     * detected.
     */
    protected T target;

    /**
     * resendView, comfirmView and cancleView are kept only so that unbind can remove their click
     * listeners.
     */
    private View resendView;

    private View comfirmView;

    private View cancleView;

    public BaseCodeDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field in its message, if
        // the id is absent from source or the view has another type, so every id here must exist
        // in the layout.
        target.scev_security_code = Utils.findRequiredViewAsType(source, R.id.scev_security_code, "field 'scev_security_code'", GridPasswordView.class);
        target.rl_security = Utils.findRequiredViewAsType(source, R.id.rl_security, "field 'rl_security'", RelativeLayout.class);
        target.rl_loding = Utils.findRequiredViewAsType(source, R.id.rl_loding, "field 'rl_loding'", RelativeLayout.class);
        target.rl_security_content = Utils.findRequiredViewAsType(source, R.id.rl_security_content, "field 'rl_security_content'", RelativeLayout.class);
        target.iv_loding = Utils.findRequiredViewAsType(source, R.id.iv_loding, "field 'iv_loding'", ImageView.class);
        target.rl_loading_content = Utils.findRequiredViewAsType(source, R.id.rl_loading_content, "field 'rl_loading_content'", RelativeLayout.class);
        target.rl_security_content_white = Utils.findRequiredViewAsType(source, R.id.rl_security_content_white, "field 'rl_security_content_white'", RelativeLayout.class);
        View view;
        // tv_resend is both a field and a click target, so it is found once as a plain View, then
        // cast for the field while the uncast view receives the listener.
        view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tv_resend' and method 'resend'");
        target.tv_resend = Utils.castView(view, R.id.tv_resend, "field 'tv_resend'", TextView.class);
        resendView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
        // resend once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.resend(p0);
            }
        });
        target.ivSuccess = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'ivSuccess'", ImageView.class);
        target.tvLodingContent = Utils.findRequiredViewAsType(source, R.id.tv_loding_content, "field 'tvLodingContent'", TextView.class);
        // tv_comfirm and tv_cancle are bound for clicks only; the fragment has no field for either
        // of them.
        view = Utils.findRequiredView(source, R.id.tv_comfirm, "method 'complete'");
        comfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.complete(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'cancle'");
        cancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.cancle(p0);
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // A second unbind fails fast here instead of touching views that were already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.scev_security_code = null;
            target.rl_security = null;
            target.rl_loding = null;
            target.rl_security_content = null;
            target.iv_loding = null;
            target.rl_loading_content = null;
            target.rl_security_content_white = null;
            target.tv_resend = null;
            target.ivSuccess = null;
            target.tvLodingContent = null;
            // Each anonymous listener captures target, so removing them breaks the link from the
            // views back to the fragment.
            resendView.setOnClickListener((android.view.View.OnClickListener) null);
            resendView = null;
            comfirmView.setOnClickListener((android.view.View.OnClickListener) null);
            comfirmView = null;
            cancleView.setOnClickListener((android.view.View.OnClickListener) null);
            cancleView = null;
            this.target = null;
        }
    }
}
