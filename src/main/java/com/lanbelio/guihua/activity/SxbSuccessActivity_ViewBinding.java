/*
 * Binds SxbSuccessActivity's views: it finds the success icon, the status text, the row container,
 * the confirm button and the title, and assigns them to the activity's fields. It routes clicks on
 * the confirm button to confirm and clicks on tv_left to finish through debouncing listeners.
 * unbind clears those fields and listeners and throws if called a second time.
 */
package com.lanbelio.guihua.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class SxbSuccessActivity_ViewBinding<T extends SxbSuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Click targets are held only so unbind can remove their listeners.
   */
  private View view2131624343;

  private View view2131624096;

  public SxbSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivSuccessful = Utils.findRequiredViewAsType(source, R.id.iv_successful, "field 'ivSuccessful'", ImageView.class);
    target.tvYourArePruseSuccessful = Utils.findRequiredViewAsType(source, R.id.tv_your_are_pruse_successful, "field 'tvYourArePruseSuccessful'", TextView.class);
    target.llContnet = Utils.findRequiredViewAsType(source, R.id.ll_contnet, "field 'llContnet'", LinearLayout.class);
    // The confirm view is both a field and a click target. It is found once, cast to TextView for
    // the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'confirm'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    view2131624343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSuccessful = null;
    target.tvYourArePruseSuccessful = null;
    target.llContnet = null;
    target.tvConfirm = null;
    target.tvTitle = null;

    view2131624343.setOnClickListener(null);
    view2131624343 = null;
    view2131624096.setOnClickListener(null);
    view2131624096 = null;

    this.target = null;
  }
}
