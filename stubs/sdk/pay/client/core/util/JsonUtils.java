// Stand-in for the outside UnionPay SDK (package sdk.pay.client.core.util): reads JSON values.
package sdk.pay.client.core.util;

import org.json.JSONObject;

public final class JsonUtils {
    /** The value under key, or "" when there is none. */
    public static String getString(JSONObject json, String key) {
        return json.optString(key);
    }
}
