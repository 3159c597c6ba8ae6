/*
 * Splits the category list into pages of PAGE_COLUMN by PAGE_ROW cells, each page a RecyclerView
 * grid with its own CateRecyclerViewAdapter. The row count is chosen from the screen height in the
 * constructor and stored in a static field, so every instance shares it. setData swaps the list,
 * and because getItemPosition returns POSITION_NONE, every existing page is rebuilt from the new
 * slice.
 */
package com.aldator.timiclient.accounting;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.utils.CommonUtils;

import java.util.List;

public class CatePagerAdapter extends PagerAdapter {
    private static final int PAGE_COLUMN = 6; //每页的列数
    private static int PAGE_ROW = 3;  //每页的行数

    private LayoutInflater mLayoutInflater;
    private AccountingActivity mContext;
    private ViewPager mViewPager;

    private List<CategoryLevel1Bean> mCateList;

    /**
     * 计算行数
     * 取屏幕高度除以两倍分类高度(72dp),结果不小于5时将其-1,以作为行数
     */
    public CatePagerAdapter(AccountingActivity context, ViewPager vp) {
        this.mContext = context;
        this.mViewPager = vp;
        mLayoutInflater = LayoutInflater.from(context);
        double dpHeight = 72.0;
        // For example, a 2400px screen where 72dp is 180px gives 2400 / 360 = 6 rows, reduced to
        // 5; a 1920px screen with 72dp at 216px gives 4, so the default of 3 stays.
        int row = CommonUtils.getScreenHeight() / (DensityUtils.dp2px(dpHeight) * 2);
        if (row >= 5) {
            row -= 1;
            PAGE_ROW = row;
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages; otherwise the count rounds up, so 40 items at 18 per
        // page give ceil(2.22) = 3.
        return (mCateList == null) ? 0 :
                ((int) Math.ceil(mCateList.size()/(PAGE_COLUMN*PAGE_ROW*1.0)));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView view = (RecyclerView) mLayoutInflater.inflate(R.layout.cate_page, container, false);
        view.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, PAGE_COLUMN);
        view.setLayoutManager(layoutManager);
        CateRecyclerViewAdapter cateAdapter = new CateRecyclerViewAdapter(mContext);
        view.setAdapter(cateAdapter);
        cateAdapter.setData(getDataOfOnePage(position));

        container.addView(view);
        return view;
    }

    /**
     * Both ends are clamped to the list size, so the last page of 40 items at 18 per page takes 36
     * to 40 instead of 36 to 54; the result is a subList view backed by mCateList, which must be
     * non-null.
     */
    public List<CategoryLevel1Bean> getDataOfOnePage(int pagePos) {
        int startIndex = pagePos * PAGE_COLUMN * PAGE_ROW;
        int endIndex = (pagePos + 1) * PAGE_COLUMN * PAGE_ROW;

        startIndex = (startIndex < 0) ? 0 : startIndex;
        startIndex = (startIndex > mCateList.size()) ? mCateList.size() : startIndex;
        endIndex = (endIndex < 0) ? 0 : endIndex;
        endIndex = (endIndex > mCateList.size()) ? mCateList.size() : endIndex;
        return mCateList.subList(startIndex, endIndex);
    }

    public void setData(List<CategoryLevel1Bean> data) {
        this.mCateList = data;
        notifyDataSetChanged();
    }
}
