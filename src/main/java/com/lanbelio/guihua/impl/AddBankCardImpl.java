/*
 * Base callback for an add-bank-card screen: subclasses must implement AddBankCardCallBack to
 * receive the card, and may override getPartner and getBankCard, which return null by default.
 */
package com.lanbelio.guihua.impl;

import com.lanbelio.guihua.bean.BankCardBeanApp;

public abstract class AddBankCardImpl implements BaseImpl {
    /**
     * 外部传入的参数合作方
     * @return
     */
    public String getPartner(){
        return null;
    }

    public abstract void AddBankCardCallBack(BankCardBeanApp bankCardApp);

    /**
     * 外部传入的参数银行卡信息，本界面内为暂存
     * @return
     */
    public BankCardBeanApp getBankCard(){
        return null;
    }
}
