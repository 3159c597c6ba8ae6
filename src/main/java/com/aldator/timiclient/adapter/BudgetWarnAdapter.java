/*
 * Shows a caller-built list of views as ViewPager pages, each view serving as its own page key.
 */
package com.aldator.timiclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BudgetWarnAdapter extends PagerAdapter {

    private List<View> mListViews;

    public BudgetWarnAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Uses the older View-based overloads, so the container is cast to ViewPager and the page
        // is found again by position.
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.removeView(mListViews.get(position));
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager pViewPager = ((ViewPager) container);
        // Each page is inserted at child index 0 and returned as its key.
        pViewPager.addView(mListViews.get(position), 0);
        return mListViews.get(position);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
