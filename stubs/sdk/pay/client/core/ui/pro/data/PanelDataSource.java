// Stand-in for the outside UnionPay SDK (package sdk.pay.client.core.ui.pro.data): loads the data of a payment page.
package sdk.pay.client.core.ui.pro.data;

import android.os.Bundle;

import com.unionpay.mobile.android.model.c_2;

import java.util.HashMap;

public interface PanelDataSource {
    Bundle load(c_2 card, String name, Object order, HashMap params, Object extra);
}
