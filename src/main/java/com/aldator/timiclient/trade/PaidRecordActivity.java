/*
 * Lists the user's store purchase records. onCreate binds the views, attaches a PaidRecordAdapter
 * that starts empty, then requests the current user's orders and hands the result to the adapter.
 * The empty-state text appears when the response carries no records.
 */
package com.aldator.timiclient.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseStoreRecord;
import com.aldator.timiclient.ui.BaseActivity;

import app.ads.UserSession;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

public class PaidRecordActivity extends BaseActivity {

    public static final String PARAM = "PARAM";

    private PaidRecordAdapter adapter;
    @BindView(R.id.tv_empty)
    public TextView tv_empty;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    private int mProductid;

    private void getOrders(){
        TimiApiClient.getInstance().getStoreOrders(UserSession.getInstance().getId2(),0).subscribe(new EmptyResultSubscriber<ResponseStoreRecord>() {
            @Override
            public void onSuccess(ResponseStoreRecord responseStoreRecord) {
                adapter.setNewData(responseStoreRecord.data);
                // setNewData runs before this check, so a null list also reaches the adapter;
                // tv_empty is only ever made visible here, never hidden again.
                if(responseStoreRecord.data == null || responseStoreRecord.data.isEmpty()){
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        adapter = new PaidRecordAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    public static void invoke(Context context, int productId){
        Intent intent = new Intent(context, PaidRecordActivity.class);
        intent.putExtra(PARAM, productId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_record);
        // Without the extra, the product id defaults to 0.
        mProductid = getIntent().getIntExtra(PARAM, 0);
        ButterKnife.bind(this);
        // initView must come before getOrders because the success callback writes into adapter.
        initView();
        getOrders();
    }
}
