/*
 * Sends the delete-trusted-device request when the device-delete prompt is confirmed. The request
 * carries a fixed transaction code, userId2 "2", and the device fingerprint as trust token.
 * DeleteTrustDeviceCallback handles the outcome and may show this same prompt again.
 */
package com.chinaums.pppay;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.net.action.DeleteTrustDeviceAction;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;

final class DeleteDeviceConfirmHandler implements HandleDialogData {
    
    DeleteDeviceConfirmHandler(IdentityVerifyActivity activity) {
        this.activity = activity;
    }
    
    public final void handle() {
    	DeleteTrustDeviceAction.Request2 request2 = new DeleteTrustDeviceAction.Request2();
    	request2.transactionCode = "79901191";
    	request2.userId2 = "2";
    	request2.trustToken = PayUtils.getDeviceFingerprint(activity.getApplicationContext());
        NetManager.sendRequest(activity, request2,
        		NetManager.TIMEOUT.SLOW, DeleteTrustDeviceAction.Response.class,
                new DeleteTrustDeviceCallback(activity));
    }
    
    private final IdentityVerifyActivity activity;
}
