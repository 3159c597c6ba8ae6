// Stand-in for the outside Fabric/Crashlytics SDK (retired, not served by Maven Central): takes the calls and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
