/*
 * Keeps one process-wide binding to QuickPayService and exposes its local binder so callers can
 * reach the service. getInstance lazily creates the shared object, and bindQuickPayService
 * replaces any earlier connection before binding again. The binder field stays null until the
 * system delivers the connection, so callers must check it before use.
 */
package com.chinaums.pppay.unify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.chinaums.pppay.quickpay.service.QuickPayService;

public class QuickPayConnection {
    private static QuickPayConnection instance;
    public QuickPayService.LocalBinder localBinder;
    private ServiceConnection connection;

    public static synchronized QuickPayConnection getInstance() {
        if (instance == null) {
            instance = new QuickPayConnection ();
        }
        return instance;
    }

    public void bindQuickPayService(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, QuickPayService.class);
        // Any earlier connection is unbound first, so only one binding is held at a time.
        if (connection != null) {
            appContext.unbindService(connection);
            connection = null;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                localBinder = (QuickPayService.LocalBinder) service;
                // When the service reports an unbind, both fields are cleared, so the next bind
                // call has nothing to unbind.
                localBinder.setUnbindListener(new QuickPayService.UnbindCallback() {
                    @Override
                    public void onUnbind() {
                        localBinder = null;
                        connection = null;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is cleared here. The connection is kept, so the next
                // bindQuickPayService unbinds it before binding again.
                localBinder = null;
            }
        };
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
