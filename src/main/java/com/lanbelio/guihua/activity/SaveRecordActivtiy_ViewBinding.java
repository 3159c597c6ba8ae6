/*
 * Binds SaveRecordActivtiy's views in the ButterKnife style. The constructor finds the title, the
 * two tab underline views and the bottom container in the source view and stores them in the
 * activity's fields. It also wires the back, all-records and unexpired-records views to the
 * matching activity methods through debouncing click listeners. unbind reverses this by nulling
 * those fields and removing the listeners, and it may run only once.
 */
package com.lanbelio.guihua.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class SaveRecordActivtiy_ViewBinding<T extends SaveRecordActivtiy> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View view2131624096;

  private View view2131624974;

  private View view2131624975;

  public SaveRecordActivtiy_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails if the id is missing from the layout; the quoted string names
    // the field or method in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.vLineLeft = Utils.findRequiredView(source, R.id.v_line_left, "field 'vLineLeft'");
    target.vLineRight = Utils.findRequiredView(source, R.id.v_line_right, "field 'vLineRight'");
    target.fl_bottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'fl_bottom'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'finish'");
    view2131624096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_all_record, "method 'rbAllRecord'");
    view2131624974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rbAllRecord(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_unexpired_record, "method 'rbUnexpiredRecord'");
    view2131624975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rbUnexpiredRecord(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.vLineLeft = null;
    target.vLineRight = null;
    target.fl_bottom = null;

    view2131624096.setOnClickListener(null);
    view2131624096 = null;
    view2131624974.setOnClickListener(null);
    view2131624974 = null;
    view2131624975.setOnClickListener(null);
    view2131624975 = null;

    this.target = null;
  }
}
