/*
 * Binds WithdrawActivity's views from a source view. The constructor looks up five required views
 * and writes them into the target's fields. The three clickable views also get a debouncing
 * listener that forwards to target.onViewClicked. unbind reverses all of this by nulling the
 * target's fields, detaching the listeners and dropping the target, so it must be called once,
 * after construction.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
  public T target;

  /**
   * Each clickable view is also kept in a field here, apart from the target's typed field, so that
   * unbind can clear its listener.
   */
  public View tvWithdrawView;

  public View llBindView;

  public View llWechatInfoView;

  @UiThread
  public WithdrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "field 'tvWithdraw' and method 'onViewClicked'");
    target.tvWithdraw = Utils.castView(view, R.id.tv_withdraw, "field 'tvWithdraw'", TextView.class);
    tvWithdrawView = view;
    // All three listeners pass the clicked view to the same onViewClicked, so one handler on the
    // activity serves all three views.
    tvWithdrawView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind, "field 'llBind' and method 'onViewClicked'");
    target.llBind = Utils.castView(view, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    llBindView = view;
    llBindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat_info, "field 'llWechatInfo' and method 'onViewClicked'");
    target.llWechatInfo = Utils.castView(view, R.id.ll_wechat_info, "field 'llWechatInfo'", LinearLayout.class);
    llWechatInfoView = view;
    llWechatInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUserName = null;
    target.tvAmount = null;
    target.tvWithdraw = null;
    target.llBind = null;
    target.llWechatInfo = null;

    tvWithdrawView.setOnClickListener(null);
    tvWithdrawView = null;
    llBindView.setOnClickListener(null);
    llBindView = null;
    llWechatInfoView.setOnClickListener(null);
    llWechatInfoView = null;

    // Clearing target last is what lets the null check above reject a repeated unbind.
    this.target = null;
  }
}
