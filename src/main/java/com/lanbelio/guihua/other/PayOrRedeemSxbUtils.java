/*
 * Entry point for opening the wallet-product buy or redeem screen. getSxbToPayOrRedeem runs on the
 * HTTP thread pool, does nothing when no access token is set, then fetches the product, stores it
 * and the help URL on the callback, and checks that the product is on sale (buy) or has a
 * redeemable amount (redeem). Once those checks pass, goValidateToPayOrRedeem either starts the
 * screen directly or runs account opening first, and PayOrRedeemOpenAccountCallBack starts the
 * screen only after a successful opening.
 */
package com.lanbelio.guihua.other;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.lanbelio.guihua.account.fragment.LoadingDialogFragment;
import com.lanbelio.guihua.account.impl.GHOpenAccountImpl;
import com.lanbelio.guihua.account.utils.GHOpenAccountHelper;
import com.lanbelio.guihua.activity.PayOrRedeemSxbActivity;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.impl.GetProductPayOrRedeemSxbImpl;
import com.lanbelio.guihua.impl.PayOrRedeemSxbImpl;
import com.lanbelio.guihua.utils.GHSDKHelper;
import com.lanbelio.guihua.webservice.apibean.AssetSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.WalletProductBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import org.apache.commons.lang.StringUtils;

public class PayOrRedeemSxbUtils {

    /**
     * 进入购买界面和进入赎回界面的参数获取及跳转
     * @param fragmentActivity
     * @param getProductPayOrRedeemSxbImpl
     */
    public static void getSxbToPayOrRedeem(final FragmentActivity fragmentActivity, final GetProductPayOrRedeemSxbImpl getProductPayOrRedeemSxbImpl){
        GHHelper.getThreadPoolHelper().getHttpExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Without a token nothing happens at all: no dialog, no request and no message.
                if (StringUtils.isNotEmpty(GHSDKHelper.getHttpConfigure().getAccessToken())) {//判断登录
                    final LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance();
                    try {
                        loadingDialogFragment.show(fragmentActivity.getSupportFragmentManager(),"");
                        AssetSxbApiBean responseBody = GHHttpHepler.getInstance().getHttpIServiceForLogin().getAssetSxb();
                        // A null, unsuccessful or data-less response falls through silently; only
                        // a thrown exception shows the retry message.
                        if (responseBody != null && responseBody.success && responseBody.data != null) {
                            WalletProductBean walletProductBean = responseBody.data.product;
                            // The product and help URL are stored before the checks, so the
                            // callback carries them into the started screen.
                            getProductPayOrRedeemSxbImpl.setWalletProductBean(walletProductBean);
                            getProductPayOrRedeemSxbImpl.setHelpUrl(responseBody.data.help_url);
                            if (getProductPayOrRedeemSxbImpl.isBuy()){//进行购买功能
                                // A product not marked onsale blocks buying only when it also has
                                // a tip to show; with an empty tip the flow continues as if the
                                // product were on sale.
                                if (!"onsale".equals(walletProductBean.display_status.st)
                                        && StringUtils.isNotEmpty(walletProductBean.display_status.tip)) {
                                    GHToast.show(getProductPayOrRedeemSxbImpl.getWalletProductBean().display_status.tip);
                                }else {
                                    goValidateToPayOrRedeem(fragmentActivity,getProductPayOrRedeemSxbImpl);
                                }
                            }else {//进行赎回功能
                                // Redeeming needs rest_redeem_amount above zero; a value of 0 or
                                // below shows the zero-holdings message instead.
                                if (responseBody.data.product.rest_redeem_amount > 0) {
                                    goValidateToPayOrRedeem(fragmentActivity,getProductPayOrRedeemSxbImpl);
                                }else {
                                    GHToast.show("持有份额为0");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GHToast.show("请求异常,请重试或联系我们");
                    }finally {
                        // Dismissed in finally, so the loading dialog closes on success, on a
                        // failed response and on an exception.
                        loadingDialogFragment.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 调用验证开通台账界面,通过结果跳转到购买或者赎回界面
     * @param context
     * @param payOrRedeemSxbImpl
     */
    public static void goValidateToPayOrRedeem(FragmentActivity context, PayOrRedeemSxbImpl payOrRedeemSxbImpl){
        if (payOrRedeemSxbImpl.isValidate()){
            GHOpenAccountHelper.openAccount(context,true,new PayOrRedeemOpenAccountCallBack(context,payOrRedeemSxbImpl));
        }else {
            PayOrRedeemSxbActivity.startPaySxbActivity(context,payOrRedeemSxbImpl);
        }
    }

    public static class PayOrRedeemOpenAccountCallBack implements GHOpenAccountImpl{
        /**
         * Holds the activity context until the opening result arrives.
         */
        private PayOrRedeemSxbImpl payOrRedeemSxbImpl;
        private Context context;

        public PayOrRedeemOpenAccountCallBack(Context context, PayOrRedeemSxbImpl payOrRedeemSxbImpl) {
            this.payOrRedeemSxbImpl = payOrRedeemSxbImpl;
            this.context = context;
        }

        @Override
        public void openAccountListener(boolean isSuccess) {
            // openAccount is told the result in both cases; a failed opening ends the flow without
            // starting the screen.
            payOrRedeemSxbImpl.openAccount(isSuccess);
            if (isSuccess){
                PayOrRedeemSxbActivity.startPaySxbActivity(context,payOrRedeemSxbImpl);
            }
        }
    }
}
