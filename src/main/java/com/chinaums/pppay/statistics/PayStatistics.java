/*
 * Keeps one process-wide record of the current payment in a lazily made singleton; init and record
 * replace its order and start time. The three getters each build a small JSON text from that
 * record or from the device, and return "{}" when building fails.
 */
package com.chinaums.pppay.statistics;

import android.os.Build;
import android.os.Bundle;

import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.util.PayUtils;

import org.json.JSONObject;

/**
 * What the identity check sends about this payment: the client, the order that started it, and
 * when it started.
 */
public class PayStatistics {
    private static PayStatistics instance;
    private Bundle order = new Bundle();
    private long startTime;

    public static synchronized PayStatistics getInstance() {
        if (instance == null) {
            instance = new PayStatistics();
        }
        return instance;
    }

    /** Starts the record of a new payment. */
    public static void init() {
        // The order is reset to an empty Bundle, so getExtraInfo gives an empty merchantId and
        // merOrderId until record is called.
        getInstance().order = new Bundle();
        getInstance().startTime = System.currentTimeMillis();
    }

    /** Keeps the merchant's order arguments. */
    public static void record(Bundle args) {
        // A null args keeps the previous order. Otherwise a copy of the Bundle is kept, so later
        // puts on the caller's Bundle don't reach this record.
        if (args != null) {
            getInstance().order = new Bundle(args);
        }
    }

    public String getClientInfo() {
        try {
            return new JSONObject().put("model", Build.MODEL).put("os", "ANDROID " + Build.VERSION.RELEASE)
                    .put("network", PayUtils.getNetworkTypeName(AppManager.getContext())).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public String getStatisticsInfo() {
        try {
            // duration is measured up to this call, in milliseconds. Before any init, startTime is
            // 0, so duration is then the whole current epoch time.
            return new JSONObject().put("startTime", startTime)
                    .put("duration", System.currentTimeMillis() - startTime).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public String getExtraInfo() {
        try {
            return new JSONObject().put("merchantId", order.getString("merchantId", ""))
                    .put("merOrderId", order.getString("merOrderId", "")).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
