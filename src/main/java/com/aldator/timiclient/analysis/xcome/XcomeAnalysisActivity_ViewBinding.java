/*
 * Binds eleven child views from an inflated hierarchy onto fields of an XcomeAnalysisActivity, and
 * later clears them. The constructor looks up each view by resource id and casts it to its field's
 * type. unbind nulls the same fields and drops the target, so each binding can be released only
 * once.
 */
package com.aldator.timiclient.analysis.xcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.AnalysisDataView;
import com.aldator.timiclient.common.view.DateSelectorView;
import com.aldator.timiclient.ui.BrokenLineView;
import com.aldator.timiclient.ui.XcomeBar;
import com.aldator.timiclient.ui.view.TitleView;

import butterknife.internal.Utils;

public class XcomeAnalysisActivity_ViewBinding<T extends XcomeAnalysisActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind runs, then becomes null; unbind checks that null to
     * detect a second call.
     */
    public T target;

    @UiThread
    public XcomeAnalysisActivity_ViewBinding(T t, View view) {
        this.target = t;
        // ButterKnife's findRequiredViewAsType throws if the id is missing from the hierarchy or
        // the view has the wrong type; the quoted string names the field in that error message.
        t.mTitleView = Utils.findRequiredViewAsType(view, R.id.view_title, "field 'mTitleView'", TitleView.class);
        t.mDateSelectView = Utils.findRequiredViewAsType(view, R.id.dsv, "field 'mDateSelectView'", DateSelectorView.class);
        t.mAnalysisDataView = Utils.findRequiredViewAsType(view, R.id.adv, "field 'mAnalysisDataView'", AnalysisDataView.class);
        t.mBrokenLine = Utils.findRequiredViewAsType(view, R.id.blv_broken_line, "field 'mBrokenLine'", BrokenLineView.class);
        t.mStatusTitle = Utils.findRequiredViewAsType(view, R.id.tv_status_title, "field 'mStatusTitle'", TextView.class);
        t.mXcomeBar = Utils.findRequiredViewAsType(view, R.id.bar_xcome, "field 'mXcomeBar'", XcomeBar.class);
        t.mStatusContent = Utils.findRequiredViewAsType(view, R.id.tv_status_content, "field 'mStatusContent'", TextView.class);
        t.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        t.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        t.rlStartTime = Utils.findRequiredViewAsType(view, R.id.rl_start_time, "field 'rlStartTime'", RelativeLayout.class);
        t.rlEndTime = Utils.findRequiredViewAsType(view, R.id.rl_end_time, "field 'rlEndTime'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind ends here, because the first call cleared target at its end.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling every bound field lets the activity drop its references to the views, so none is
        // used after unbinding.
        t.mTitleView = null;
        t.mDateSelectView = null;
        t.mAnalysisDataView = null;
        t.mBrokenLine = null;
        t.mStatusTitle = null;
        t.mXcomeBar = null;
        t.mStatusContent = null;
        t.tvStartTime = null;
        t.tvEndTime = null;
        t.rlStartTime = null;
        t.rlEndTime = null;
        // Cleared last, after the fields, so the null check above only trips once all fields are
        // released.
        this.target = null;
    }
}
