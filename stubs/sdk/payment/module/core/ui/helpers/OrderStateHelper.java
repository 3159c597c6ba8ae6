// Stand-in for the outside UnionPay SDK (package sdk.payment.module.core.ui.helpers): the pay mode of a state.
package sdk.payment.module.core.ui.helpers;

import android.content.Context;

import sdk.payment.module.core.state.PayState;

public final class OrderStateHelper {
    public static int resolvePayMode(Context context, PayState state) {
        return state.payMode;
    }
}
