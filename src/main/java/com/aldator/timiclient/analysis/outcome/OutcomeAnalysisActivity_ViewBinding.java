/*
 * Copies the list header's views into the activity's @BindView fields by id and clears them again
 * on unbind. Utils.findRequiredViewAsType fails at bind time if a view is missing or of the wrong
 * type. The source passed in is the view given to ButterKnife.bind, which in the activity is the
 * inflated header.
 */
package com.aldator.timiclient.analysis.outcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.AnalysisDataView;
import com.aldator.timiclient.ui.view.PieChartView;

public class OutcomeAnalysisActivity_ViewBinding<T extends OutcomeAnalysisActivity> implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind sets it to null.
   */
  public T target;

  @UiThread
  public OutcomeAnalysisActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mAnalysisDataView = Utils.findRequiredViewAsType(source, R.id.adv, "field 'mAnalysisDataView'", AnalysisDataView.class);
    target.mPieChartTitle = Utils.findRequiredViewAsType(source, R.id.tv_pie_chart_title, "field 'mPieChartTitle'", TextView.class);
    target.mPieChartSum = Utils.findRequiredViewAsType(source, R.id.tv_pie_chart_sum, "field 'mPieChartSum'", TextView.class);
    // Only a plain View is needed, since the activity just sets its background colour.
    target.mPieLine = Utils.findRequiredView(source, R.id.v_pie_line, "field 'mPieLine'");
    target.mPieChartView = Utils.findRequiredViewAsType(source, R.id.view_pie_chart, "field 'mPieChartView'", PieChartView.class);
    target.mPieIcon = Utils.findRequiredViewAsType(source, R.id.ib_detail, "field 'mPieIcon'", ImageButton.class);
    target.mPiePercent = Utils.findRequiredViewAsType(source, R.id.tv_pie_percent, "field 'mPiePercent'", TextView.class);
    target.mPieChartRotatorLeft = Utils.findRequiredViewAsType(source, R.id.fl_pie_chart_rotate_left, "field 'mPieChartRotatorLeft'", ViewGroup.class);
    target.mPieChartRotatorRight = Utils.findRequiredViewAsType(source, R.id.fl_pie_chart_rotate_right, "field 'mPieChartRotatorRight'", ViewGroup.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds the header views. A second call
   * throws, because target is already null.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAnalysisDataView = null;
    target.mPieChartTitle = null;
    target.mPieChartSum = null;
    target.mPieLine = null;
    target.mPieChartView = null;
    target.mPieIcon = null;
    target.mPiePercent = null;
    target.mPieChartRotatorLeft = null;
    target.mPieChartRotatorRight = null;

    this.target = null;
  }
}
