// Stand-in for the outside UnionPay SDK (package sdk.pay.client.core.order.support): the pay mode of an order.
package sdk.pay.client.core.order.support;

import android.content.Context;

import com.unionpay.mobile.android.pro.views.a;

public final class OrderTypeResolver {
    public static int resolve(Context context, a.State state) {
        return state.I0;
    }
}
