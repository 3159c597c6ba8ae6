/*
 * Each call builds a new, separate RequestQueue backed by four worker threads.
 */
package com.dranero.adcommon.network.tools;

import android.content.Context;

import com.dranero.adcommon.network.core.RequestQueue;

public class EmarVolley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(4);
    }
}
