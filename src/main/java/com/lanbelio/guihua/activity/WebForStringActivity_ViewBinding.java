/*
 * Connects WebForStringActivity's fields to an inflated layout. The constructor fills tv_title and
 * wv_webview and routes clicks on the tv_left view to target.finish. unbind undoes each of these
 * steps, so it must follow construction, and it can run only once.
 */
package com.lanbelio.guihua.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class WebForStringActivity_ViewBinding<T extends WebForStringActivity> implements Unbinder {
    protected T target;

    private View tvLeft;

    public WebForStringActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequired* throws if source has no view with that id or the view has the wrong type,
        // and the quoted field name goes into the message.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.wv_webview = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'wv_webview'", WebView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
        tvLeft = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clicked) {
                        target.finish(clicked);
                    }
                });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.wv_webview = null;

        tvLeft.setOnClickListener(null);
        tvLeft = null;

        this.target = null;
    }
}
