/*
 * Connects ChooseCouponActivity's views to its fields and to its two click handlers. The
 * constructor looks up tv_title and tv_right. It sends taps on tv_right to noUsed and taps on
 * tv_left to finish, each through a debouncing listener. The views that carry listeners are kept
 * in fields so that unbind can detach them. unbind clears everything once; a second call throws
 * IllegalStateException.
 */
package com.lanbelio.guihua.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class ChooseCouponActivity_ViewBinding<T extends ChooseCouponActivity> implements Unbinder {
  protected T target;

  private View tvRightView;

  private View tvLeftView;

  public ChooseCouponActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // tv_right is both a field and a click target, so it is looked up once and then cast. The
    // lookup fails if the id is missing from the layout, and the message names the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'noUsed'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noUsed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_title = null;
    target.tvRight = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;

    this.target = null;
  }
}
