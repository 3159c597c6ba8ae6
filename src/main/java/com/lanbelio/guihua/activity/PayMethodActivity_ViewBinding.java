/*
 * Binds PayMethodActivity's views. The constructor assigns tv_title and routes clicks on tv_left
 * to target.finish(view). unbind clears both; a second call throws because target is already null.
 */
package com.lanbelio.guihua.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class PayMethodActivity_ViewBinding<T extends PayMethodActivity>
  implements Unbinder {
  protected T target;

  private View tvLeftView;

  public PayMethodActivity_ViewBinding(final T target, View view) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'",
      TextView.class);
    
    tvLeftView =  Utils.findRequiredView(view, R.id.tv_left,
      "method 'finish'");
    // The debouncing listener lets rapid repeated taps trigger finish only once.
    tvLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.finish(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tv_title = null;

    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    this.target = null;
  }
}
