package com.chinaums.pppay.quickpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.chinaums.pppay.WelcomeActivity;

/**
 * Takes a merchant's order (payOrder, through the bound LocalBinder) and opens the payment with
 * it; the screens start this service with the result under "pay_result", which goes back to the
 * listener of the order.
 */
public class QuickPayService extends Service {
    public interface UnbindCallback {
        void onUnbind();
    }

    public class LocalBinder extends Binder {
        private UnbindCallback unbindCallback;

        public QuickPayService getService() {
            return QuickPayService.this;
        }

        public void setUnbindListener(UnbindCallback callback) {
            unbindCallback = callback;
        }
    }

    private static UmsQuickPayResultListener resultListener;
    private final LocalBinder binder = new LocalBinder();

    /** Opens the payment for the order; listener receives the result once. */
    public void payOrder(Bundle order, UmsQuickPayResultListener listener) throws RemoteException {
        resultListener = listener;
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_args", order);
        startActivity(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle result = intent == null ? null : intent.getBundleExtra("pay_result");
        if (result != null && resultListener != null) {
            UmsQuickPayResultListener listener = resultListener;
            resultListener = null;
            listener.umsServiceResult(result);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (binder.unbindCallback != null) {
            binder.unbindCallback.onUnbind();
        }
        return super.onUnbind(intent);
    }
}
