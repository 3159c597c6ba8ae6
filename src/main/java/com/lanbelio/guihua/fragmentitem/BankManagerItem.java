/*
 * Renders one bank card row from a BankManagerItemBean. init binds the views through ButterKnife,
 * and bindData fills them and keeps the bean. edit, the click handler of the edit view, opens
 * AddBankCardActivity with that bean's card. Each limit is shortened to units of ten thousand or a
 * thousand when it divides evenly, and is shown in yuan otherwise.
 */
package com.lanbelio.guihua.fragmentitem;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activity.AddBankCardActivity;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.BankManagerItemBean;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import org.apache.commons.lang.StringUtils;

public class BankManagerItem extends GHAdapterItem<BankManagerItemBean> {

    ImageView ivBankLogo;
    TextView rvEdit;
    ImageView ivIsdefault;
    TextView tvBankName;
    TextView tvBankContent;
    TextView tvBankNumberContent;
    CardView cvBankCard;
    /**
     * Bean from the last bindData call; edit reads it, so a click acts on the card currently shown
     * in this row.
     */
    private BankManagerItemBean bankManagerItemBean;


    @Override
    public int getItemLayout() {
        return R.layout.gh_item_bank;
    }

    @Override
    public void init(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(BankManagerItemBean bankManagerItemBean, int position) {
        this.bankManagerItemBean = bankManagerItemBean;
        // No load is started for an empty URL; a pending load is cancelled and ivBankLogo is
        // cleared instead.
        if (StringUtils.isNotEmpty(bankManagerItemBean.logoUrl)) {
            GHHelper.getPicassoHelper().load(bankManagerItemBean.logoUrl).into(ivBankLogo);
        } else {
            GHHelper.getPicassoHelper().cancelRequest(ivBankLogo);
            ivBankLogo.setImageDrawable(null);
        }
        // Each flag sets the visibility both ways, so the row never keeps a state from an earlier
        // bind.
        if (bankManagerItemBean.isShowEdit) {
            rvEdit.setVisibility(View.VISIBLE);
        } else {
            rvEdit.setVisibility(View.GONE);
        }

        if (bankManagerItemBean.isShowDefault) {
            ivIsdefault.setVisibility(View.VISIBLE);
        } else {
            ivIsdefault.setVisibility(View.GONE);
        }
        tvBankName.setText(bankManagerItemBean.bankName);
        // 50000 divides by 10000, so 5.0 is formatted by DecimalNumberParse with 0 and gh_wan is
        // appended. 3000 divides by 1000 only, so gh_qian is used. 2500 matches neither and shows
        // as 2500 plus gh_yuan, as does 0, which fails both size checks.
        String singleLimit = "";
        if (bankManagerItemBean.bankSingleLimit >= 10000 && bankManagerItemBean.bankSingleLimit % 10000 == 0) {
            singleLimit = GHSDKStringUtils.DecimalNumberParse((bankManagerItemBean.bankSingleLimit / 10000.0) + "", 0) + GHHelper.getInstance().getString(R.string.gh_wan);
        } else if (bankManagerItemBean.bankSingleLimit >= 1000 && bankManagerItemBean.bankSingleLimit % 1000 == 0) {
            singleLimit = GHSDKStringUtils.DecimalNumberParse((bankManagerItemBean.bankSingleLimit / 1000.0) + "", 0) + GHHelper.getInstance().getString(R.string.gh_qian);
        } else {
            singleLimit = bankManagerItemBean.bankSingleLimit + GHHelper.getInstance().getString(R.string.gh_yuan);
        }

        // The daily limit uses the same three-way rule: 20000 takes gh_wan, 4000 takes gh_qian and
        // 1500 takes gh_yuan.
        String onedayLimt = "";
        if (bankManagerItemBean.bankOnedayLimit >= 10000 && bankManagerItemBean.bankOnedayLimit % 10000 == 0) {
            onedayLimt = GHSDKStringUtils.DecimalNumberParse((bankManagerItemBean.bankOnedayLimit / 10000.0) + "", 0) + GHHelper.getInstance().getString(R.string.gh_wan);
        } else if (bankManagerItemBean.bankOnedayLimit >= 1000 && bankManagerItemBean.bankOnedayLimit % 1000 == 0) {
            onedayLimt = GHSDKStringUtils.DecimalNumberParse((bankManagerItemBean.bankOnedayLimit / 1000.0) + "", 0) + GHHelper.getInstance().getString(R.string.gh_qian);
        } else {
            onedayLimt = bankManagerItemBean.bankOnedayLimit + GHHelper.getInstance().getString(R.string.gh_yuan);
        }


        // gh_bank_limit_all takes the single-payment limit as its first argument and the daily
        // limit as its second.
        String limit = String.format(GHHelper.getInstance().getString(R.string.gh_bank_limit_all), singleLimit, onedayLimt);
        tvBankContent.setText(limit);
        tvBankNumberContent.setText(bankManagerItemBean.bankNumber);
        // cardColor 0 means no colour was parsed in BankManagerPresenter, and the card background
        // is then left as it is. A parsed fully transparent black also equals 0 and is skipped the
        // same way.
        if(bankManagerItemBean.cardColor != 0){
            cvBankCard.setCardBackgroundColor(bankManagerItemBean.cardColor);
        }
    }

    /**
     * Opens AddBankCardActivity for this row's card. getBankCard hands over the card of the bean
     * from the last bindData, read at the time the activity asks for it.
     */
    public void edit(View view) {
        AddBankCardActivity.startAddBankCardActivity(new AddBankCardImpl() {
            @Override
            public BankCardBeanApp getBankCard() {
                return bankManagerItemBean.bankCardBeanApp;
            }

            @Override
            public void AddBankCardCallBack(BankCardBeanApp bankCardBeanApp) {

            }
        });
    }
}
