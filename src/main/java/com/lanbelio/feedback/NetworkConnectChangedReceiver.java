/*
 * Process-wide receiver for connectivity broadcasts. It records the latest network type from
 * DeviceInfo and passes old and new types to every registered OnNetWorkChange. The single instance
 * is shared, so the listener list and the last state survive across registrations of the receiver.
 */
package com.lanbelio.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbelio.android.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化的广播 (CONNECTIVITY_ACTION), 通知注册的 OnNetWorkChange
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /** 无网络时的网络类型 */
    public static final int NETWORK_NONE = 0;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static NetworkConnectChangedReceiver sInstance;

    private final List<OnNetWorkChange> listeners = new ArrayList<>();
    /**
     * -1 means no broadcast has been received yet, so the first callback reports -1 as the old
     * state.
     */
    private int internetState = -1;

    public static synchronized NetworkConnectChangedReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkConnectChangedReceiver();
        }
        return sInstance;
    }

    public void setOnNetWorkChange(OnNetWorkChange listener) {
        // Adding the same listener twice is ignored, so it is notified once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delOnNetWorkChange(OnNetWorkChange listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int oldInternetState = internetState;
        internetState = DeviceInfo.getNetworkType();
        // Iterates over a copy, so a listener can add or remove listeners from inside onChange
        // without breaking the loop.
        for (OnNetWorkChange listener : new ArrayList<>(listeners)) {
            // The app-state arguments are always 0. The last argument is always NETWORK_NONE, for
            // comparison with the new type.
            listener.onChange(internetState, 0, oldInternetState, 0, NETWORK_NONE);
        }
    }

    public interface OnNetWorkChange {
        /**
         * @param internetState    现在的网络类型 (DeviceInfo.getNetworkType)
         * @param appState         应用状态 (保留, 为 0)
         * @param oldInternetState 之前的网络类型, 首次为 -1
         * @param oldAppState      之前的应用状态 (保留, 为 0)
         * @param netState         无网络时的网络类型 NETWORK_NONE
         */
        void onChange(int internetState, int appState, int oldInternetState, int oldAppState, int netState);
    }
}
