/*
 * Adds, replaces, removes and reads query parameters of a URL string. It parses the string with
 * Uri.parse and rebuilds the query through Uri.Builder, which encodes names and values. The append
 * methods add to the existing query and return the input unchanged on any exception. delParameter
 * and modifyParameter clear the query, re-append every remaining value grouped by name, and let
 * exceptions propagate.
 */
package com.lanbelio.util;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 将参数添加到url后面
 */
public class UrlUtils {
    public static final String TAG = "UrlUtils";

    public static String appendParameter(String url, String name, String value) {
        return appendParameters(url, name, value);
    }

    /**
     * Reads kv as name/value pairs; a trailing name with no partner is added with an empty value,
     * so (url, "a", "1", "b") appends a=1&b=.
     */
    public static String appendParameters(String url, String... kv) {
        if (TextUtils.isEmpty(url) || kv.length == 0) {
            return url;
        }

        try {
            Uri.Builder builder = getBuilder(url);
            for (int i = 0; i < kv.length; i++) {
                if (i < kv.length - 1) {
                    // The pre-increment consumes the value slot, so the loop's own i++ then moves
                    // to the next name.
                    builder.appendQueryParameter(kv[i], kv[++i]);
                } else {
                    builder.appendQueryParameter(kv[i], "");
                }
            }
            url = builder.toString();
        } catch (Exception ex) {
        }

        return url;
    }

    public static String appendParameters(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.size() == 0) {
            return url;
        }

        try {
            Uri.Builder builder = getBuilder(url);
            // Pairs are appended in the map's iteration order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.toString();
        } catch (Exception ex) {
        }

        return url;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String delParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = getUri(url);
        Set<String> names = uri.getQueryParameterNames();
        // getQueryParameterNames throws UnsupportedOperationException for a non-hierarchical URI
        // such as mailto:x, and nothing here catches it.
        Uri.Builder builder = uri.buildUpon().clearQuery();

        // Every occurrence of name is dropped and other names keep all their values, so removing b
        // from a=1&b=2&a=3 leaves a=1&a=3.
        for (String n : names) {
            if (n.equals(name)) {
                continue;
            }

            List<String> values = uri.getQueryParameters(n);
            for (String v : values) {
                builder.appendQueryParameter(n, v);
            }
        }

        return builder.toString();
    }

    private static Uri.Builder getBuilder(String url) {
        return getUri(url).buildUpon();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The url is parsed as given; getQueryParameter decodes the value it returns.
        Uri uri = getUri(url);
        // Gives the first value for name, or null when the name is absent.
        return uri.getQueryParameter(name);
    }

    private static Uri getUri(String url) {
        return Uri.parse(url);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String modifyParameter(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = getUri(url);
        Set<String> names = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();

        // A repeated name collapses to one new value and a missing name is not added: setting a to
        // 9 in a=1&a=2&b=3 gives a=9&b=3.
        for (String n : names) {
            // 替换为新的值
            if (n.equals(name)) {
                builder.appendQueryParameter(name, value);
                continue;
            }

            List<String> values = uri.getQueryParameters(n);
            for (String v : values) {
                builder.appendQueryParameter(n, v);
            }
        }

        return builder.toString();
    }
}
