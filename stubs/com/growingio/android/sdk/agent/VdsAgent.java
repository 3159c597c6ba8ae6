// Stand-in for the outside GrowingIO SDK (not served by Maven Central): instrumentation hooks that only observe.
package com.growingio.android.sdk.agent;

import android.view.View;

public class VdsAgent {
    public static void onClick(Object listener, View view) {
    }
}
