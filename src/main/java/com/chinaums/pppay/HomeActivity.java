/*
 * Home screen with three tappable rows, all routed through one onClick. The bind-card row opens
 * AddCardActivity only when PayUtils reports a network. Otherwise it shows a toast saying the
 * device has no network and some functions will not work. The devices row opens DevicesActivity.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

public class HomeActivity extends BasicActivity implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout bindCardLayout, detailLayout, devicesLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_home));
        this.titleView = ((TextView)this.findViewById((R.id.uptl_title)));
        // The title view shows a logo drawable as its background instead of text.
        this.titleView.setBackgroundResource((R.drawable.zlogonew));
        this.bindCardLayout = ((LinearLayout)this.findViewById((R.id.liner_bind_card)));
        this.bindCardLayout.setOnClickListener(this);
        this.detailLayout = ((LinearLayout)this.findViewById((R.id.liner_detail)));
        this.detailLayout.setOnClickListener(this);
        this.devicesLayout = ((LinearLayout)this.findViewById((R.id.liner_devices)));
        this.devicesLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so only the three layouts registered in onCreate lead to
        // any action.
        if (v == this.bindCardLayout) {
            if (PayUtils.isNetworkAvailable(this.getApplicationContext(), false)) {
                Intent intent = new Intent(this, AddCardActivity.class);
                this.startActivity(intent);
            } else {
                DialogUtil.showToast(this.getApplicationContext(), ("本设备未连接任何网络，部分功能将不能使用！"));
            }
        } else if (v == this.detailLayout) {
            // The detail entry has no action.
        } else if (v == this.devicesLayout) {
            Intent intent = new Intent(this, DevicesActivity.class);
            this.startActivity(intent);
        }
    }
}
