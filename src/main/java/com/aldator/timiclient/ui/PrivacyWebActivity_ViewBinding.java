/*
 * Connects a PrivacyWebActivity to its inflated views. The constructor looks up the title text
 * view and the WebView by id and stores them in the activity's fields. It also attaches debounced
 * click listeners to the back and close views, and both forward to onViewClicked. Those two views
 * are kept so that unbind() can detach their listeners. unbind() works once: it nulls the
 * activity's fields and its own references, and a second call throws IllegalStateException.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class PrivacyWebActivity_ViewBinding<T extends PrivacyWebActivity> implements Unbinder {
    public T target;

    public View viewTitleItemBack;

    public View viewFlClose;

    @UiThread
    public PrivacyWebActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The required lookups fail when the id is missing or the view has another type; the
        // quoted text names the member in that error.
        target.titleItemMessage = Utils.findRequiredViewAsType(source, R.id.title_item_message, "field 'titleItemMessage'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.title_item_back, "method 'onViewClicked'");
        viewTitleItemBack = view;
        // Debouncing drops rapid repeat clicks. Both views share one handler, which tells them
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_close, "method 'onViewClicked'");
        viewFlClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target serves as the "still bound" flag and is cleared last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleItemMessage = null;
        target.webView = null;

        viewTitleItemBack.setOnClickListener(null);
        viewTitleItemBack = null;
        viewFlClose.setOnClickListener(null);
        viewFlClose = null;

        this.target = null;
    }
}
