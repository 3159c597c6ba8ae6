// Stand-in for the outside UnionPay SDK (package sdk.payment.module.core.state): the state of a payment; nothing is paid.
package sdk.payment.module.core.state;

import com.unionpay.mobile.android.model.d_2;

import java.util.List;

public class PayState {
    public static boolean hceResultReceived, retryAllowed;
    public static List<d_2> hceCards;

    public Result result = new Result();
    public int payMode;
    public boolean processing, autoStart, cancelable;
    public String extraInfo, redirectInfo, dialogDetail, retryKey, retryValue;

    public static class Result {
        public String status;
    }
}
