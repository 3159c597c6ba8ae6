/*
 * Adds storage for the product bean and help URL to PayOrRedeemSxbImpl, so that
 * PayOrRedeemSxbUtils can fill both before the screen reads them through the overridden getters.
 */
package com.lanbelio.guihua.impl;

import com.lanbelio.guihua.webservice.apibean.WalletProductBean;

/**
 * 省心宝购买和赎回界面回调，含活动的时候显示增加界面
 */
public abstract class GetProductPayOrRedeemSxbImpl extends PayOrRedeemSxbImpl {
    private WalletProductBean walletProductBean;
    private String helpUrl;

    @Override
    public WalletProductBean getWalletProductBean() {
        return walletProductBean;
    }

    public void setWalletProductBean(WalletProductBean walletProductBean) {
        this.walletProductBean = walletProductBean;
    }

    @Override
    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String url) {
        helpUrl = url;
    }
}
