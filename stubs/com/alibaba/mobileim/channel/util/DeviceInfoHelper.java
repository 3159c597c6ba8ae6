// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim.channel.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoHelper {
    public static Map<String, String> getLoginDeviceInfo(Context context) {
        return new HashMap<>();
    }
}
