/*
 * Connects the tv_left view of a WebPageActivity so that clicks call its finish(View) through a
 * debouncing listener. unbind removes that listener and clears both references. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebPageActivity_ViewBinding<T extends WebPageActivity> implements Unbinder {
  public T target;

  public View tvLeftView;

  @UiThread
  public WebPageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    tvLeftView.setOnClickListener(null);
    tvLeftView = null;

    this.target = null;
  }
}
