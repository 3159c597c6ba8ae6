/*
 * Rewrites in-app link strings into a custom-scheme form, notifies a loaded page through a
 * javascript: URL, and checks by package name whether two apps are installed. finishLoad builds
 * its script from ten values quoted by setWebParam and passes the same URL first to a hook call
 * and then to the WebView.
 */
package com.lanbelio.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.PackageUtils;
import com.lanbelio.trace.Track;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于处理WebView的链接转换、跳转
 */
public class WebViewUtils {

    /**
     * 将原始链接转换为talicai://action/page?arg1=val1&arg2=val2的形式
     */
    public static String convertLink(String url) {
        // Same as convertLink("aldator", url).
        return convertLink("aldator", url);
    }

    /**
     * webview加载状态回调
     */
    public static void finishLoad(WebView view, String url, String title, String server, String extra, boolean jbridge) {
        // The callback is injected when the URL contains any of these substrings or when jbridge
        // is false; a null url throws here.
        if (url.contains("web_onload") || url.contains("aldator.com")
                || url.contains("guihua.com") || url.contains("timitime.com") ||
                url.contains("jijindou.com") || !jbridge) {
            // The guard chain makes the call do nothing on pages without window.lcgc.onLoad;
            // arguments are positional: title, app name, version, server, ref id, package, extra,
            // platform, OS release, model.
            String jsBridge = String.format("javascript:window && " +
                            "window.lcgc && window.lcgc.onLoad && " +
                            "window.lcgc.onLoad(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                    setWebParam(title),
                    setWebParam(PackageUtils.getAppName()),
                    setWebParam(PackageUtils.getVersionName()),
                    setWebParam(server),
                    setWebParam(Track.getRefId()),
                    setWebParam(AndroidBaseLibrary.getContext().getPackageName()),
                    setWebParam(extra),
                    setWebParam("android"),
                    setWebParam(android.os.Build.VERSION.RELEASE),
                    setWebParam(android.os.Build.MODEL)
            );
            JSHookAop.loadUrl(view, jsBridge);
            view.loadUrl(jsBridge);
        }

    }

    /**
     * Quotes a value as a single-quoted JavaScript string; null becomes 'null' via String.valueOf,
     * and the capacity grows past length plus two when escapes are added.
     */
    private static String setWebParam(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2).append("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x7f || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append("'").toString();
    }

    /**
     * 将原始链接转换为格式形如 scheme://action/page?arg1=val1&arg2=val2
     *
     * @param scheme 替换action的协议
     * @param url    转换前的连接
     * @return 1. 以action开头的url将action转换为scheme
     * 2. 其他url按规则转换为talicai协议或直接返回
     */
    public static String convertLink(String scheme, String url) {
        if (url.startsWith("action")) {
            return url.replaceFirst("action", scheme);
        } else {
            Pattern pat = Pattern.compile("(\\w+)://(\\d+)");
            Matcher mat = pat.matcher(url);

            if (mat.matches()) {
                return String.format("talicai://%s?id=%s", mat.group(1), mat.group(2));
            } else {
                Pattern protocol = Pattern.compile("(\\w+)://(.*)");
                Matcher matcher = protocol.matcher(url);
                if (matcher.find()) {
                    String source = matcher.group(1);
                    if (!"aldator".equals(source)
                            && !"wwk".equals(source)
                            && !"http".equals(source)
                            && !"https".equals(source)) {
                        url = String.format("aldator://%s/%s", source, matcher.group(2));
                        url = url.replaceAll("/$", "");
                    }
                }
            }
            return url;
        }
    }

    /**
     * 判断手机中是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact package-name match; a null list counts as not
        // installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断手机中是否安装了QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        // Same scan as above with a different package name.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
