/*
 * Pages a caller-built list of views in a ViewPager, each view serving as its own page key.
 */
package com.aldator.timiclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A simple implementation of {@link PagerAdapter}.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    public List<View> list = null;

    public MyViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<View> getList() {
        return list;
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                  final int position) {
        View newView = list.get(position);
        // Each page is tagged with its Integer position when added, so the index can be read back
        // from the view.
        newView.setTag(position);
        container.addView(newView);
        return newView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the same live list as getList, so changes to it affect getCount and later pages.
     */
    public List<View> getDataSet() {
        return list;
    }

}
