// Stand-in for the outside MobSDK/ShareSDK (not served by Maven Central): no share or sign-in service; an attempt answers as cancelled.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
