/*
 * Compound view showing three title and value pairs, named left, middle and right, all inflated
 * from one layout. Each pair has a setter taking ready text and an overload taking an amount,
 * which it formats through CommonUtils.formatChange. A null title keeps the title already shown,
 * while the value is replaced on every call.
 */
package com.aldator.timiclient.analysis;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.utils.CommonUtils;

public class AnalysisDataView extends FrameLayout {
    private TextView mDataTitleView1;
    private TextView mDataValueView1;
    private TextView mDataTitleView2;
    private TextView mDataValueView2;
    private TextView mDataTitleView3;
    private TextView mDataValueView3;

    public AnalysisDataView(Context context) {
        // All constructors funnel into the three-argument one, which inflates the layout.
        this(context, null);
    }

    public AnalysisDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalysisDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes from the AnalysisTitleView styleable are obtained and recycled at once
        // without reading any value.
        context.obtainStyledAttributes(attrs, R.styleable.AnalysisTitleView, defStyleAttr, 0).recycle();

        init(context);
    }

    private void init(Context context) {
        // Inflated with this view as root and attached, so the lookups through $ below find the
        // layout's text views.
        LayoutInflater.from(context).inflate(R.layout.view_analysis_data, this, true);
        mDataTitleView1 = $(R.id.tv_data_title_1);
        mDataValueView1 = $(R.id.tv_data_value_1);
        mDataTitleView2 = $(R.id.tv_data_title_2);
        mDataValueView2 = $(R.id.tv_data_value_2);
        mDataTitleView3 = $(R.id.tv_data_title_3);
        mDataValueView3 = $(R.id.tv_data_value_3);
    }

    /**
     * findViewById with an unchecked cast to T, so a wrong target type fails only at the caller's
     * assignment.
     */
    public <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }

    public void setLeftData(CharSequence title, CharSequence value) {
        if (title != null) {
            mDataTitleView1.setText(title);
        }
        mDataValueView1.setText(value);
    }

    public void setLeftData(CharSequence title, double value) {
        if (title != null) {
            mDataTitleView1.setText(title);
        }
        // The amount goes to CommonUtils.formatChange with null as the second argument and "元"
        // (yuan) as the third; the middle and right overloads format the same way.
        mDataValueView1.setText(CommonUtils.formatChange(value, null, "元"));
    }

    public void setMiddleData(CharSequence title, CharSequence value) {
        if (title != null) {
            mDataTitleView2.setText(title);
        }
        mDataValueView2.setText(value);
    }

    public void setMiddleData(CharSequence title, double value) {
        if (title != null) {
            mDataTitleView2.setText(title);
        }
        mDataValueView2.setText(CommonUtils.formatChange(value, null, "元"));
    }

    public void setRightData(CharSequence title, CharSequence value) {
        if (title != null) {
            mDataTitleView3.setText(title);
        }
        mDataValueView3.setText(value);
    }

    public void setRightData(CharSequence title, double value) {
        if (title != null) {
            mDataTitleView3.setText(title);
        }
        mDataValueView3.setText(CommonUtils.formatChange(value, null, "元"));
    }
}
