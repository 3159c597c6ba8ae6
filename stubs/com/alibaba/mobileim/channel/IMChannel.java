// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim.channel;

import android.app.Application;

public class IMChannel {
    /** The IM service was never set up with an application. */
    public static Application getApplication() {
        return null;
    }
}
