/*
 * Fetches an order's contract HTML for a partner and order uid, then opens it in
 * WebForStringActivity with the order-details title. Nothing is shown when the request fails.
 */
package com.lanbelio.guihua.activitypresenter;

import android.os.Bundle;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activity.WebForStringActivity;
import com.lanbelio.guihua.activityipresenter.OrderDetailsIPresenter;
import com.lanbelio.guihua.base.mvp.GHIViewABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.webservice.apibean.HtmlBeanApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

/**
 * 订单详情: 取订单的合同 (HTML) 并打开
 */
public class OrderDetailsPresenter extends GHSDKPresenter<GHIViewABActivity> implements OrderDetailsIPresenter {

    @Background
    @Override
    public void getContract(String partner, String orderUid) {
        HtmlBeanApiBean html = GHHttpHepler.getInstance().getHttpIServiceForLogin().getContract(partner, orderUid);
        // A null reply, success=false or missing data end the call silently, with no error sent to
        // the view.
        if (html != null && html.success && html.data != null) {
            Bundle bundle = new Bundle();
            // The HTML goes in as a string extra, so the web screen renders it without loading a
            // URL.
            bundle.putString(WebForStringActivity.STR, html.data.contract);
            bundle.putString(WebForStringActivity.TITLE, GHHelper.getInstance().getString(R.string.gh_order_details));
            getView().intent2Activity(WebForStringActivity.class, bundle);
        }
    }
}
