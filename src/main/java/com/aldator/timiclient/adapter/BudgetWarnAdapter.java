package com.aldator.timiclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages are views built by the caller; the list fixes their count and order.
 */
public class BudgetWarnAdapter extends PagerAdapter {

    private List<View> mListViews;

    public BudgetWarnAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ViewPager pViewPager = ((ViewPager) arg0);
        pViewPager.removeView(mListViews.get(arg1));
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ViewPager pViewPager = ((ViewPager) arg0);
        // A View can have only one parent, so the same view must not appear twice in the list.
        pViewPager.addView(mListViews.get(arg1), 0);
        return mListViews.get(arg1);

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
