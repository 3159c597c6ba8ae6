// Stand-in for the outside Umeng feedback SDK (old, not served by Maven Central): there is no feedback service to open.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
