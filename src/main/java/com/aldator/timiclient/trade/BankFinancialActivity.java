/*
 * Shows the user's bank financial holdings. On creation it binds views, sets up the title bar and
 * requests assets from TimiApiClient, whose success callback writes the invested total and current
 * income into two text views. Two clickable areas open web pages on a fixed host through
 * TimiRouter: one shows the full asset list and the other the bank home page.
 */
package com.aldator.timiclient.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.network.model.ResponseBankAssets;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.TitleView;

import app.net.callback.EmptyResultSubscriber;
import app.common.FeedbackManager;
import app.network.TimiApiClient;

public class BankFinancialActivity extends BaseActivity {

    /**
     * Path and query appended to the fixed host in onViewClicked; ASSETS_URL targets the
     * all-assets page and BANK_URL the home page.
     */
    public static final String ASSETS_URL = "/bill/V4/bank/portal?target=myAssetsAll&redirect=1";
    public static final String BANK_URL = "/bill/V4/bank/portal?target=home&redirect=1";
    @BindView(R.id.tv_amount)
    public TextView tvAmount;
    @BindView(R.id.tv_earnings)
    public TextView tvEarnings;
    @BindView(R.id.tv_product_title)
    public TextView tvTitle;
    @BindView(R.id.titleView)
    public TitleView titleView;

    /**
     * Sign flag from the latest successful assets response; it stays null until a response with
     * data arrives.
     */
    public String mSignFlag;

    private void getBankAssets() {
        TimiApiClient.getInstance().getBankFinancialAssets().subscribe(new EmptyResultSubscriber<ResponseBankAssets>(){
            @Override
            public void onSuccess(ResponseBankAssets bankAssets) {
                setData(bankAssets.data);
            }
        });
    }

    private void initView(){
        titleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                FeedbackManager.getInstance().openFeedback2();
            }
        });
        tvTitle.setText("Timi时光记账 & 尼客矩阵");
    }

    public static void invoke(Context context){
        Intent intent = new Intent(context, BankFinancialActivity.class);
        context.startActivity(intent);
    }

    private void setData(ResponseBankAssets data){
        // A response whose data is null leaves the text views and mSignFlag untouched.
        if(data == null) return;
        mSignFlag = data.sign_flag;
        tvAmount.setText(data.total_inv_amt);
        tvEarnings.setText(data.cur_income);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_financial);
        ButterKnife.bind(this);
        // initView and the request both use fields that ButterKnife.bind has just filled, so
        // binding must come first.
        initView();
        getBankAssets();
    }

    @OnClick({R.id.ll_position_detail, R.id.tv_goto_product})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_position_detail:
                TimiRouter.openUrl(this, "https://www.ledger.example" + ASSETS_URL);

                break;
            case R.id.tv_goto_product:
                TimiRouter.openUrl(this, "https://www.ledger.example" + BANK_URL);
                break;
        }
    }
}
