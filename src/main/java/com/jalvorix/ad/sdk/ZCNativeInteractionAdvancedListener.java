/*
 * Callbacks of a native advanced ad: errors with a code and message, and the ad's show and click.
 */
package com.jalvorix.ad.sdk;

import com.jalvorix.ad.sdk.log.advanced.JalvoRixNativeAdvanced;

public interface ZCNativeInteractionAdvancedListener {
    void onADError(int code, String message);

    void onAdShow(JalvoRixNativeAdvanced ad);

    void onAdClicked(JalvoRixNativeAdvanced ad);
}
