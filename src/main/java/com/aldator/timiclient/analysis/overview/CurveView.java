/*
 * Shows one category's spending against a base value as three text lines and a distribution curve.
 * A layout attribute can hide the top group at construction. The four-argument setData wraps its
 * arguments in a CurveData and forwards to setData(CurveData). That method computes the percentage
 * change, picks arrow-prefixed texts, and hands the same percentage to the NormalDistrView.
 * toSpannableString colours the arrows, getData returns the last data set, and null resets the
 * texts and clears the curve.
 */
package com.aldator.timiclient.analysis.overview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.CategoryData;

/**
 * 用于展示消费曲线
 * <p>
 * 本类默认显示差额，可通过布局属性屏蔽
 * <p>
 * 代码中调用 {@link #setData(String, double, double, int)} 来设置数据
 */

public class CurveView extends LinearLayout {

    private TextView mDescTv1;
    private TextView mDescTv2;
    private TextView mDescTv3;
    private NormalDistrView mNdView;

    private ViewGroup mTopVg;

    /**
     * Last data passed to setData(CurveData); null until set and after a null reset.
     */
    private CurveData mData;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_curve, this, true);

        mTopVg = (ViewGroup) findViewById(R.id.vg_top);
        mDescTv1 = (TextView) findViewById(R.id.tv_cv_des_1);
        mDescTv2 = (TextView) findViewById(R.id.tv_cv_des_2);
        mDescTv3 = (TextView) findViewById(R.id.tv_cv_des_3);
        mNdView = (NormalDistrView) findViewById(R.id.nd_view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurveView);
        // When true, the top group is set to GONE, so it takes no space at all.
        boolean hideTopLayout = a.getBoolean(R.styleable.CurveView_hideTopLayout, false);
        if (hideTopLayout) {
            mTopVg.setVisibility(View.GONE);
        }
        a.recycle();
    }

    public void setData(String label, double value, double baseValue, @ColorInt int color) {
        CurveData data = new CurveData();
        data.baseValue = baseValue;
        data.label = label;
        data.value = value;
        data.color = color;

        setData(data);
    }

    public void setData(CurveData data) {
        // set null
        if (data == null) {
            // Null resets to fixed placeholder texts and an empty curve instead of leaving the
            // previous values on screen.
            mData = null;
            mDescTv1.setText("0%");
            mDescTv2.setText("无分类");
            mDescTv3.setText("0.00元");
            mNdView.setData(null);
            return;
        }

        // set data
        mData = data;

        // 防止除0
        double baseValue = (mData.baseValue == 0) ? 0.001d : mData.baseValue;
        // A zero base is replaced by 0.001 for both the difference and the ratio, so a value of 10
        // on base 0 gives diff 9.999 and percent 999900, which shows the capped up text.
        double diff = mData.value - baseValue;

        // Rounded percent change: value 150 on base 100 gives diff 50 and percent 50, shown as an
        // up arrow with 50%; value 40 gives -60, shown as a down arrow with 60%.
        int percent = (int) Math.round((diff / baseValue) * 100d);
        SpannableString percentSpan = null;

        // Magnitudes of 1000 or more are shown as a fixed 999%+ text in either direction.
        if (percent >= 1000) {
            percentSpan = toSpannableString("↑999%+");
        } else if (percent > 0 && percent < 1000) {
            percentSpan = toSpannableString(String.format("↑%d%%", percent));
        } else if (percent == 0) {
            percentSpan = toSpannableString(String.format("%d%%", percent));
        } else if (percent < 0 && percent > -1000) {
            percentSpan = toSpannableString(String.format("↓%d%%", -percent));
        } else {
            percentSpan = toSpannableString("↓999%+");
        }

        String label;
        SpannableString moneySpan = null;
        // Changes under 5% either way show a flat wording instead of an amount, e.g. 102 on base
        // 100 gives 2. Otherwise the absolute difference is shown with two decimals behind the
        // matching arrow.
        if (Math.abs(percent) < 5) {
            label = String.format("%s", mData.label);
            moneySpan = toSpannableString("基本持平");
        } else if (diff > 0) {
            label = String.format("%s", mData.label);
            moneySpan = toSpannableString("↑" + String.format("%.2f", diff));
        } else {
            label = String.format("%s", mData.label);
            moneySpan = toSpannableString("↓" + String.format("%.2f", -diff));
        }

        mDescTv1.setText(percentSpan);
        mDescTv2.setText(label);
        mDescTv3.setText(moneySpan);

        NormalDistrView.DistrData ndData = new NormalDistrView.DistrData();
        ndData.color = mData.color;
        // The curve gets the uncapped rounded percent, not the capped display text.
        ndData.value = percent;

        mNdView.setData(ndData);
    }

    /**
     * Wraps text so each up arrow gets one fixed foreground colour and each down arrow another.
     * Each loop restarts indexOf one character past the last match, so every occurrence is
     * coloured. Empty or null input yields an empty span.
     */
    private SpannableString toSpannableString(String inStr) {
        if (TextUtils.isEmpty(inStr)) {
            return new SpannableString("");
        }

        SpannableString span = new SpannableString(inStr);

        int index = -1;
        while ((index = inStr.indexOf("↑", index + 1)) != -1) {
            span.setSpan(new ForegroundColorSpan(0xFFD0021B), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        index = -1;
        while ((index = inStr.indexOf("↓", index + 1)) != -1) {
            span.setSpan(new ForegroundColorSpan(0xFFB8BD00), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    public CurveData getData() {
        return mData;
    }

    public static class CurveData {
        public double value; // 数值
        public double baseValue; // 基准值
        public String label; // 描述
        @ColorInt
        public int color; // 颜色配置
        public CategoryData category;
    }
}
