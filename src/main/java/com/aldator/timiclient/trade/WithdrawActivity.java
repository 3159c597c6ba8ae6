/*
 * Lets the user link a WeChat account and withdraw a balance to it. initInfo loads the link state
 * and amount into mWithDrawInfo, and setAuthState draws them. Tapping the bind views asks the
 * WeChat app for authorization; the resulting code arrives through RxBus in onWxAuth, which posts
 * it to the server and redraws from the reply. A withdrawal is requested only when mWithDrawInfo
 * holds a positive amount and a nickname, and success zeroes the amount locally.
 */
package com.aldator.timiclient.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseWechatAuth;
import com.aldator.timiclient.ui.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.network.TimiApiClient;
import app.net.callback.EmptyResultSubscriber;
import app.client.base.event.WxAuthEvent;
import app.ads.UserSession;
import app.common.LoadingDialogs;

public class WithdrawActivity extends BaseActivity {

    @BindView(R.id.ll_bind)
    public LinearLayout llBind;
    @BindView(R.id.ll_wechat_info)
    public LinearLayout llWechatInfo;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_amount)
    public TextView tvAmount;
    @BindView(R.id.tv_withdraw)
    public TextView tvWithdraw;

    /**
     * Latest link state and balance from the server; it stays null until initInfo or onWxAuth
     * succeeds, and while null the withdraw tap does nothing.
     */
    private ResponseWechatAuth mWithDrawInfo;

    public static void invoke(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        // onWxAuth hears the WeChat authorization on RxBus until onDestroy.
        RxBus.get().register(this);
        initInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @OnClick({R.id.tv_withdraw, R.id.ll_bind, R.id.ll_wechat_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bind:
            case R.id.ll_wechat_info:
                bindWechat();
                break;
            case R.id.tv_withdraw:
                // A non-positive amount is ignored silently; a positive amount without a nickname
                // only prompts the user to authorize WeChat first.
                if (mWithDrawInfo != null && mWithDrawInfo.amount > 0) {
                    if (TextUtils.isEmpty(mWithDrawInfo.nickname)) {
                        LoadingDialogs.showToast(this, "请先授权微信账号");
                    } else {
                        withDrawRequest();
                    }
                }
                break;
        }
    }

    private void bindWechat() {
        // Authorization needs the WeChat app; without it only a toast is shown, and the reply
        // comes back later as a WxAuthEvent.
        if (TimiApplication.mWxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_userinfo";
            TimiApplication.mWxApi.sendReq(req);
        } else {
            LoadingDialogs.showToast(this, "请先安装微信");
        }
    }

    private void withDrawRequest() {
        TimiApiClient.getInstance().withdrawWechat(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseBase>() {
            @Override
            public void onSuccess(ResponseBase result) {
                // Zeroing the local amount makes the amount check in onViewClicked ignore further
                // taps, and setAuthState then leaves the withdraw view unselected.
                mWithDrawInfo.amount = 0;
                tvAmount.setText("0.0元");
                LoadingDialogs.showToast(WithdrawActivity.this, "提现成功");
                setAuthState(mWithDrawInfo);
            }

        });
    }

    private void initInfo() {
        TimiApiClient.getInstance().getWechatAuth(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseWechatAuth>() {

            @Override
            public void onErrorMessage(String msg) {
                super.onErrorMessage(msg);
                // A failed lookup still shows the bind view so the user can authorize, while
                // mWithDrawInfo stays null.
                llBind.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseWechatAuth result) {
                if (result != null) {
                    mWithDrawInfo = result;
                    setAuthState(result);
                }
            }

        });
    }

    /**
     * A non-empty nickname means a linked account: the bind view is hidden, the name shown and the
     * withdraw view selected only when the amount is above 0. Example: a nickname with amount 0
     * leaves it unselected. The amount text is written in both cases.
     */
    private void setAuthState(ResponseWechatAuth result) {
        if (!TextUtils.isEmpty(result.nickname)) {
            llBind.setVisibility(View.GONE);
            llWechatInfo.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(result.nickname);
            if (result.amount > 0) {
                tvWithdraw.setSelected(true);
            } else {
                tvWithdraw.setSelected(false);
            }
        } else {
            tvWithdraw.setSelected(false);
            tvUserName.setVisibility(View.GONE);
            llWechatInfo.setVisibility(View.GONE);
            llBind.setVisibility(View.VISIBLE);
        }
        tvAmount.setText("" + result.getAmount() + "元");
    }

    /**
     * Receives only WxAuthEvent posts tagged "ThirdAuthEvent", on the main thread, so the views
     * can be updated directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("ThirdAuthEvent")
    })
    public void onWxAuth(WxAuthEvent event) {
        // the auth code is a credential and is not written to the log
        Log.i("DDDDD", "onWxAuth");
        // Events without success are ignored; a success posts the code with the current user id.
        if (event.success) {
            TimiApiClient.getInstance().setWechatAuth(UserSession.getInstance().getId2(), event.code).subscribe(new EmptyResultSubscriber<ResponseWechatAuth>() {
                @Override
                public void onErrorMessage(String msg) {
                    // Unlike the handler in initInfo, this one does not call super and only shows
                    // the server's message.
                    LoadingDialogs.showToast(WithdrawActivity.this, msg);
                }


                @Override
                public void onSuccess(ResponseWechatAuth result) {
                    if (result != null) {
                        mWithDrawInfo = result;
                        setAuthState(result);
                    }
                }
            });
        }
    }
}
