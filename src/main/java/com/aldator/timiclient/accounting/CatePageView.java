/*
 * Shows the first-level categories as swipeable pages with a row of page dots below them. init
 * inflates the layout and attaches a CatePagerAdapter. setData passes the list to that adapter and
 * rebuilds one dot per page. Every page change then moves one shared selected dot to the matching
 * slot. setData must run before any page change or before resetSelectedDotOnResume, because the
 * dot arithmetic needs at least one dot.
 */
package com.aldator.timiclient.accounting;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.utils.CommonUtils;

import java.util.List;

public class CatePageView extends FrameLayout {

    private LayoutInflater mLayoutInflater;

    private ViewPager mCateVp;
    private LinearLayout mDotLl;
    private ImageView mSelectDotIv;

    public CatePageView(Context context) {
        this(context, null);
    }

    public CatePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.view_cate_page, this, true);

        mCateVp = $(R.id.vp_cate_list);
        mDotLl = $(R.id.vp_dot_list);

        // The cast requires this view to be created with an AccountingActivity context; the
        // adapter calls back into that activity when a category is tapped.
        CatePagerAdapter catePagerAdapter = new CatePagerAdapter((AccountingActivity) getContext(), mCateVp);
        mCateVp.setAdapter(catePagerAdapter);
        mCateVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedDotPos(position);
            }
        });
    }

    /**
     * Builds a 5dp square dot with 5dp margins on each side, so neighbouring dots sit 10dp apart;
     * the flag only picks the selected or normal drawable.
     */
    private ImageView instanceDotView(boolean isSelected) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(5.0F), CommonUtils.dp2px(5.0F));
        params.leftMargin = CommonUtils.dp2px(5.0F);
        params.rightMargin = CommonUtils.dp2px(5.0F);
        imageView.setLayoutParams(params);
        if (isSelected) {
            imageView.setImageResource(R.drawable.cate_dot_sel);
        }
        else {
            imageView.setImageResource(R.drawable.cate_dot_nor);
        }

        return imageView;
    }

    private void setDotCount(int count) {
        if (mSelectDotIv == null) {
            mSelectDotIv = instanceDotView(true);
        }
        mDotLl.removeAllViews();
        // At least one dot is always shown, even for an empty list with zero pages, so the modulo
        // in setSelectedDotPos has a non-zero divisor.
        if (count < 1) {
            count = 1;
        }
        // The selected ImageView is created once and reused, so it is re-added here after
        // removeAllViews rather than rebuilt.
        mDotLl.addView(mSelectDotIv);

        for (int i = 0; i < count - 1; i++) {
            ImageView tmpImageView = instanceDotView(false);
            mDotLl.addView(tmpImageView);
        }

        setSelectedDotPos(0);
    }

    /**
     * Moves the single selected dot instead of swapping drawables: with three dots and position 2,
     * it is removed to leave two normal dots and reinserted at index 2, ending last.
     */
    private void setSelectedDotPos(int position) {
        // 把选中的圆点移动到对应页的位置
        int dotPos = position % mDotLl.getChildCount();
        mDotLl.removeView(mSelectDotIv);
        mDotLl.addView(mSelectDotIv, dotPos);
    }

    public <T extends View> T $(@IdRes int resId) {
        return findViewById(resId);
    }

    public void resetSelectedDotOnResume() {
        setSelectedDotPos(mCateVp.getCurrentItem());
    }

    public void setData(List<CategoryLevel1Bean> cateList) {
        ((CatePagerAdapter)mCateVp.getAdapter()).setData(cateList);

        setDotCount(mCateVp.getAdapter().getCount());
    }

}
