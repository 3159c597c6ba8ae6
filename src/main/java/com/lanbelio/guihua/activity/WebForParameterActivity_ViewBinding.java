/*
 * Binds WebForParameterActivity's views: it finds the title, the WebView and the right action-bar
 * text by id and assigns them to the activity's fields. It routes clicks on tv_left to finish
 * through a debouncing listener. unbind nulls those fields, detaches the listener and can only run
 * once.
 */
package com.lanbelio.guihua.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class WebForParameterActivity_ViewBinding<T extends WebForParameterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View view2131624096;

  public WebForParameterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.wv_webview = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'wv_webview'", WebView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    view2131624096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.wv_webview = null;
    target.tv_right = null;

    view2131624096.setOnClickListener(null);
    view2131624096 = null;

    this.target = null;
  }
}
