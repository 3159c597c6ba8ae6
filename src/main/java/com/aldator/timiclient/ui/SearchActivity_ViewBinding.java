/*
 * Binds the search screen's views onto a SearchActivity and later releases them. The constructor
 * looks up twenty view ids in the given root view and writes each typed result into the matching
 * field of the target. unbind sets those same twenty fields to null and then drops the target
 * reference. A binding can therefore be released only once. Both steps are meant to run on the UI
 * thread.
 */
package com.aldator.timiclient.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

/**
 * Generic over subclasses of SearchActivity, so a subclass binding can extend this one and assign
 * the same fields. unbind is marked CallSuper, so any override must call it.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Holds the activity until unbind. It is null afterwards, which is how a second unbind is
   * detected.
   */
  public T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View view) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view is not of
    // the given class, and the quoted text names the field in that error. Every id below must
    // therefore exist in the layout with a matching widget type.
    target.searchEtBox = Utils.findRequiredViewAsType(view, R.id.search_et_box, "field 'searchEtBox'", EditText.class);
    target.searchIbtClean = Utils.findRequiredViewAsType(view, R.id.search_ibt_clean, "field 'searchIbtClean'", ImageButton.class);
    target.searchTvCancel = Utils.findRequiredViewAsType(view, R.id.search_tv_cancel, "field 'searchTvCancel'", TextView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(view, R.id.search_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.searchEmptyView = Utils.findRequiredViewAsType(view, R.id.search_empty_view, "field 'searchEmptyView'", TextView.class);
    target.tvSearch = Utils.findRequiredViewAsType(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.searchEtBegin = Utils.findRequiredViewAsType(view, R.id.search_et_begin, "field 'searchEtBegin'", EditText.class);
    target.searchEtEnd = Utils.findRequiredViewAsType(view, R.id.search_et_end, "field 'searchEtEnd'", EditText.class);
    target.ivIndiRange = Utils.findRequiredViewAsType(view, R.id.iv_indi_range, "field 'ivIndiRange'", ImageView.class);
    target.ivIndiWord = Utils.findRequiredViewAsType(view, R.id.iv_indi_word, "field 'ivIndiWord'", ImageView.class);
    target.llKeywordSearch = Utils.findRequiredViewAsType(view, R.id.ll_keyword_search, "field 'llKeywordSearch'", LinearLayout.class);
    target.llRangeSearch = Utils.findRequiredViewAsType(view, R.id.ll_range_search, "field 'llRangeSearch'", LinearLayout.class);
    target.rlKeywordContent = Utils.findRequiredViewAsType(view, R.id.rl_keyword_content, "field 'rlKeywordContent'", RelativeLayout.class);
    target.llRangeContent = Utils.findRequiredViewAsType(view, R.id.ll_range_content, "field 'llRangeContent'", LinearLayout.class);
    target.llKeyTotal = Utils.findRequiredViewAsType(view, R.id.ll_key_total, "field 'llKeyTotal'", LinearLayout.class);
    target.llRangeTotal = Utils.findRequiredViewAsType(view, R.id.ll_range_total, "field 'llRangeTotal'", LinearLayout.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(view, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvTotalOutcome = Utils.findRequiredViewAsType(view, R.id.tv_total_outcome, "field 'tvTotalOutcome'", TextView.class);
    target.tvTotalIncome1 = Utils.findRequiredViewAsType(view, R.id.tv_total_income1, "field 'tvTotalIncome1'", TextView.class);
    target.tvTotalOutcome1 = Utils.findRequiredViewAsType(view, R.id.tv_total_outcome1, "field 'tvTotalOutcome1'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the field already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops every reference the activity holds to these views, so none of them outlives the
    // binding through the activity's fields.
    target.searchEtBox = null;
    target.searchIbtClean = null;
    target.searchTvCancel = null;
    target.mRecyclerview = null;
    target.searchEmptyView = null;
    target.tvSearch = null;
    target.searchEtBegin = null;
    target.searchEtEnd = null;
    target.ivIndiRange = null;
    target.ivIndiWord = null;
    target.llKeywordSearch = null;
    target.llRangeSearch = null;
    target.rlKeywordContent = null;
    target.llRangeContent = null;
    target.llKeyTotal = null;
    target.llRangeTotal = null;
    target.tvTotalIncome = null;
    target.tvTotalOutcome = null;
    target.tvTotalIncome1 = null;
    target.tvTotalOutcome1 = null;

    // Cleared last, after the fields, so the guard above trips on any later call.
    this.target = null;
  }
}
