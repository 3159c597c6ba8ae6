// Stand-in for the outside Fabric/Crashlytics SDK (retired, not served by Maven Central): takes the calls and sends nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
