/*
 * Shows a horizontally paged banner whose pages are built by a caller-supplied ItemViewCreator. It
 * also shows a row of dot indicators and can advance on its own every five seconds. Callers set
 * the dot drawables with setIndicator, then pass items to setData, which rebuilds the dots and
 * hands the list to the inner BannerPagerAdapter. With two or more items the adapter reports a
 * huge page count so paging loops, mapping each page to an item by modulo. Page changes move the
 * single selected dot, and touches pause auto-run until the finger lifts.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelio.android.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

import app.common.CollectionUtils2;
import app.common.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 便捷Banner
 *
 * 状态管理方面，只有当selectedId 和 unselectedId都设置的情况下才能setData
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Set up by init from the inflated layout; its adapter is a BannerPagerAdapter, which the
     * public setters below cast to.
     */
    private ViewPager mViewPager;

    /**
     * Holds one dot per item; the selected dot is a single shared ImageView moved between
     * positions.
     */
    private LinearLayout mIndicator;

    /**
     * Created on the first setDotCount with the selected drawable set at that moment, so a later
     * setIndicator only affects unselected dots created afterwards.
     */
    private ImageView mSelectDotIv;

    @DrawableRes
    private int mSelectedId;

    @DrawableRes
    private int mUnselectedId;

    /**
     * mAutoRun is the requested state; mAutoRunCompleteStop is true only when no delayed advance
     * is pending, so startAutoRun never schedules a second chain alongside a live one.
     */
    private boolean mAutoRun = false;
    private boolean mAutoRunCompleteStop = true;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Schedules one advance 5000 ms later. While mAutoRun stays true, each run moves to the next
     * page and reschedules itself. The first run that sees it false ends the chain and marks it
     * stopped.
     */
    private void autoRun() {
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAutoRun) {
                    if (mViewPager.getAdapter().getCount() > 0) {
                        // Modulo wraps to page 0 past the last page; the count check above avoids
                        // dividing by zero when there are no items.
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
                    }
                    autoRun();
                } else {
                    mAutoRunCompleteStop = true;
                }
            }
        }, 5000);
    }

    private <T extends View> T findView(@IdRes int id){
        return (T) findViewById(id);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_convenient_banner, this, true);

        mViewPager = (ViewPager) findView(R.id.view_cb_vp);
        mIndicator = (LinearLayout) findView(R.id.view_cb_indicator);

        mViewPager.setAdapter(new BannerPagerAdapter());
        // Keeps the indicator in step with every page change, including the jump setData makes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                int curPage = mViewPager.getCurrentItem();
                setSelectedDotPos(curPage);
            }
        });

        ViewPagerHelper.replaceScroller(mViewPager);
    }

    private ImageView instanceDotView(boolean selected){
        ImageView view = new ImageView(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(6.0),
                DensityUtils.dp2px(6.0)
        );

        lp.leftMargin = DensityUtils.dp2px(5.0);
        lp.rightMargin = DensityUtils.dp2px(5.0);

        view.setLayoutParams(lp);

        if (selected){
            view.setImageResource(mSelectedId);
        }else {
            view.setImageResource(mUnselectedId);
        }

        return view;
    }

    /**
     * Rebuilds the indicator with the selected dot first, followed by count minus one unselected
     * dots. Counts of 0 and 1 both give a single dot.
     */
    private void setDotCount(int count){
        if (mSelectDotIv == null){
            mSelectDotIv = instanceDotView(true);
        }

        mIndicator.removeAllViews();

        if (count < 1){
            count = 1;
        }

        mIndicator.addView(mSelectDotIv);

        for (int i = 0; i < count - 1; i++){
            mIndicator.addView(instanceDotView(false));
        }
    }

    /**
     * Maps a pager position onto a dot index by modulo and reinserts the shared selected dot
     * there, shifting the unselected dots around it. For position 401 and three dots, the selected
     * dot lands at index 2.
     */
    private void setSelectedDotPos(int pos){
        int realPos = pos % mIndicator.getChildCount();

        mIndicator.removeView(mSelectDotIv);
        mIndicator.addView(mSelectDotIv, realPos);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept this gesture, so horizontal drags reach the pager even
        // inside a scrolling container.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // Pauses while touched and resumes on lift or cancel; resuming reuses a
                // still-pending chain if one exists.
                stopAutoRun();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoRun();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public ViewPager getViewPager(){
        return mViewPager;
    }

    /**
     * 设置数据
     */
    public void setData(List<T> list){
        // The check runs before anything else, so a failing call leaves the dots and pages as they
        // were.
        if (mSelectedId == 0 || mUnselectedId == 0){
            throw new RuntimeException("给个指示器图标呗");
        }

        // A null list counts as empty: one dot is shown and the adapter is cleared.
        setDotCount((list == null ? 0 : list.size()));
        ((BannerPagerAdapter)mViewPager.getAdapter()).setData(list);
    }

    /**
     * 设置选中的图片和未选中乖指示图片
     */
    public void setIndicator(@DrawableRes int selectedId, @DrawableRes int unselectedId) {
        this.mSelectedId = selectedId;
        this.mUnselectedId = unselectedId;
    }

    /**
     * 设置Item的点击事件
     */
    public void setItemEventListener(ItemEventListener listener) {
        ((BannerPagerAdapter)mViewPager.getAdapter()).setItemEventListener(listener);
    }

    /**
     * 设置Item视图创建器
     */
    public void setItemViewCreator(ItemViewCreator<T> creator) {
        ((BannerPagerAdapter)mViewPager.getAdapter()).setItemViewCreator(creator);
    }

    /**
     * Starts a new delayed chain only when the previous one has ended; calling again while a run
     * is pending just re-arms the flag.
     */
    public void startAutoRun() {
        mAutoRun = true;
        if (mAutoRunCompleteStop) {
            mAutoRunCompleteStop = false;
            autoRun();
        }
    }

    /**
     * The pending runnable is not cancelled; its next run sees the flag and ends the chain.
     */
    public void stopAutoRun() {
        mAutoRun = false;
    }

    /**
     * Keeps its own copy of the items and serves them by position modulo the list size, so a large
     * page count cycles through them.
     */
    public class BannerPagerAdapter<T> extends PagerAdapter {

        private final List<T> mDatas = new ArrayList<>();
        private ItemViewCreator mItemViewCreator;
        private ItemEventListener mItemEventListener;

        /**
         * Copies the items into its own list, so later changes to the caller's list do not reach
         * the pages. It then moves the pager to 401 modulo the count: with three items the pager
         * goes to page 401, showing item 401 % 3 = 2; with one item it goes to page 0.
         */
        private void setData(List<T> list){
            mDatas.clear();

            if (list != null) {
                mDatas.addAll(list);
            }

            notifyDataSetChanged();

            if (getCount() > 0) {
                getViewPager().setCurrentItem(401 % getCount());
            }
        }

        /**
         * Returns null for an empty list; otherwise wraps the position, so page 5 of a three-item
         * list shows item 2.
         */
        public T getItem(int pos){
            if (CollectionUtils2.isNullOrEmpty(mDatas)){
                return null;
            }
            return mDatas.get(pos % mDatas.size());
        }

        @Override
        public int getCount() {
            // Two or more items give Integer.MAX_VALUE pages, so swiping never reaches an end.
            // Zero or one item gives the real size and no looping.
            if (mDatas.size() > 1) {
                return Integer.MAX_VALUE;
            }

            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, hence the identity
            // check.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
            // live pages after setData.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured so the click listener reports the item this page was built for.
            final Object item = getItem(position);

            // Pages are built only through the creator, so it must be set before data is shown.
            if (mItemViewCreator != null) {
                View vItem = mItemViewCreator.onCreateView(item);
                vItem.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mItemEventListener != null) {
                            mItemEventListener.onClick(item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                container.addView(vItem);
                return vItem;
            }

            return null;
        }


        public void setItemViewCreator(ItemViewCreator<T> creator) {
            mItemViewCreator = creator;
        }

        public void setItemEventListener(ItemEventListener listener) {
            mItemEventListener = listener;
        }
    }

    public interface ItemViewCreator<T>{
        /**
         * 创建Item的View
         */
        View onCreateView(T data);
    }

    public interface ItemEventListener<T> {
        /**
         * Item被点击了
         */
        void onClick(T data);
    }
}
