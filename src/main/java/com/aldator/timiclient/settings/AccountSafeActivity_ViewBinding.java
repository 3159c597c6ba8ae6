/*
 * Fills AccountSafeActivity's five annotated view fields from a source view and nulls them again
 * on unbind. The constructor does all lookups at once, and unbind may run only once, since it
 * clears the target it checks.
 */
package com.aldator.timiclient.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.SettingsItemView;

public class AccountSafeActivity_ViewBinding<T extends AccountSafeActivity> implements Unbinder {
  public T target;

  @UiThread
  public AccountSafeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPasswordSiv = Utils.findRequiredViewAsType(source, R.id.siv_password, "field 'mPasswordSiv'", SettingsItemView.class);
    target.mPhoneSiv = Utils.findRequiredViewAsType(source, R.id.siv_phone, "field 'mPhoneSiv'", SettingsItemView.class);
    target.mMailSiv = Utils.findRequiredViewAsType(source, R.id.siv_mail, "field 'mMailSiv'", SettingsItemView.class);
    target.mBookPasswordVg = Utils.findRequiredViewAsType(source, R.id.vg_book_password, "field 'mBookPasswordVg'", ViewGroup.class);
    target.mBookPasswordCb = Utils.findRequiredViewAsType(source, R.id.cb_book_password, "field 'mBookPasswordCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPasswordSiv = null;
    target.mPhoneSiv = null;
    target.mMailSiv = null;
    target.mBookPasswordVg = null;
    target.mBookPasswordCb = null;

    // Dropping the reference releases the activity and marks the bindings as cleared.
    this.target = null;
  }
}
