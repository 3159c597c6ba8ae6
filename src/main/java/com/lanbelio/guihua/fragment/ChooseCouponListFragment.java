/*
 * Shows a list of coupons passed in through the fragment arguments and returns the one the user
 * taps to the calling activity. initData reads the list and an optional key, and an object
 * registered under that key may replace the default row renderer. It then fills and shows the
 * list, and onItemClick sends back the chosen coupon and finishes the screen. The list and key are
 * also written to saved state, and onViewStateRestored repeats the display setup when that state
 * carries a list.
 */
package com.lanbelio.guihua.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.fragment.GHIViewRecycleFragment;
import com.lanbelio.guihua.base.mvp.fragment.GHRecycleListFragment;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragmentitem.ChooseCouponItem;
import com.lanbelio.guihua.impl.ChooseCouponItemImpl;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class ChooseCouponListFragment extends GHRecycleListFragment implements GHIViewRecycleFragment {

    public ChooseCouponListFragment() {
    }

    /**
     * Coupons in display order; a row position indexes this list directly.
     */
    private ArrayList<MyCouponBeanApp> myCouponBeanAppList;

    public static final String COUPONSTAG="coupons";

    public static final String COUPONSKEYTAG="CouponsKeyTag";

    public String key;

    /**
     * Row renderer handed to the base list. It starts as ChooseCouponItem and may be replaced in
     * initData or onViewStateRestored.
     */
    public GHAdapterItem chooseCouponItem=new ChooseCouponItem();

    @Override
    public GHAdapterItem getGHAdapterItem() {
        return chooseCouponItem;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Arguments must be set and must hold an ArrayList under COUPONSTAG; the cast is
        // unchecked.
        myCouponBeanAppList=(ArrayList<MyCouponBeanApp>)getArguments().getSerializable(COUPONSTAG);

        key=getArguments().getString(COUPONSKEYTAG);

        // With no key, or an empty one, the default renderer stays. With a key, the looked-up
        // object is cast to ChooseCouponItemImpl, and its item is used only when it is not null.
        if(StringUtils.isNotEmpty(key)){
            ChooseCouponItemImpl chooseCouponItemImpl = (ChooseCouponItemImpl)GHSDKGlobalVariable.getInstance().getBaseImplForKey(key);

            if(chooseCouponItemImpl.showCouponItemForAdapterItem()!=null) {
                chooseCouponItem = chooseCouponItemImpl.showCouponItemForAdapterItem();
            }
        }

        getListView().setBackgroundColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKF5F5F5));

        setData(myCouponBeanAppList);

        showContent();

    }

    @Override
    public int fragmentEmptyLayout() {
        return R.layout.gh_fragment_coupon_empty;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Positions at or past the list size, such as the footer row, and coupons whose canUsed is
        // false do nothing. With two coupons, a tap at position 2 is ignored.
        if(position<myCouponBeanAppList.size()&&myCouponBeanAppList.get(position).canUsed)
        {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();

            bundle.putSerializable("coupontag",myCouponBeanAppList.get(position));

            intent.putExtras(bundle);

            // The caller reads result code 3 with the coupon stored under "coupontag".
            getActivity().setResult(3,intent);

            activityFinish();

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putSerializable(COUPONSTAG,myCouponBeanAppList);

        savedInstanceState.putString(COUPONSKEYTAG,key);

        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only when saved state exists and holds a coupon list. The renderer and background
        // are set again, and the list is refilled from the field.
        if(savedInstanceState!=null&&savedInstanceState.getSerializable(COUPONSTAG)!=null){
            key=savedInstanceState.getString(COUPONSKEYTAG);

            if(StringUtils.isNotEmpty(key)){
                ChooseCouponItemImpl chooseCouponItemImpl = (ChooseCouponItemImpl)GHSDKGlobalVariable.getInstance().getBaseImplForKey(key);

                if(chooseCouponItemImpl.showCouponItemForAdapterItem()!=null) {
                    chooseCouponItem = chooseCouponItemImpl.showCouponItemForAdapterItem();
                }
            }

            getListView().setBackgroundColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKF5F5F5));

            setData(myCouponBeanAppList);

            showContent();
        }
    }

    @Override
    public int getFooterLayout() {
        return R.layout.gh_itemfoot_coupon;
    }
}
