/*
 * Asks the server for the value dates of a product code and gives one due date to the view.
 */
package com.lanbelio.guihua.activitypresenter;

import com.lanbelio.guihua.activityipresenter.ProductDescriptionIPresenter;
import com.lanbelio.guihua.activityiview.ProductDescriptionIView;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.webservice.apibean.ValueDateApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

/**
 * 产品详情: 按预计到期日向服务器查询实际到期日
 */
public class ProductDescripitionPresenter extends GHSDKPresenter<ProductDescriptionIView> implements ProductDescriptionIPresenter {

    @Background
    @Override
    public void getDueDate(String code) {
        ValueDateApiBean valueDate = GHHttpHepler.getInstance().getHttpIServiceForLogin().getValueDate(code);
        if (valueDate != null && valueDate.success && valueDate.data != null) {
            // Prefers actual_due_date and falls back to due_date. If actual is null and due is a
            // date, the due date is shown. Failed or empty replies update nothing.
            getView().setDueDate(valueDate.data.actual_due_date != null ? valueDate.data.actual_due_date : valueDate.data.due_date);
        }
    }
}
