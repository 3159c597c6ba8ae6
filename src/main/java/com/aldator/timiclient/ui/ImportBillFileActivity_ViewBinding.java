/*
 * Binds ImportBillFileActivity's annotated fields and handlers to the views of a source layout.
 * The constructor looks up each view by id, stores it into the target, and installs listeners that
 * call onViewClicked or onRadioCheck. Views that get listeners are kept in fields, so unbind can
 * detach those listeners, clear the target's view fields and drop the target.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.TitleView;

public class ImportBillFileActivity_ViewBinding<T extends ImportBillFileActivity> implements Unbinder {
  public T target;

  /**
   * Views that carry listeners, held only so unbind can remove those listeners.
   */
  public View viewCommit;

  public View viewAli;

  public View viewChooseFile;

  public View viewWx;

  @UiThread
  public ImportBillFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the id is absent from the layout; the quoted text names
    // the field or method in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_file, "field 'tvChooseFile' and method 'onViewClicked'");
    target.tvChooseFile = Utils.castView(view, R.id.tv_choose_file, "field 'tvChooseFile'", TextView.class);
    viewChooseFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etBookName = Utils.findRequiredViewAsType(source, R.id.et_book_name, "field 'etBookName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", TextView.class);
    target.tv_import_desc = Utils.findRequiredViewAsType(source, R.id.tv_import_desc, "field 'tv_import_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rb_wx, "method 'onRadioCheck'");
    viewWx = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Both radio buttons share onRadioCheck, and each change is then reported to the analytics
      // helper.
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onRadioCheck(button, checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_ali, "method 'onRadioCheck'");
    viewAli = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @SensorsDataInstrumented
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onRadioCheck(button, checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    viewCommit = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a rapid double tap cannot start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so bindings are cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvChooseFile = null;
    target.etBookName = null;
    target.etPassword = null;
    target.tv_import_desc = null;

    viewChooseFile.setOnClickListener(null);
    viewChooseFile = null;
    ((CompoundButton) viewWx).setOnCheckedChangeListener(null);
    viewWx = null;
    ((CompoundButton) viewAli).setOnCheckedChangeListener(null);
    viewAli = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;

    // Clearing target last is what lets the guard at the top detect a repeated call.
    this.target = null;
  }
}
