/*
 * Hosts three page fragments in a ViewPager whose own adapter adds each page once to the child
 * fragment manager and never removes it. A page's index in mPages is its pager position, used by
 * MainActivity's PAGER constants, by changePage and by the page-change listener, which calls
 * onSelect on the newly chosen page. Calls that move the pager do nothing until onCreateView has
 * run.
 */
package com.aldator.timiclient.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.overview.OverviewFragment;
import com.aldator.timiclient.drawer.BookFragment;
import com.aldator.timiclient.timeline.TimelineFragment;
import com.aldator.timiclient.ui.BaseFragment;
import com.aldator.timiclient.ui.MainActivity;

/**
 * Home tab: the books, timeline and overview pages side by side in a pager (MainActivity's
 * PAGER_BOOK, PAGER_TIMELINE and PAGER_OVERVIEW); it opens on the timeline.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Created once per HomeFragment; the adapter returns these same objects, so a position always
     * maps to the same fragment.
     */
    private final BaseFragment[] mPages = {new BookFragment(), new TimelineFragment(), new OverviewFragment()};
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_home);
        // A limit of length minus one (2 for three pages) keeps every page attached alongside the
        // current one.
        mViewPager.setOffscreenPageLimit(mPages.length - 1);
        mViewPager.setAdapter(new PagesAdapter(getChildFragmentManager()));
        // Opening on the timeline is not a page choice: the listener comes after it.
        mViewPager.setCurrentItem(MainActivity.PAGER_TIMELINE, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPages[position].onSelect();
            }
        });
        return view;
    }

    public void changePage(int page) {
        setCurrentItem(page);
    }

    public int getCurrentItem() {
        // Before the view exists this reports the timeline, which is where the pager opens.
        return mViewPager == null ? MainActivity.PAGER_TIMELINE : mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null)
            mViewPager.setCurrentItem(item);
    }

    /**
     * Keeps the three pages as child fragments; only the shown page is visible to the user.
     */
    private class PagesAdapter extends PagerAdapter {
        private final FragmentManager mFragmentManager;
        /**
         * Pending adds are gathered across instantiateItem calls into one transaction, which
         * finishUpdate commits.
         */
        private FragmentTransaction mTransaction;
        private Fragment mPrimary;

        PagesAdapter(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = mPages[position];
            // A page that is already added is returned as it is, so it is never added twice.
            if (!page.isAdded()) {
                if (mTransaction == null)
                    mTransaction = mFragmentManager.beginTransaction();
                mTransaction.add(container.getId(), page, "home:" + position);
            }
            // A page that is not the primary item starts hidden from the user until setPrimaryItem
            // marks it visible.
            if (page != mPrimary)
                page.setUserVisibleHint(false);
            return page;
        }

        /**
         * Left empty so pages are never removed from the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment page = (Fragment) object;
            if (page != mPrimary) {
                if (mPrimary != null)
                    mPrimary.setUserVisibleHint(false);
                page.setUserVisibleHint(true);
                mPrimary = page;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mTransaction != null) {
                // commitAllowingStateLoss avoids an exception when the pager updates after state
                // was saved. Executing the pending transaction at once creates the page views
                // before the pager checks them with isViewFromObject.
                mTransaction.commitAllowingStateLoss();
                mTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
