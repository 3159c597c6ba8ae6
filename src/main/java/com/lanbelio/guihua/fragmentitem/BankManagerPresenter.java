/*
 * Loads the user's bank cards and turns them into BankManagerItemBean rows for a recycler
 * fragment. getBanksCardList, marked @Background, shows a loading dialog and calls the login HTTP
 * service with an empty parameter map. It maps each BankCardBean through BankCardBeanApp into a
 * row bean, hands the list to the view and closes the dialog in a finally block. The list is kept
 * in bankCardList, which onItemClick reads: a tap on the position just past the last card opens
 * AddBankCardActivity.
 */
package com.lanbelio.guihua.fragmentitem;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.guihua.account.fragment.LoadingDialogFragment;
import com.lanbelio.guihua.activity.AddBankCardActivity;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.fragment.GHIViewRecycleFragment;
import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.BankManagerItemBean;
import com.lanbelio.guihua.fragmentipresenter.BankManagerIPresenter;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.webservice.apibean.BankCardBean;
import com.lanbelio.guihua.webservice.apibean.BanksForUserApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import java.util.ArrayList;
import java.util.HashMap;

public class BankManagerPresenter extends GHPresenter<GHIViewRecycleFragment> implements BankManagerIPresenter {
    /**
     * Rows from the last successful load. It is null until then, and a null or unsuccessful
     * response leaves the previous list in place.
     */
    private ArrayList<BankManagerItemBean> bankCardList;
    /**
     * Created on the first showDialog and reused by every later call.
     */
    private LoadingDialogFragment loadingDialogFragment;

    @Background
    @Override
    public void getBanksCardList() {
        showDialog();
        // The request is sent with an empty parameter map.
        HashMap<String, String> hashMap = new HashMap();
        // There is no catch: an exception from the call still closes the dialog in finally and
        // then propagates to the caller.
        try {
            BanksForUserApiBean banksCardList = GHHttpHepler.getInstance().getHttpIServiceForLogin().getBanksCardList(hashMap);
            // A null response or success false skips the view update entirely, but the dialog is
            // still closed.
            if (banksCardList != null && banksCardList.success) {
                // The list is replaced before filling. With no data it stays empty and the view is
                // given the empty list, so it agrees with onItemClick.
                bankCardList = new ArrayList<>();
                if (banksCardList.data != null && banksCardList.data.size() > 0) {
                    BankCardBeanApp bankCardBeanApp;
                    BankManagerItemBean bankManagerItemBean;
                    for (BankCardBean bankCardBean : banksCardList.data) {
                        // Each card gets new bean objects, so rows never share state.
                        bankManagerItemBean = new BankManagerItemBean();
                        bankCardBeanApp = new BankCardBeanApp();
                        // setBankCard fills BankCardBeanApp from the API bean, and the name, logo,
                        // limits, card number and colour below are read from it.
                        bankCardBeanApp.setBankCard(bankCardBean);
                        bankManagerItemBean.bankCardBeanApp = bankCardBeanApp;
                        bankManagerItemBean.bankName = bankCardBeanApp.bankName;
                        bankManagerItemBean.logoUrl = bankCardBeanApp.logoUrl;
                        bankManagerItemBean.bankNumber = bankCardBean.card_number;
                        bankManagerItemBean.bankSingleLimit = bankCardBeanApp.bankOrderLimit;
                        bankManagerItemBean.bankOnedayLimit = bankCardBeanApp.bankCardLimit;
                        // Only the last four characters are kept, so "6222021234" becomes "1234".
                        // A null value or one of fewer than four characters shows "0000". This
                        // overwrites the card_number set above.
                        if (bankCardBeanApp.bankCardNum != null && bankCardBeanApp.bankCardNum.length() >= 4) {
                            bankManagerItemBean.bankNumber = bankCardBeanApp.bankCardNum.substring(bankCardBeanApp.bankCardNum.length() - 4);
                        } else {
                            bankManagerItemBean.bankNumber = "0000";
                        }
                        // Every loaded card shows the edit control and none shows the default
                        // marker.
                        bankManagerItemBean.isShowDefault = false;
                        bankManagerItemBean.isShowEdit = true;
                        // bgColor is a string Color.parseColor accepts, such as "#RRGGBB". A
                        // missing or malformed one leaves cardColor 0, the card's default colour.
                        try {
                            bankManagerItemBean.cardColor = Color.parseColor(bankCardBeanApp.bgColor);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // Rows keep the order of the response data.
                        bankCardList.add(bankManagerItemBean);

                    }
                }
                getView().setData(bankCardList);

            }
        } finally {
            closeDialog();
        }
    }

    /**
     * The same LoadingDialogFragment is shown on each call, through the presenter's fragment
     * manager with an empty tag.
     */
    private void showDialog() {
        if (loadingDialogFragment == null) {
            loadingDialogFragment = LoadingDialogFragment.newInstance();
        }
        loadingDialogFragment.show(getFManager(), "");
    }

    /**
     * Does nothing if showDialog never created the dialog.
     */
    private void closeDialog() {
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismiss();
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        L.i("zwcpostion" + position);
        // With 3 cards, only position 3, one past the last card, opens AddBankCardActivity, and
        // positions 0 to 2 do nothing here. Before the first successful load bankCardList is null,
        // so no tap does anything.
        if (bankCardList != null && bankCardList.size() == position) {
            AddBankCardActivity.startAddBankCardActivity(new AddBankCardImpl() {
                @Override
                public void AddBankCardCallBack(BankCardBeanApp bankCardBeanApp) {

                }
            });
        }
    }
}
