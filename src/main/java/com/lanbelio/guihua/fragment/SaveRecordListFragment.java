/*
 * Shows a pull-to-refresh list of saving records loaded by SaveRecordListPresenter, which the
 * Presenter annotation attaches. initData picks an optional SaveRecordImpl from the arguments,
 * styles the list and its three-column header, shows the loading state and asks the presenter for
 * data. Pulling from the top reloads, pulling the other way asks for more, and the reload buttons
 * wired in SaveRecordListFragment_ViewBinding start a fresh load.
 */
package com.lanbelio.guihua.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityipresenter.BaseRecordListIPresenter;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.fragment.GHPullDownRecycleFragment;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragmentitem.SaveRecordItem;
import com.lanbelio.guihua.fragmentiview.BaseRecordListIView;
import com.lanbelio.guihua.fragmentpresenter.SaveRecordListPresenter;
import com.lanbelio.guihua.impl.SaveRecordImpl;
import com.lanbelio.guihua.other.ItemDivider;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@Presenter(SaveRecordListPresenter.class)
public class SaveRecordListFragment extends GHPullDownRecycleFragment<BaseRecordListIPresenter> implements BaseRecordListIView{

    /**
     * tvLeft, tvCenter and tvRight are the three header cells, looked up from the header view in
     * initData.
     */
    TextView tvLeft;

    TextView tvCenter;

    TextView tvRight;


    /**
     * Optional customisation. If it is set before initData it is kept; otherwise it is read from
     * the arguments.
     */
    protected SaveRecordImpl saveRecordImpl;

    public static final String IMPLKEY="implKey";


    public SaveRecordListFragment() {
    }


    @Override
    public GHAdapterItem getGHAdapterItem() {
        // Falls back to the default SaveRecordItem when no impl is set or the impl offers no item.
        if(saveRecordImpl==null||saveRecordImpl.getSaveRecordItem()==null){
            return new SaveRecordItem();
        }
        return saveRecordImpl.getSaveRecordItem() ;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The lookup runs only when no impl is set and the arguments carry IMPLKEY. The result is
        // cast to SaveRecordImpl and may be null.
        if(saveRecordImpl==null&&getArguments()!=null&&getArguments().containsKey(IMPLKEY)){

            String key= getArguments().getString(IMPLKEY);

            saveRecordImpl = (SaveRecordImpl)GHSDKGlobalVariable.getInstance().getBaseImplForKey(key);


        }
        getContentView().setBackgroundResource(R.color.GHSDKF5F5F5);

        getListView().addItemDecoration(new ItemDivider(getActivity(), R.drawable.gh_shape_line_gray_for_record_list, ItemDivider.ShowState.noFooter,GHHelper.getInstance().getResources().getColor(R.color.GHSDKFFFFFF),(int)GHHelper.getInstance().getResources().getDimension(R.dimen.gh_dimen_15)));
        getListView().setBackgroundResource(R.color.GHSDKF5F5F5);

        tvLeft=(TextView)getHeaderView().findViewById(R.id.tv_left);

        tvCenter=(TextView)getHeaderView().findViewById(R.id.tv_center);

        tvRight=(TextView)getHeaderView().findViewById(R.id.tv_right);

        // The loading state is shown before the request, so it is already visible when the
        // presenter answers.
        showLoading();

        getPresenter().setSavingOrdersData();

        tvLeft.setTextColor(getResources().getColor(R.color.GHSDK9B9B9B));

        tvCenter.setTextColor(getResources().getColor(R.color.GHSDK9B9B9B));

        tvRight.setTextColor(getResources().getColor(R.color.GHSDK9B9B9B));

        // setTextSize with a plain float uses scaled pixels, so the header text is 12sp.
        tvLeft.setTextSize(12);

        tvCenter.setTextSize(12);

        tvRight.setTextSize(12);


        tvLeft.setText(getString(R.string.gh_save_money_unit));

        tvCenter.setText(getString(R.string.gh_transaction_date));

        tvRight.setText(getString(R.string.gh_state));

    }


    @Override
    public int fragmentEmptyLayout() {
        return R.layout.gh_fragment_save_transation_record_empty;
    }
    @Override
    public int fragmentNetErrorLayout() {
        return R.layout.gh_status_network_error;
    }

    @Override
    public int fragmentErrorLayout() {
        return R.layout.gh_status_server_error;
    }
    @Override
    public int getHeaderLayout() {
        return R.layout.gh_itemhead_three_row;
    }


    /**
     * Click target for both reload buttons; it repeats the initial load, showing the loading state
     * first.
     */
    public void reLoad(View view){

        showLoading();

        getPresenter().setSavingOrdersData();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP reloads through setSavingOrdersData; any other direction appends more records with
        // addSavingOrderData.
        if (direction == SwipyRefreshLayoutDirection.TOP) {

            getPresenter().setSavingOrdersData();

        } else {

            getPresenter().addSavingOrderData();

        }

    }

}
