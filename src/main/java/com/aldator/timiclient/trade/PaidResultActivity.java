/*
 * Shows a payment result message passed in by invoke and closes when the back view is tapped. Each
 * time it is destroyed it posts pay_success_back on the default EventBus for subscribers of that
 * event.
 */
package com.aldator.timiclient.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldator.timiclient.R;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.ui.BaseActivity;

import de.greenrobot.event.EventBus;

public class PaidResultActivity extends BaseActivity {


    public static final String PARM1 = "PARM1";

    @BindView(R.id.tv_intro)
    public TextView tvIntro;

    private void initView(){
        String intro = getIntent().getStringExtra(PARM1);
        tvIntro.setText(intro);
    }

    public static void invoke(Context context, String intro){
        Intent intent = new Intent(context, PaidResultActivity.class);
        intent.putExtra(PARM1, intro);
        context.startActivity(intent);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_result);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy on every destroy, whether through tv_pay_back, system back
        // or a configuration change, so subscribers may receive it more than once.
        EventBus.getDefault().post(EventType.pay_success_back);
    }

    @OnClick({R.id.tv_pay_back})
    public void onViewClicked() {
        this.finish();
    }
}
