// Stand-in for the outside UnionPay payment SDK (not served by Maven Central): no payment is made; without the wallet nothing is paid.
package com.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    /** The UnionPay wallet app (package com.unionpay) is installed. */
    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.unionpay", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The payment service is not rebuilt: nothing is started and the order stays unpaid. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
