// Stand-in for the outside MobSDK/ShareSDK (not served by Maven Central): no share or sign-in service; an attempt answers as cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    /** A platform by its NAME; null for a name that is not one of the platforms. */
    public static Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "Wechat":
            case "WechatMoments":
            case "QQ":
            case "QZone":
            case "SinaWeibo":
                return new Platform(name);
            default:
                return null;
        }
    }

    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
    }
}
