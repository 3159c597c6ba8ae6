// Stand-in for the outside MobSDK/ShareSDK (not served by Maven Central): no share or sign-in service; an attempt answers as cancelled.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
