/*
 * Lists the user's bank cards as payment methods and reports the chosen card, or a newly added
 * one, to a PayMethodImpl. That object is looked up by a key taken from the arguments. initData
 * converts each BankCardBeanApp into a BankManagerItemBean for display and shows the list when at
 * least one card exists. In onItemClick, a tap just past the last card opens the add-card screen
 * with a callback that forwards the new card, and any other position picks that card. After a card
 * is reported the screen finishes.
 */
package com.lanbelio.guihua.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activity.AddBankCardActivity;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.fragment.GHRecycleListFragment;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.BankManagerItemBean;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragmentitem.BankManagerItem;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.impl.PayMethodImpl;
import com.lanbelio.guihua.other.ItemDivider;

import java.util.ArrayList;

public class PayMethodListFragment extends GHRecycleListFragment{
    public PayMethodListFragment() {
    }


    public static final String PAYMETHODTAG="payMethodState";

    /**
     * Argument key whose value is the lookup key for the PayMethodImpl.
     */
    public static final String PAYMETHODIMPLTAG="payMethodimplState";

    /**
     * Source cards in the same order as the displayed rows, so a row position indexes this list.
     */
    ArrayList<BankCardBeanApp> bankCardList;

    /**
     * May be null if nothing is registered under the key; each use below checks for that.
     */
    private PayMethodImpl payMethodImpl;

    private String linkMapkey;




    @Override
    public GHAdapterItem getGHAdapterItem() {
        // A new row renderer is created on every call.
        return new BankManagerItem();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getContentView().setBackgroundResource(R.color.GHSDKF5F5F5);
        getListView().addItemDecoration(new ItemDivider(getActivity(), R.drawable.gh_shape_line_gray_for_bank_list, ItemDivider.ShowState.noFooterAndHasHeader));
        getListView().setBackgroundResource(R.color.GHSDKF5F5F5);

        linkMapkey = getArguments().getString(PAYMETHODIMPLTAG);

        // The registered object is cast to PayMethodImpl, so any other type under that key throws
        // ClassCastException.
        payMethodImpl=(PayMethodImpl)GHSDKGlobalVariable.getInstance().getBaseImplForKey(linkMapkey);


        if(payMethodImpl!=null){

            bankCardList=payMethodImpl.getBankList();

            // With a null or empty list nothing is set, and showContent is not called here.
            if(bankCardList!=null&&bankCardList.size()>0){

                ArrayList<BankManagerItemBean> bankManagerItemBeens=new ArrayList<>();

                for (BankCardBeanApp bankCardBeanApp:bankCardList
                ) {
                    BankManagerItemBean bankManagerItemBean=new BankManagerItemBean();

                    bankManagerItemBean.bankName=bankCardBeanApp.bankName;

                    bankManagerItemBean.logoUrl=bankCardBeanApp.logoUrl;

                    // bankOrderLimit supplies the single-transaction limit and bankCardLimit
                    // supplies the daily limit.
                    bankManagerItemBean.bankSingleLimit=bankCardBeanApp.bankOrderLimit;

                    bankManagerItemBean.bankOnedayLimit=bankCardBeanApp.bankCardLimit;

                    // Only the last four characters are kept, e.g. "6222020200112233" gives
                    // "2233". A null number, or one of fewer than four characters, shows "0000".
                    if(bankCardBeanApp.bankCardNum!=null&&bankCardBeanApp.bankCardNum.length()>=4) {

                        bankManagerItemBean.bankNumber = bankCardBeanApp.bankCardNum.substring(bankCardBeanApp.bankCardNum.length() - 4);
                    }else{
                        bankManagerItemBean.bankNumber = "0000";

                    }

                    // Rows on this screen never show the edit control; the default badge follows
                    // the card's isDefault flag.
                    bankManagerItemBean.isShowEdit=false;

                    bankManagerItemBean.isShowDefault=bankCardBeanApp.isDefault;

                    // bgColor is a string Color.parseColor accepts, such as "#FF8800". A missing
                    // or malformed one leaves cardColor 0, the card's default colour.
                    try {
                        bankManagerItemBean.cardColor= Color.parseColor(bankCardBeanApp.bgColor);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    // The source bean is also kept on the row.
                    bankManagerItemBean.bankCardBeanApp=bankCardBeanApp;


                    bankManagerItemBeens.add(bankManagerItemBean);

                }

                setData(bankManagerItemBeens);
                showContent();
            }

        }
    }


    @Override
    public int getFooterLayout() {
        return R.layout.gh_itemfoot_pay_method;
    }


    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        L.i("zwcpostion"+position);
        // A position equal to the card count is the row after the last card. With three cards,
        // positions 0 to 2 pick a card and position 3 opens the add-card screen.
        if(bankCardList.size()==position){

            AddBankCardActivity.startAddBankCardActivity(new AddBankCardImpl() {
                @Override
                public void AddBankCardCallBack(BankCardBeanApp bankCardBeanApp) {

                    //有可能是空
                    if(payMethodImpl!=null) {
                        // true marks a card that was just added, unlike the false passed below for
                        // an existing card.
                        payMethodImpl.PayMethodCallBack(bankCardBeanApp,true);

                        activityFinish();
                    }
                }

                @Override
                public String getPartner() {

                   if(payMethodImpl==null){

                       return null;
                   }else {
                       return payMethodImpl.getPartner();
                   }
                }
            });

        }else{

            if(payMethodImpl!=null){

                BankCardBeanApp bankCardBeanApp=bankCardList.get(position);

                payMethodImpl.PayMethodCallBack(bankCardBeanApp,false);

                activityFinish();
            }

        }
    }
}
