// Stand-in for the outside UnionPay SDK (package sdk.payment.module.core.util): writes to the Android log.
package sdk.payment.module.core.util;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
