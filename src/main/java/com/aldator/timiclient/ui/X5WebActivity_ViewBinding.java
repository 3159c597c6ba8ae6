/*
 * Fills the titleItemMessage and webView fields of X5WebActivity from the given source view.
 * Clicks on title_item_back and fl_close go to onViewClicked, which tells them apart by view id.
 * The findRequired lookups throw when an id is missing from the layout, so construction fails
 * instead of leaving a field null.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;
import com.tencent.smtt.sdk.WebView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class X5WebActivity_ViewBinding<T extends X5WebActivity> implements Unbinder {
  public T target;

  public View titleItemBackView;

  public View flCloseView;

  @UiThread
  public X5WebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleItemMessage = Utils.findRequiredViewAsType(source, R.id.title_item_message, "field 'titleItemMessage'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.title_item_back, "method 'onViewClicked'");
    titleItemBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_close, "method 'onViewClicked'");
    flCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since target is nulled at the end. Before that, the activity's two
    // fields are cleared and both click listeners are detached, so the views no longer call into
    // the activity.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleItemMessage = null;
    target.webView = null;

    titleItemBackView.setOnClickListener(null);
    titleItemBackView = null;
    flCloseView.setOnClickListener(null);
    flCloseView = null;

    this.target = null;
  }
}
