/*
 * Handles an ad click. A non-empty deep link is tried first, but only if some activity resolves
 * it; on success the bean's wake-up handling runs and the method returns. Otherwise landing_type
 * decides: 2 or 4 opens SdkWebActivity with the bean as an extra, 1 opens the installed app or
 * starts a download, and any other value opens click_url in a browser. Launch failures are logged
 * rather than propagated.
 */
package com.dranero.adcommon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dranero.adcommon.activity.SdkWebActivity;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.callback.DownloadFinishNotifyListener;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.down.NotifyDownloadManager;

/**
 * @description: 用于处理事件的业务类，通过派发机制实现相应的目的
 */
public class ClickActionDealUtils {
    private static final String TAG = "ClickActionDealUtils";

    /**
     * 点击事件区别对待
     *
     * @param context
     * @param bean
     */
    public static void onAdClickEvent(final Context context,
                                      final AdEmarNativeInfoDataImp bean, DownloadFinishNotifyListener downloadfinishListerner, String dlurl) {

        // 先检查唤醒事件
        if (!StringUtils.isEmpty(bean.getDeep_url())) {
            LogUtils.d(TAG, "唤醒链接=" + bean.getDeep_url());

            String deepUrl = bean.getDeep_url();
            Uri uri = Uri.parse(deepUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Checking resolution first means an unhandled scheme falls through to the landing
                // handling below instead of failing.
                if (deviceCanHandleIntent(context, intent)) {
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "唤醒出现异常" + e.toString());
                        // The retry uses an equivalent intent. If it fails too, the rethrow lands
                        // in the outer catch, which skips dealWakeUp and falls through to landing
                        // handling.
                        Intent iIntent = new Intent(Intent.ACTION_VIEW, uri);
                        iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(iIntent);
                        } catch (Exception e1) {
                            LogUtils.w(TAG, "异常中唤醒异常" + e1.toString());
                            throw e1;

                        }
                    }
                    // 派发上报唤醒检测
                    bean.dealWakeUp();
                    // Returning here stops a successful deep link from also triggering the landing
                    // action.
                    return;
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "唤醒出现异常" + e.toString());
            }

        }

        try {
            // 正常处理点击事件
            switch (bean.getLanding_type()) { // 处理下载、webview和浏览器事件
                case 2:
                case 4: {
                    try {
                        LogUtils.d(TAG, "处理onclick事件，准备跳转webview");
                        Intent intent = new Intent();
                        intent.setClass(context, SdkWebActivity.class);
                        intent.putExtra("toWebViewDataKey", bean);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1: { // 未下载则直接下载，已下载则直接打开
                    // A null result means no launch intent was found for dlurl, so the app is
                    // downloaded and the listener is notified when done. Otherwise the returned
                    // intent is started.
                    Intent intent = PackageUtils.isInstallApp(dlurl);
                    if (null == intent) {
                        NotifyDownloadManager.getInstance(context, null).download(context, bean, downloadfinishListerner);
                        LogUtils.d(TAG, "处理onclick事件，准备下载app");
                    } else {
                        context.startActivity(intent);
                    }
                }
                break;
                // Covers every landing type other than 1, 2 and 4.
                default: {// 默认跳转到浏览器
                    LogUtils.d(TAG, "处理onclick事件，准备跳转到浏览器");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(bean.getClick_url());
                    LogUtils.d(TAG, "浏览器地址为：" + bean.getClick_url());
                    intent.setData(content_url);
                    try {
                        // The first attempt has no FLAG_ACTIVITY_NEW_TASK, which works from an
                        // Activity context. From other contexts Android rejects it, and the retry
                        // adds the flag.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "打开浏览器异常" + e.toString());
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        Uri content_url1 = Uri.parse(bean.getClick_url());
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // content_url equals content_url1, since both parse the same click URL.
                        intent1.setData(content_url);
                        try {
                            context.startActivity(intent1);
                        } catch (Exception e1) {
                            LogUtils.w(TAG, "异常唤醒浏览器出现问题");
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "点击事件处理出现异常:" + e.toString());
        }
    }


    /**
     * Tries to determine if a device can handle a particular intent.
     *
     * @param context The Context this method is being called from
     * @param intent  The intent to run
     * @return True if the intent can be run, false otherwise
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // The intent counts as handled when at least one activity matches it; a null context
            // or package manager yields false.
            return !packageManager.queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

}
