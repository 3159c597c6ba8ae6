// Stand-in for the outside UnionPay SDK (package sdk.payment.module.core.util): reads JSON values.
package sdk.payment.module.core.util;

import org.json.JSONObject;

public final class JsonUtils {
    /** The value under key, or "" when there is none. */
    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }
}
