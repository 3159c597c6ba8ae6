/*
 * Groups WebView and network helpers. These clear and set WebView cookies, compare dotted version
 * strings, check connectivity, and match a host against a domain. setWebCookies writes session
 * cookies only for hosts on the app's own domain, taking tokens from UserSession and device info
 * from DeviceInfoManager. Both cookie paths choose by SDK level between the CookieManager calls
 * from Lollipop on and the older CookieSyncManager calls.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.ads.UserSession;
import app.network.TimiApiClient;

import com.aldator.timiclient.TimiApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebUtils {

    /**
     * Only clears every cookie; nothing is copied in.
     */
    public static void syncCookies(Context context) {
        clearCookies(context);
    }

    public static void clearCookies(Context context) {
        try {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // From Lollipop on, the asynchronous remove calls take a null callback; older releases
            // use the synchronous, deprecated ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
            } else {

                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }

            cookieSyncMngr.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection to make a hidden PackageParser constructor accessible. It also sets
     * ActivityThread's mHiddenApiWarningShown to true, so the platform treats its hidden-API
     * warning as already shown. Each step fails independently and only prints its stack trace.
     */
    public static void unlockHiddenApis() {
        try {
            Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");

            Method currentActivityThreadM = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThreadM.setAccessible(true);
            Object currentActivityThread = currentActivityThreadM.invoke(null);

            Field hiddenApiWarningShownF = clazz.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarningShownF.setAccessible(true);
            hiddenApiWarningShownF.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares part by part as integers after padding the shorter list with zeros. For example,
     * "1.2" vs "1.2.0" gives 0 and "1.10" vs "1.9" gives 1. An empty s1 returns -1 even when s2 is
     * also empty, and a non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String s1, String s2) {
        if (TextUtils.isEmpty(s1)) {
            return -1;
        }
        if (TextUtils.isEmpty(s2)) {
            return 1;
        }
        List<String> version1 = new ArrayList<>(Arrays.asList(s1.split("\\.")));
        List<String> version2 = new ArrayList<>(Arrays.asList(s2.split("\\.")));
        int max = Math.max(version1.size(), version2.size());
        for (int i = version1.size(); i < max; i++) {
            version1.add("0");
        }

        for (int i = version2.size(); i < max; i++) {
            version2.add("0");
        }

        for (int i = 0; i < max; i++) {
            int v1 = Integer.parseInt(version1.get(i));
            int v2 = Integer.parseInt(version2.get(i));

            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) TimiApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The host is the domain itself or one of its subdomains. */
    public static boolean isHostOf(String host, String domain) {
        // "a.ledger.example" and "ledger.example" match, but "xledger.example" does not because of
        // the leading dot. A null host throws.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static void setWebCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (url != null) {
            url = Uri.parse(url).getHost();
        }
        String cookie = cookieManager.getCookie(url);
        if (url != null && isHostOf(url, "ledger.example")) {
            // Sets three cookies: the device token, the device info with spaces removed, and the
            // token prefixed by TimiApiClient.prefixWithTypePipe. The last two are scoped to
            // Path=/ with the host as Domain.
            cookieManager.setCookie(url, "_tk =" + UserSession.getInstance().getDeviceToken());
            cookieManager.setCookie(url, "X-Device-Info=" + DeviceInfoManager.getInstance().getDeviceInfo().replace(" ", "") + ";Path=/;" +
                            "Domain=" + url
            );
            cookieManager.setCookie(url, "Auth-Token=" + TimiApiClient.prefixWithTypePipe(UserSession.getInstance().getDeviceToken()) + ";Path=/;" +
                            "Domain=" + url

            );
        }
        // flush writes the cookies to storage from Lollipop on; older releases need the sync
        // manager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


}
