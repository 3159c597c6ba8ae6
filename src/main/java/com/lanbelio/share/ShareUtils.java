/*
 * Reads a platform config XML from the classpath, starts MobSDK with its appKey and appSecret, and
 * registers each recognized platform's attributes with ShareSDK. It then shares a ShareInfo
 * through the named ShareSDK platform and passes the outcome to a listener. pullDevInfo feeds both
 * getAppKey and joinShare; it parses the stream once and closes it on every path. Both share
 * overloads first show a toast when a WeChat target's client is not installed, but they still
 * attempt the share.
 */
package com.lanbelio.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.view.WebViewUtils;
import com.lanbelio.view.webpage.IWebPageClient;
import com.lanbelio.view.webpage.ShareInfo;
import com.mob.MobSDK;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ShareUtils {


    public static final String TAG = "ShareUtils";

    private static String app_id;

    /**
     * 初始化ShareSDK
     *
     * @param context
     * @param appkey
     * @param appSercert
     */
    private static void initShareSDK(Context context, String appkey, String appSercert) {
        MobSDK.init(context, appkey, appSercert);
    }

    /**
     * Returns an empty string rather than null when the resource is absent or has no appKey.
     */
    private static String getAppKey(String path, Context context) {
        // Class.getResourceAsStream resolves a path without a leading slash relative to the
        // package of the context's runtime class.
        MobSDKInfo mobSDKInfo = pullDevInfo(context.getClass().getResourceAsStream(path));

        if (mobSDKInfo != null && !TextUtils.isEmpty(mobSDKInfo.getAppKey())) {
            return mobSDKInfo.getAppKey();
        }
        return "";
    }

    /**
     * 加入分享
     *
     * @param path xml路径
     * @param context 上下文
     */
    public static void joinShare(String path, Context context) {
        MobSDKInfo mobSDKInfo = pullDevInfo(context.getClass().getResourceAsStream(path));
        if (mobSDKInfo != null) {
            // MobSDK is started only when key and secret are both non-empty, but platform dev info
            // is registered either way.
            if (!TextUtils.isEmpty(mobSDKInfo.getAppKey())
                    && !TextUtils.isEmpty(mobSDKInfo.getAppSecret())) {
                initShareSDK(context, mobSDKInfo.getAppKey(), mobSDKInfo.getAppSecret());
            }
            if (mobSDKInfo.getDevInfoMap() != null) {
                shareParams(mobSDKInfo.getDevInfoMap());
            }
        }
    }

    /**
     * 分享参数
     *
     * @param devInfo
     */
    private static void shareParams(HashMap<String, HashMap<String, Object>> devInfo) {
        // The try wraps the whole loop, so one failing platform silently skips every platform
        // after it.
        try {
            for (Map.Entry<String, HashMap<String, Object>> item :
                    devInfo.entrySet()) {
                ShareSDK.setPlatformDevInfo(item.getKey(), item.getValue());
            }
        } catch (Exception e) {

        }
    }

    private static HashMap<String, Object> getDevInfoMap(XmlPullParser parser) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Copies every attribute of the current start tag as strings, so an element such as
        // <Wechat AppId="a" Enable="true"/> gives {AppId=a, Enable=true}. Off a START_TAG,
        // getAttributeCount returns -1 and the map stays empty.
        int attCount = parser.getAttributeCount();
        for (int i = 0; i < attCount; i++) {
            hashMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return hashMap;
    }

    /**
     * 解析平台的xml文件，获得平台信息
     *
     * @param in xml资源流
     * @return 平台信息
     */
    private static MobSDKInfo pullDevInfo(InputStream in) {
        String appKey = null;
        String appSecret = null;
        // Filled as tags are met, so a failure partway through still returns the platforms read
        // before it.
        HashMap<String, HashMap<String, Object>> devInfoMap = new HashMap<String, HashMap<String, Object>>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null stream or malformed XML ends parsing in the catch below, keeping whatever was
            // read so far.
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Tag names match case-sensitively at any depth. A repeated tag overwrites
                        // the earlier value or map entry.
                        if ("appKey".equals(parser.getName())) {
                            // nextText leaves the parser on the matching END_TAG, and the next()
                            // below moves past it.
                            appKey = parser.nextText();
                        } else if ("appSecret".equals(parser.getName())) {
                            appSecret = parser.nextText();
                        } else if ("QQ".equals(parser.getName())) {
                            devInfoMap.put(QQ.NAME, getDevInfoMap(parser));
                        } else if ("QZone".equals(parser.getName())) {
                            devInfoMap.put(QZone.NAME, getDevInfoMap(parser));
                        } else if ("Wechat".equals(parser.getName())) {
                            devInfoMap.put(Wechat.NAME, getDevInfoMap(parser));
                        } else if ("WechatMoments".equals(parser.getName())) {
                            devInfoMap.put(WechatMoments.NAME, getDevInfoMap(parser));
                        } else if ("SinaWeibo".equals(parser.getName())) {
                            devInfoMap.put(SinaWeibo.NAME, getDevInfoMap(parser));
                        }

                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Never null: on failure, key and secret may be null and the map empty or partial.
        return new MobSDKInfo(appKey, appSecret, devInfoMap);
    }


    /**
     * 分享
     *
     * @param context 上下文
     * @param info 分享平台实体
     * @param backListener 状态返回监听
     */
    public static void share(Context context, ShareInfo info, IWebPageClient backListener) {
        // This only warns. The share below runs even without WeChat installed.
        getSharePlatform(context, info);
        Platform platform = ShareSDK.getPlatform(info.getPlatform());

        // An unknown platform name returns without calling any listener method.
        if (platform == null) {
            return;
        }

        // Each ShareSDK outcome maps to one IWebPageClient callback, and a null backListener drops
        // all three.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (backListener != null) {
                    backListener.shareSuccess(platform);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (backListener != null) {
                    backListener.shareFailure(platform, throwable);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (backListener != null) {
                    backListener.shareCancel(platform);
                }
            }
        });
        platform.share(info.shareParams());
    }

    /**
     * 分享
     *
     * @param context 上下文
     * @param info 分享平台实体
     * @param listener 状态返回监听
     */
    public static void share(Context context, ShareInfo info, PlatformActionListener listener) {
        getSharePlatform(context, info);
        Platform platform = ShareSDK.getPlatform(info.getPlatform());

        if (platform == null) {
            return;
        }
        // A null listener leaves setPlatformActionListener uncalled.
        if (listener != null) {
            platform.setPlatformActionListener(listener);
        }
        platform.share(info.shareParams());
    }

    /**
     * 通过intent将图片分享到微信
     *
     * @param file 图片文件
     */
    public static void sendImageToWechat(File file) {
        Intent intent = new Intent();
        // Targets WeChat's image-share activity directly instead of letting the system chooser
        // pick a receiver.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Uses the library's global context, so no caller context is required.
        AndroidBaseLibrary.getContext().startActivity(intent);
    }

    /**
     * 分享到微信平台时，若未安装微信客户端则提示
     */
    private static void getSharePlatform(Context context, ShareInfo info) {
        // Checks the plain Wechat and WechatMoments targets, and a null info or empty platform
        // skips the check.
        if (info != null && !TextUtils.isEmpty(info.getPlatform())
                && (info.getPlatform().equals(Wechat.NAME)
                || info.getPlatform().equals(WechatMoments.NAME))
                && !WebViewUtils.isWeixinAvilible(context)) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

}
