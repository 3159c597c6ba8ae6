/*
 * Asks a server whether a newer app version exists and reports a result code to a listener.
 * checkUpdate builds a new Retrofit client on each call. It sends the package name, version name
 * and channel on an io thread and handles the answer on the main thread. A missing body or a
 * failure reports CHECK_FAILED. Otherwise the listener sees the current and latest version names,
 * may choose to open the download link, and then gets the server's status.
 */
package com.lanbelio.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.PackageUtils;
import com.lanbelio.rxjava.SimpleSingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 检查升级. 结果码: 1000 检查失败, 10000 有新版本, 10001 审核中, 10002 已是最新版本, 其余为服务端返回的 status
 */
public class UpdateUtils {
    public static final int CHECK_FAILED = 1000;

    /** 升级服务的地址, 可用系统属性 update.url 指定 */
    private static final String BASE_URL = "https://update.server.example/";

    public interface OnCheckUpdate {
        /**
         * 检查结束, status 为结果码
         */
        void onFinish(int status);

        /**
         * 服务端返回了版本信息: 当前版本名与最新版本名. 返回 true 时打开下载地址
         */
        boolean onUpdate(String versionName, String newVersionName);
    }

    public static void checkUpdate(Activity activity, OnCheckUpdate listener) {
        checkUpdate(activity, 0, listener);
    }

    /**
     * @param mode 0 自动检查, 1 用户手动检查
     */
    public static void checkUpdate(final Activity activity, int mode, final OnCheckUpdate listener) {
        final String versionName = PackageUtils.getVersionName();
        // When the system property update.url is set, it replaces BASE_URL as the base address.
        new Retrofit.Builder()
                .baseUrl(System.getProperty("update.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IUpdate.class)
                .checkUpdate(activity.getPackageName(), versionName, AndroidBaseLibrary.getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Response<ResponseCheckUpdate>>() {
                    @Override
                    public void onSuc(Response<ResponseCheckUpdate> response) {
                        ResponseCheckUpdate body = response.body();
                        if (body == null) {
                            listener.onFinish(CHECK_FAILED);
                            return;
                        }
                        // Order matters: onUpdate is asked only when data exists, and the link
                        // opens only if the listener returns true, a url is present and the
                        // activity is not finishing.
                        if (body.data != null && listener.onUpdate(versionName, body.data.version)
                                && body.data.url != null && !activity.isFinishing()) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(body.data.url)));
                        }
                        // onFinish runs whether or not a link was opened, and passes the server's
                        // status.
                        listener.onFinish(body.status);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Errors delivered here report the same code as an empty body.
                        listener.onFinish(CHECK_FAILED);
                    }
                });
    }
}
