/*
 * Screen for editing one category list, income or not, chosen by a boolean Intent extra that
 * invoke sets and onCreate reads. onCreate builds the views and puts an EditCateAdapter on a
 * vertical list. onResume reloads the ordered categories from BillRepository each time it runs, so
 * changes made in AddCateActivity appear on return. Clicks close the screen, open the add screen,
 * or toggle the adapter between its normal and sort layouts and relabel the sort button to match.
 */
package com.aldator.timiclient.editCategory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.addCategory.AddCateActivity;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.BaseActivity;

import app.content.BillRepository;
import app.network.SyncManager;
import app.ads.UserSession;

import java.util.List;

public class EditCateActivity extends BaseActivity implements View.OnClickListener{

    private static final String IS_INCOME = "IS_INCOME";

    private View mBackView;
    private RecyclerView mCateRv;
    private View mAddCateView;
    private TextView mSortSlideBtn;

    /**
     * Stays false when the launching Intent carries no IS_INCOME extra.
     */
    private boolean mIsIncome = false;

    private void bindData(){
        List<CategoryLevel1Bean> cateList;
        // The list is picked by the UserSession id from getId2 and by mIsIncome; setData then
        // decides whether to scroll to the end.
        cateList = BillRepository.getInstance().getOrderedCategories(UserSession.getInstance().getId2(), mIsIncome);

        ((EditCateAdapter) mCateRv.getAdapter()).setData(cateList, mIsIncome);
    }

    private void initCateRecyclerView(){
        mCateRv.setHasFixedSize(true);
        mCateRv.addItemDecoration(new EditCateDecoration());
        mCateRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter attaches its own ItemTouchHelper and touch listener to the RecyclerView it
        // is given, so it must receive the same view it is set on.
        mCateRv.setAdapter(new EditCateAdapter(this, mCateRv));
    }

    private void initView(){
        mBackView = $(R.id.iv_back);
        mCateRv = (RecyclerView) $(R.id.rv_cate);
        mAddCateView = $(R.id.tv_add_cate);
        mSortSlideBtn = (TextView) $(R.id.tv_sort_slide);
        mBackView.setOnClickListener(this);
        mSortSlideBtn.setOnClickListener(this);
        mAddCateView.setOnClickListener(this);

        // The SyncManager refresh of item types runs only for a logged-in user.
        if( UserSession.getInstance().isLoggedIn() )
            SyncManager.getInstance().refreshItemTypes();

        initCateRecyclerView();
    }

    public static void invoke(Activity activity, boolean isIncome) {
        Intent intent = new Intent(activity, EditCateActivity.class);
        intent.putExtra(IS_INCOME, isIncome);
        activity.startActivity(intent);
        // Pairs with the slide-out exit animation in finish.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300);
    }

    private void slideSortViews(){
        // slideSortViews returns the new sort state: true sets the done label, false sets the sort
        // label.
        if (((EditCateAdapter)mCateRv.getAdapter()).slideSortViews()){
            mSortSlideBtn.setText("完成");
        } else {
            mSortSlideBtn.setText("排序");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every call to finish plays the slide-out-to-right exit, including the one from the back
        // icon.
        overridePendingTransition(0, R.anim.out_to_right);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_cate:
                // Adding a category is ignored while the list is in sort mode.
                if (!((EditCateAdapter)mCateRv.getAdapter()).isSortModel()){
                    if( BillRepository.getInstance().setCategoryFlag(UserSession.getInstance().getId2(), mIsIncome)) {
                        AddCateActivity.invoke(this, mIsIncome);                        //添加自定义分类 已用完标签时 不给跳转
                    }else {
                        toast("图标已用完，快去整理下你的分类吧~");
                    }
                }
                break;
            case R.id.tv_sort_slide:
                ((EditCateAdapter)mCateRv.getAdapter()).setNewOpView(null, false);
                slideSortViews();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate, so the flag is set before any lifecycle work runs.
        mIsIncome = intent.getBooleanExtra(IS_INCOME, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cate);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list after a return from
        // AddCateActivity, and setData then scrolls to the last row.
        bindData();
    }
}
