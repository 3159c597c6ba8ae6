// Stand-in for the outside UnionPay SDK (package sdk.pay.client.core.util): writes to the Android log.
package sdk.pay.client.core.util;

import android.util.Log;

public final class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
