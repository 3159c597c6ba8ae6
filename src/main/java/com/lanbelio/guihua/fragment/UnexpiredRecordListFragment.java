/*
 * Shows a pull-to-refresh list of records under a three-column header, with rows loaded by the
 * presenter named in @Presenter. initData reads an optional key from the fragment arguments and
 * looks up a SaveRecordImpl in the global registry. It then styles the list and header, shows the
 * loading state and asks the presenter for the first page. getGHAdapterItem lets that
 * SaveRecordImpl supply its own row item. A pull at the top reloads from the start, a pull at the
 * bottom asks for more, and reLoad, bound to the retry buttons of both error layouts, repeats the
 * first load.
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
import com.lanbelio.guihua.fragmentitem.UnexpiredRecordItem;
import com.lanbelio.guihua.fragmentiview.BaseRecordListIView;
import com.lanbelio.guihua.fragmentpresenter.UnexpiredRecordListPresenter;
import com.lanbelio.guihua.impl.SaveRecordImpl;
import com.lanbelio.guihua.other.ItemDivider;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@Presenter(UnexpiredRecordListPresenter.class)
public class UnexpiredRecordListFragment extends GHPullDownRecycleFragment<BaseRecordListIPresenter> implements BaseRecordListIView {

    /**
     * Argument name under which the caller stores the registry key of the SaveRecordImpl this
     * fragment should use.
     */
    public static final String IMPLKEY = "implKey";
    TextView tvLeft;
    TextView tvCenter;
    TextView tvRight;
    /**
     * Looked up in initData; it stays null when the fragment has no arguments, and
     * getGHAdapterItem then falls back to the stock row item.
     */
    protected SaveRecordImpl saveRecordImpl;

    @Override
    public GHAdapterItem getGHAdapterItem() {
        // The stock UnexpiredRecordItem is used when saveRecordImpl is null or its
        // getUnexpiredRecordItem() returns null.
        if(saveRecordImpl != null && saveRecordImpl.getUnexpiredRecordItem() != null){
            return saveRecordImpl.getUnexpiredRecordItem();
        }else{
            return new UnexpiredRecordItem();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (getArguments() != null) {
            String key = getArguments().getString(IMPLKEY);
            // The cast throws ClassCastException if the object registered under the key is not a
            // SaveRecordImpl.
            saveRecordImpl = (SaveRecordImpl) GHSDKGlobalVariable.getInstance().getBaseImplForKey(key);
        }
        getContentView().setBackgroundResource(R.color.GHSDKF5F5F5);
        getListView().addItemDecoration(new ItemDivider(getActivity(), R.drawable.gh_shape_line_gray_for_record_list, ItemDivider.ShowState.noFooter, GHHelper.getInstance().getResources().getColor(R.color.GHSDKFFFFFF), (int) GHHelper.getInstance().getResources().getDimension(R.dimen.gh_dimen_15)));
        getListView().setBackgroundResource(R.color.GHSDKF5F5F5);
        // The header comes from getHeaderLayout, so that layout must contain tv_left, tv_center
        // and tv_right, or findViewById returns null and the styling calls below throw
        // NullPointerException.
        tvLeft = (TextView) getHeaderView().findViewById(R.id.tv_left);
        tvCenter = (TextView) getHeaderView().findViewById(R.id.tv_center);
        tvRight = (TextView) getHeaderView().findViewById(R.id.tv_right);
        // showLoading comes before the first request, the same order reLoad uses.
        showLoading();
        getPresenter().setSavingOrdersData();
        tvLeft.setTextColor(getResources().getColor(R.color.GHSDK9B9B9B));
        tvCenter.setTextColor(getResources().getColor(R.color.GHSDK9B9B9B));
        tvRight.setTextColor(getResources().getColor(R.color.GHSDK9B9B9B));
        // setTextSize(float) takes scaled-pixel units, so 12 follows the user's font-size setting.
        tvLeft.setTextSize(12);
        tvCenter.setTextSize(12);
        tvRight.setTextSize(12);


        tvLeft.setText(getString(R.string.gh_save_money_unit));
        tvCenter.setText(getString(R.string.gh_to_date));
        tvRight.setText(getString(R.string.gh_year_return));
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
     * Retry handler for the server-error and network-error layouts. It puts the fragment back into
     * the loading state and requests the first page again, as initData does.
     */
    public void reLoad(View view) {
        showLoading();
        getPresenter().setSavingOrdersData();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP means the list was pulled down at its top, so it reloads from the first page. Any
        // other direction appends the next page through addSavingOrderData.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getPresenter().setSavingOrdersData();
        } else {
            getPresenter().addSavingOrderData();
        }
    }


}
