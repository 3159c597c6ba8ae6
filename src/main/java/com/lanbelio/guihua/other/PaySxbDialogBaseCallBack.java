/*
 * Default callback for the security-code dialog. Its setters take the order input, the product
 * bean and the dialog view; its dialog hooks do nothing; and httpError turns a failure body into
 * toasts. closeDialog closes the dialog through the stored view, and getExpectedReturn derives one
 * day's expected return from the product rate and the entered amount.
 */
package com.lanbelio.guihua.other;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.fragment.BaseCodeDialogFragment;
import com.lanbelio.guihua.fragmentiview.BaseCodeIView;
import com.lanbelio.guihua.utils.GHSDKStringUtils;
import com.lanbelio.guihua.webservice.apibean.CallBackFailure;
import com.lanbelio.guihua.webservice.apibean.WalletProductBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * 对话框基础回调借口，包含了错误基础
 */
public class PaySxbDialogBaseCallBack implements BaseCodeDialogFragment.BaseCodeDialogFragmentCallBack {
    protected SxbPayBean sxbPayBean;//上个界面传来的下单需要的数据
    protected WalletProductBean walletProductBean;
    protected BaseCodeIView mySecurityCodeIView;

    public void setSxbPayBean(SxbPayBean sxbPayBean) {
        this.sxbPayBean = sxbPayBean;
    }

    public void setWalletProductBean(WalletProductBean walletProductBean) {
        this.walletProductBean = walletProductBean;
    }

    public void setBaseCodeIView(BaseCodeIView mySecurityCodeIView) {
        this.mySecurityCodeIView = mySecurityCodeIView;
    }

    //本类无逻辑修改内容，需要子类调用
    public void closeDialog(){
        // Nothing happens if setBaseCodeIView was never called; the string overload likewise shows
        // its toast only when a view is set.
        if (mySecurityCodeIView != null){
            mySecurityCodeIView.myFragmentDismiss(false);
        }
    }

    //本类无逻辑修改内容，需要子类调用
    public void closeDialog(String message){
        if (mySecurityCodeIView != null){
            GHToast.show(message);
            mySecurityCodeIView.myFragmentDismiss(false);
        }
    }

    @Override
    public void getCode() {

    }

    @Override
    public boolean pushCode(String code) {
        return false;
    }

    @Override
    public void success() {

    }

    @Override
    public void cancle() {

    }

    @Override
    public void httpError(GHError error, BaseCodeIView mySecurityCodeIView) {
        CallBackFailure callBackFailure = null;
        try {
            // A body that cannot be parsed shows the data-error toast and leaves callBackFailure
            // null, so nothing below runs.
            callBackFailure = error.getBodyAs(CallBackFailure.class);
        } catch (RuntimeException e) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_date_error));
        }
        if(callBackFailure != null&& !callBackFailure.success ){
            // Error number 6205 keeps the dialog open, and any other number closes it; this uses
            // the view passed in, not the stored field.
            if (6205 != callBackFailure.errno){
                if (mySecurityCodeIView!= null) {
                    mySecurityCodeIView.myFragmentDismiss(false);
                }
            }
            // Each field with messages gets its own toast, with its lines joined by newlines and
            // the final newline cut off; for example, ["a","b"] shows "a\nb".
            for (Map.Entry<String, ArrayList<String>> entry: callBackFailure.messages.entrySet()){
                if (entry.getValue() != null && entry.getValue().size() > 0){
                    String message = "";
                    for (String string : entry.getValue()){
                        message += string + "\n";
                    }
                    if (message.length() > 0) {
                        GHToast.show(message.substring(0, message.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Order input filled in by the previous screen; every field is a string, and
     * PaySxbDialogForTimiCallBack copies them into the create-order request.
     */
    public static class SxbPayBean {
       public String amount;//购买份额
       public String bankcard_id;//选择的银行卡id
       public String product_id;//购买的产品id
       public String coupon_id;//使用的优惠券
       public String pocket_deduction_amount;//使用的金额，目前暂未使用，默认为0
       public String vendor;
    }

    public String getExpectedReturn() {
        //预期收益: 投资金额*年化收益÷365 输入框输入的为金额。数字金额显示到分，
        // 后面不够补小数点后面0，小数点后超过2位依次相加四舍五入保留为2
        double expectedReturn = walletProductBean.annual_rate*Double.parseDouble(sxbPayBean.amount)/365/100 - 0.001;
        return GHSDKStringUtils.DecimalNumberParse(expectedReturn + "",2,BigDecimal.ROUND_HALF_UP);
    }
}
