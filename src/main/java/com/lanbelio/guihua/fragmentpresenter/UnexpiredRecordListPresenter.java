/*
 * Pages through saving orders as UnexpiredRecordListPresenter does, with each request sending
 * "only_due" set to "True" so the service can filter the orders. Orders come in pages of 20 and
 * are wrapped in SaveRecordBean objects. The first order of each new month, compared with the
 * order before it, gets a true flag. setSavingOrdersData builds a fresh list from offset 0.
 * addSavingOrderData appends using the list size as offset, so a successful first load must come
 * first. An exception shows the error state and is thrown again. The error hooks switch the view
 * to error or network-error states.
 */
package com.lanbelio.guihua.fragmentpresenter;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityipresenter.BaseRecordListIPresenter;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;
import com.lanbelio.guihua.bean.SaveRecordBean;
import com.lanbelio.guihua.fragmentiview.BaseRecordListIView;
import com.lanbelio.guihua.utils.GHSDKStringUtils;
import com.lanbelio.guihua.webservice.apibean.SavingOrderBean;
import com.lanbelio.guihua.webservice.apibean.SavingOrdersApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import java.util.ArrayList;
import java.util.HashMap;

public class UnexpiredRecordListPresenter extends GHPresenter<BaseRecordListIView> implements BaseRecordListIPresenter {

    /**
     * 存储记录列表数据存储
     * */
    ArrayList<SaveRecordBean> saveRecordList;

    int position = 0;


    @Override
    @Background
    public void setSavingOrdersData() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("offset", "0");
            map.put("count", "20");
            // Sent on the first page and on later pages alike, so every page asks for the same
            // filtered set.
            map.put("only_due", "True");
            SavingOrdersApiBean savingOrdersApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getSavingOrder(map);
            // 显示内容
            getView().showContent();

            if (savingOrdersApiBean != null && savingOrdersApiBean.success && savingOrdersApiBean.data.size() > 0) {
                // A new list replaces the old one, so reloading starts the paging and month
                // grouping again.
                saveRecordList = new ArrayList();
                // -1 is outside the 0 to 11 range of getMonth, so the first order always gets a
                // true flag.
                int theMonth = -1;
                for (SavingOrderBean savingOrderBean : savingOrdersApiBean.data) {
                    SaveRecordBean saveRecordBean = new SaveRecordBean();
                    // Only the month is compared. Example: orders from months 7, 6 and 6 get the
                    // flags true, true and false.
                    int thisMonth = GHSDKStringUtils.getDateForISO8601(savingOrderBean.created_at).getMonth();
                    if (thisMonth != theMonth) {
                        saveRecordBean.setSavingOrderBean(savingOrderBean, true);
                        theMonth = thisMonth;
                    } else {
                        saveRecordBean.setSavingOrderBean(savingOrderBean, false);
                    }
                    saveRecordList.add(saveRecordBean);
                }

                getView().setData(saveRecordList);
            } else {
                getView().showEmpty();
            }
        } catch (Exception e) {
            getView().showError();
            // The error state is shown before the exception goes on to the caller.
            throw e;
        }
    }

    @Override
    @Background
    public void addSavingOrderData() {
        try {
            final HashMap<String, String> map = new HashMap<>();
            //设置offset的数值
            map.put("offset", "" + saveRecordList.size());
            map.put("count", "20");
            // 设置过期
            map.put("only_due", "True");
            //获取数据
            final SavingOrdersApiBean savingOrdersApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getSavingOrder(map);

            if (savingOrdersApiBean != null && savingOrdersApiBean.success && savingOrdersApiBean.data.size() > 0) {
                int theMonth = 0;
                if (saveRecordList.size() != 0) {
                    // The flag for the first new order depends on the month of the last loaded
                    // record. Example: last record in month 2 and a new page in months 2 and 1
                    // gives the flags false and true.
                    theMonth = GHSDKStringUtils.getDateForISO8601(saveRecordList.get(saveRecordList.size() - 1).created_at).getMonth();
                }

                for (SavingOrderBean savingOrderBean : savingOrdersApiBean.data) {
                    SaveRecordBean saveRecordBean = new SaveRecordBean();

                    int thisMonth = GHSDKStringUtils.getDateForISO8601(savingOrderBean.created_at).getMonth();

                    if (thisMonth != theMonth) {

                        saveRecordBean.setSavingOrderBean(savingOrderBean, true);
                        theMonth = thisMonth;

                    } else {
                        saveRecordBean.setSavingOrderBean(savingOrderBean, false);
                    }

                    saveRecordList.add(saveRecordBean);
                }
                // 显示内容
                getView().showContent();
                // 添加新数据到列表
                getView().setData(saveRecordList);
            } else {
                // 提示已经到底
                GHToast.show(GHHelper.getInstance().getString(R.string.gh_isbottom));
                // When no more orders come back, a toast says the list has reached the bottom and
                // the refresh indicator stops.
                getView().setRefreshing(false);
            }
        } catch (Exception e) {
            getView().showError();
            throw e;
        }
    }

    @Override
    public void errorHttp(GHError error) {
        super.errorHttp(error);
        // After the base handling, an HTTP error puts the list in its error state.
        getView().showError();
    }

    @Override
    public void errorNetWork() {
        super.errorNetWork();
        // After the base handling, a network failure shows the network-error state.
        getView().showNetError();
    }
}
