// Stand-in for the outside MSA OAID SDK (not served by Maven Central): no device-id service, so the device answers "not supported".
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
