// Stand-in for the outside JVerification one-tap login SDK (not served by Maven Central): no carrier service, so one-tap is not available.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String content, JSONObject operatorReturn);
}
