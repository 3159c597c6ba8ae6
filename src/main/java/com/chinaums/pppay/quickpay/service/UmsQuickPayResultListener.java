package com.chinaums.pppay.quickpay.service;

import android.os.Bundle;

/**
 * Receives the result of an order given to QuickPayService.payOrder: resultStatus, resultInfo.
 */
public interface UmsQuickPayResultListener {
    void umsServiceResult(Bundle result);
}
