/*
 * Builds the paid-service screen: a membership row at the top, then the flattened welfare groups,
 * all held in one PaidWelfaresAdapter. onCreate first fills the list from two cached JSON strings
 * in UserPrefs. It then requests the welfare groups and, only after a successful reply, the
 * membership products, so the products row is inserted above whichever welfare list that request
 * left in place. Each reply rewrites its cache for the next start. Product replies also update
 * purchase values in UserSession and mProduct, which the title's right button reads; login and
 * payment events rerun the product request.
 */
package com.aldator.timiclient.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseStoreProducts;
import com.aldator.timiclient.network.model.ResponseStoreWelfares;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.TitleView;

import app.common.stats.EventReporter;
import app.network.TimiApiClient;
import app.net.callback.EmptyResultSubscriber;
import app.event.PayEvent;
import app.content.UserPrefs;
import app.ads.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PaidServiceActivity extends BaseActivity {

    /**
     * Assigned by PaidServiceActivity_ViewBinding when ButterKnife.bind runs, which is why the
     * field is public.
     */
    @BindView(R.id.view_title)
    public TitleView mTitleView;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;

    /**
     * Created in initView before any request starts; cached loads and every reply write into its
     * data list, and row 0 holds the membership entry once products are known.
     */
    private PaidWelfaresAdapter mAdapter;
    /**
     * Last purchased product with product_id 1; it stays null until such a product arrives, and
     * until then the title's right button does nothing for a logged-in user.
     */
    private ResponseStoreProducts mProduct;

    public static void invoke(Context context) {
        Intent intent = new Intent(context, PaidServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_service);
        ButterKnife.bind(this);

        // initView creates mAdapter and shows cached data, so it must run before getWelfaresList,
        // whose reply writes into mAdapter.
        initView();
        getWelfaresList();
    }

    /**
     * Flattens the grouped welfare list. Each group becomes a header entry holding only title,
     * desc and link, then one entry per ProductInfo carrying the group's type and, as its welfare
     * id, the info's id. Example: groups with 3 and 1 items give 6 entries. Header entries have a
     * null item.
     */
    private List<ResponseStoreWelfares> covertData(List<ResponseStoreWelfares> datas) {
        List<ResponseStoreWelfares> list = new ArrayList<>();
        for (ResponseStoreWelfares data : datas) {
            ResponseStoreWelfares header = new ResponseStoreWelfares();
            header.title = data.title;
            header.desc = data.desc;
            header.link = data.link;
            list.add(header);

            for (ResponseStoreWelfares.ProductInfo info : data.list) {
                ResponseStoreWelfares item = new ResponseStoreWelfares();
                item.item = info;
                item.type = data.type;
                item.welfare_id = info.id;
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 付费会员商品
     */
    private void getStoreProducts(final boolean init) {
        // init tells the reply whether the adapter was just refilled with fresh welfares (true, so
        // row 0 cannot hold an old membership row) or may still hold one from the cache or an
        // earlier call (false).
        TimiApiClient.getInstance().getStoreProducts(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseStoreProducts>() {
            @Override
            public void onSuccess(ResponseStoreProducts mLastProduct) {
                // A missing or empty reply returns here, leaving the session values, the list and
                // the product cache unchanged.
                if (mLastProduct == null || mLastProduct.data == null || mLastProduct.data.size()<= 0) {
                    return;
                }
                for (ResponseStoreProducts data : mLastProduct.data) {
                    if(data.is_purchased()) {
                        // A purchased product is active when expire_time is later than
                        // TimiApplication.serverTime, or when it is 0, which PaidVipAdapter shows
                        // as a lifetime card. Example: expire_time 0 gives true; a non-zero
                        // expire_time below serverTime gives false.
                        boolean activite = data.expire_time > TimiApplication.serverTime || data.expire_time == 0 && data.is_purchased();
                        // Products not purchased, and ids other than 1, 2 and 3, write nothing, so
                        // earlier values for them stay as they were.
                        if (data.product_id == 1) {
                            mProduct = data;
                            UserSession.getInstance().setAdBlockEnabled(activite);
                        } else if(data.product_id == 2) {
                            UserSession.getInstance().setSortOrder(activite ? 1 : 0);
                            UserSession.getInstance().setCurrentBookId(data.expire_time);
                        } else if(data.product_id == 3) {
                            UserSession.getInstance().setUnreadMsgCount(activite ? 1 : 0);
                            UserSession.getInstance().setImportState(data.expire_time);
                        }
                    }
                }
                // The membership row carries the whole product list for the nested adapter; item
                // is an empty ProductInfo so the activity's R.id.item click handler finds a
                // non-null item on this row.
                ResponseStoreWelfares vipStore = new ResponseStoreWelfares();
                vipStore.item = new ResponseStoreWelfares.ProductInfo();
                vipStore.type = "vip";
                vipStore.products = mLastProduct.data;

                if (mAdapter.getData() == null) {
                    List<ResponseStoreWelfares> list = new ArrayList<>();
                    list.add(vipStore);
                    mAdapter.setNewData(list);
                } else {
                    // With init false, row 0 is removed only when it is the membership row from an
                    // earlier call, before the fresh one is inserted.
                    if (!init && !mAdapter.getData().isEmpty() && "vip".equals(mAdapter.getData().get(0).type)) {
                        mAdapter.getData().remove(0);
                    }
                    mAdapter.getData().add(0, vipStore);
                    mAdapter.notifyDataSetChanged();
                }
                // Saved raw so initData can rebuild the membership row from it on the next start.
                UserPrefs.getInstance().setGlobalString("store_product_list", JSON.toJSONString(mLastProduct.data));
            }

        });
    }

    private void getWelfaresList() {
        TimiApiClient.getInstance().getStoreWelfares(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseStoreWelfares>() {
            @Override
            public void onSuccess(ResponseStoreWelfares result) {
                // Only a non-empty reply replaces the list and the cache; an empty one keeps what
                // initData loaded.
                if (result.data != null && result.data.size() > 0) {
                    // The grouped form is serialized before flattening because initData passes the
                    // cache through covertData again.
                    String listCache = JSON.toJSONString(result.data);
                    List<ResponseStoreWelfares> datas = covertData(result.data);
                    result.data = datas;
                    setWelfaresData(datas);
                    UserPrefs.getInstance().setGlobalString("welfare_list_new", listCache);
                }
                // True only when setWelfaresData just replaced the adapter's list, so there is no
                // membership row at row 0 to remove.
                getStoreProducts(result.data != null && result.data.size() > 0);
            }

        });
    }

    /**
     * Shows the saved lists before any reply arrives, building the same shape getStoreProducts
     * does: flattened welfares with the saved products as a membership row at index 0. A parse
     * exception skips setNewData, leaving the adapter with the data it was created with.
     */
    private void initData() {
        try {
            String listCache4Product = UserPrefs.getInstance().getStringByKey("store_product_list");
            String listCache = UserPrefs.getInstance().getStringByKey("welfare_list_new");
            List<ResponseStoreWelfares> list = new ArrayList<>();
            if (!TextUtils.isEmpty(listCache)) {
                List<ResponseStoreWelfares> datas = JSON.parseArray(listCache, ResponseStoreWelfares.class);
                list = covertData(datas);
            }
            if (!TextUtils.isEmpty(listCache4Product)) {
                List<ResponseStoreProducts> products = JSON.parseArray(listCache4Product, ResponseStoreProducts.class);
                ResponseStoreWelfares vipStore = new ResponseStoreWelfares();
                vipStore.item = new ResponseStoreWelfares.ProductInfo();
                vipStore.type = "vip";
                vipStore.products = products;
                list.add(0, vipStore);
            }
            mAdapter.setNewData(list);
        } catch (Exception e) {

        }
    }

    private void initView() {
        mAdapter = new PaidWelfaresAdapter(null);
        recyclerview.setAdapter(mAdapter);
        recyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ResponseStoreWelfares data = (ResponseStoreWelfares) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.item:
                        // Clearing the mark affects only the current list; setWelfaresData has
                        // already stored the highest id, so this entry is not marked again on the
                        // next load.
                        data.isNewer = false;
                        adapter.notifyDataSetChanged();
                        TimiRouter.openUrl(PaidServiceActivity.this, data.item.link);
                        EventReporter.reportStoreServiceWelfare(PaidServiceActivity.this, data.item.id + "", data.item.title, data.item.link);
                        break;
                    case R.id.tv_group_more:
                        TimiRouter.openUrl(PaidServiceActivity.this, data.link);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResponseStoreWelfares data = (ResponseStoreWelfares) adapter.getItem(position);
            }
        });
        // Logged-out users go to LoginActivity with action 5; logged-in users open
        // PaidRecordActivity for mProduct's id once a purchased product 1 has arrived.
        mTitleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.invokeWithAction(PaidServiceActivity.this, 5);
                    return;
                }

                if (mProduct != null) {
                    PaidRecordActivity.invoke(PaidServiceActivity.this, mProduct.product_id);
                }
            }
        });
        initData();
    }


    /**
     * Marks entries whose welfare_id is above the highest id stored for this user under a key
     * built from getId2(), then stores the new highest. Example: stored 10 and entries 8, 12 and
     * 15 mark 12 and 15 and save 15, so reloading the same list marks none.
     */
    private void setWelfaresData(List<ResponseStoreWelfares> result) {
        String key = String.format("last_welfare_%s", UserSession.getInstance().getId2());
        int lastWelfareId = UserPrefs.getInstance().getGlobalInt(key);
        int currWelfareId = lastWelfareId;
        for (ResponseStoreWelfares data : result) {
            if (data.welfare_id > lastWelfareId) {
                data.isNewer = true;
            }
            if (data.welfare_id > currWelfareId) {
                currWelfareId = data.welfare_id;
            }
        }
        mAdapter.setNewData(result);
        UserPrefs.getInstance().setGlobalInt(key, currWelfareId);

    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Both events refetch products with init false, which replaces the existing membership row and
     * refreshes the UserSession values.
     */
    public void onEvent(EventType eventType) {
        if (eventType == EventType.login_success) {
            Log.i("DDDD","onEvent："+eventType.name());
            getStoreProducts(false);
        } else if(eventType == EventType.pay_success_back) {
            Log.i("DDDD","onEvent："+eventType.name());
            getStoreProducts(false);
        }
    }

    public void onEvent(PayEvent payEvent) {
        // Only a PayEvent with result 1 refreshes; null events and other results are ignored.
        if (payEvent != null && payEvent.result == 1) {
            getStoreProducts(false);
        }
    }
}
