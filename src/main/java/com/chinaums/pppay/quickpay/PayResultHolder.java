package com.chinaums.pppay.quickpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.quickpay.service.QuickPayService;

/**
 * Hands the result of a scan-code payment to QuickPayService, which returns it to the merchant.
 */
public class PayResultHolder {
    public static void sendResult(Bundle result) throws RemoteException {
        ScanCodePayActivity.resultPending = false;
        Intent intent = new Intent(AppManager.getContext(), QuickPayService.class);
        intent.putExtra("pay_result", result);
        AppManager.getContext().startService(intent);
    }
}
