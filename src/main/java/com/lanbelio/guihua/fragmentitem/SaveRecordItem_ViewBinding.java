/*
 * Attaches the three text fields of a SaveRecordItem and routes clicks on the row container to its
 * goSaveDetails method. The click listener is a debouncing one, so rapid repeat taps do not open
 * the details screen twice. unbind clears the fields, removes the listener and forgets the target.
 * A second unbind call throws.
 */
package com.lanbelio.guihua.fragmentitem;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class SaveRecordItem_ViewBinding<T extends SaveRecordItem> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked container view only so that unbind can detach its listener later.
   */
  private View view2131493227;

  public SaveRecordItem_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131493227 = Utils.findRequiredView(source, R.id.ll_save_record_item, "method 'goSaveDetails'");
    // target is final so that the anonymous listener can call it. The listener forwards the
    // clicked view unchanged.
    view2131493227.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSaveDetails(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLeft = null;
    target.tvCenter = null;
    target.tvRight = null;

    // Removing the listener stops the row view from keeping the item alive through the listener
    // after unbinding.
    view2131493227.setOnClickListener(null);
    view2131493227 = null;

    this.target = null;
  }
}
