/*
 * Base callback for a payment-method picker: subclasses supply the card list and receive the
 * chosen card and a flag through PayMethodCallBack. The optional getters for the held card, the
 * partner and the agreement return null by default.
 */
package com.lanbelio.guihua.impl;

import com.lanbelio.guihua.bean.AgreementBean;
import com.lanbelio.guihua.bean.BankCardBeanApp;

import java.util.ArrayList;

public abstract class PayMethodImpl implements BaseImpl {
    /**
     * 获取付款方式
     *
     * @return
     */
    public abstract ArrayList<BankCardBeanApp> getBankList();

    /**
     * 选择付款方式后，把相应被选中银行卡信息返回
     *
     * @param bankCard
     */
    public abstract void PayMethodCallBack(BankCardBeanApp bankCard, boolean isUseHoarderCard);

    /**
     * 外部传入的参数银行卡信息，本界面内为暂存
     *
     * @return
     */
    public BankCardBeanApp getBankCard() {
        return null;
    }

    /**
     * 外部传入的参数合作方
     *
     * @return
     */
    public String getPartner() {
        return null;
    }

    /**
     * 协议的参数信息
     */
    public AgreementBean getAgreement() {
        return null;
    }
}
