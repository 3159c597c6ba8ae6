// Stand-in for the outside JVerification one-tap login SDK (not served by Maven Central): no carrier service, so one-tap is not available.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
