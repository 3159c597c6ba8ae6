// Stand-in for the outside MobSDK/ShareSDK (not served by Maven Central): no share or sign-in service; an attempt answers as cancelled.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
