/*
 * Connects MyCenterActivity's views. The constructor finds each bound id in the source view,
 * assigns it to the activity's public field, and hooks the withdraw row to onViewClicked. unbind
 * reverses all of it, and the binding can be cleared only once.
 */
package com.aldator.timiclient.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.SettingsItemView;

public class MyCenterActivity_ViewBinding<T extends MyCenterActivity> implements Unbinder {
  public T target;

  /**
   * The withdraw view is kept so unbind can remove its click listener.
   */
  public View withdrawView;

  @UiThread
  public MyCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // expected class, so a layout change that drops any of these ids fails at bind time.
    target.mUserVg = Utils.findRequiredViewAsType(source, R.id.vg_user, "field 'mUserVg'", ViewGroup.class);
    target.mPortraitIv = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mPortraitIv'", ImageView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mUsernameTv'", TextView.class);
    target.mUserPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mUserPhoneTv'", TextView.class);
    target.mCreditSiv = Utils.findRequiredViewAsType(source, R.id.siv_credit, "field 'mCreditSiv'", SettingsItemView.class);
    target.mAccountSiv = Utils.findRequiredViewAsType(source, R.id.siv_account, "field 'mAccountSiv'", SettingsItemView.class);
    target.mAccountNotifyVg = Utils.findRequiredViewAsType(source, R.id.vg_account_notify, "field 'mAccountNotifyVg'", ViewGroup.class);
    target.mAccountingNotifyTime = Utils.findRequiredViewAsType(source, R.id.tv_accounting_notification_time, "field 'mAccountingNotifyTime'", TextView.class);
    target.mAccountingNotifyCb = Utils.findRequiredViewAsType(source, R.id.cb_accounting_notification, "field 'mAccountingNotifyCb'", CheckBox.class);
    target.mExportSiv = Utils.findRequiredViewAsType(source, R.id.siv_export, "field 'mExportSiv'", SettingsItemView.class);
    target.mSyncVg = Utils.findRequiredViewAsType(source, R.id.ll_sync, "field 'mSyncVg'", ViewGroup.class);
    target.mLastSyncTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_last_sync_time, "field 'mLastSyncTimeTv'", TextView.class);
    target.mUpdateSiv = Utils.findRequiredViewAsType(source, R.id.siv_update, "field 'mUpdateSiv'", SettingsItemView.class);
    target.mShareSiv = Utils.findRequiredViewAsType(source, R.id.siv_share, "field 'mShareSiv'", SettingsItemView.class);
    target.mFeedbackSiv = Utils.findRequiredViewAsType(source, R.id.siv_feedback, "field 'mFeedbackSiv'", SettingsItemView.class);
    target.mAboutSiv = Utils.findRequiredViewAsType(source, R.id.siv_about, "field 'mAboutSiv'", SettingsItemView.class);
    target.mLogoutTv = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'mLogoutTv'", TextView.class);
      withdrawView = Utils.findRequiredView(source, R.id.siv_withdraw, "method 'onViewClicked'");
      // DebouncingOnClickListener ignores taps that come right after another debounced click,
      // which keeps double taps from opening the withdraw screen twice.
      withdrawView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onViewClicked();
          }
      });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserVg = null;
    target.mPortraitIv = null;
    target.mUsernameTv = null;
    target.mUserPhoneTv = null;
    target.mCreditSiv = null;
    target.mAccountSiv = null;
    target.mAccountNotifyVg = null;
    target.mAccountingNotifyTime = null;
    target.mAccountingNotifyCb = null;
    target.mExportSiv = null;
    target.mSyncVg = null;
    target.mLastSyncTimeTv = null;
    target.mUpdateSiv = null;
    target.mShareSiv = null;
    target.mFeedbackSiv = null;
    target.mAboutSiv = null;
    target.mLogoutTv = null;

      // Clearing the listener drops the anonymous class's reference to the activity.
      withdrawView.setOnClickListener(null);
      withdrawView = null;

    this.target = null;
  }
}
