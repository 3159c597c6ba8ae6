// Stand-in for the outside Fabric/Crashlytics SDK (retired, not served by Maven Central): takes the calls and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
