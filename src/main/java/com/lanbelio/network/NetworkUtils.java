package com.lanbelio.network;

import android.os.Build;
import android.text.TextUtils;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.DeviceInfo;
import com.lanbelio.android.PackageUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtils {
    private static OkHttpClient sClient;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * 在 io 线程下载 url 的内容
     */
    public static Single<byte[]> get(final String url) {
        return Single.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    return response.body().bytes();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 请求头 X-Device-Info: 渠道|Android|版本|设备id|厂商-型号-屏幕|系统版本|网络|ANDROID_ID|设备id|IMEI|推送id
     */
    public static String getXDeviceInfo(String deviceId) {
        return TextUtils.join("|", new String[]{
                opt(AndroidBaseLibrary.getChannel()),
                "Android",
                opt(PackageUtils.getVersionName()),
                opt(deviceId),
                Build.MANUFACTURER + "-" + Build.MODEL + "-" + DeviceInfo.getScreenSize(),
                opt(Build.VERSION.RELEASE),
                opt(DeviceInfo.getNetworkTypeStr()),
                opt(DeviceInfo.getAndroidId()),
                opt(deviceId),
                opt(DeviceInfo.getImei()),
                ""});
    }

    private static String opt(String value) {
        return value == null ? "" : value;
    }
}
