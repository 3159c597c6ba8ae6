/*
 * Checks the server for a newer app version, then either asks the user and downloads the APK on
 * its own thread, or hands the download to the system DownloadManager. The Activity constructor
 * serves the dialog path: checkUpdate, startDownload, DownloadThread and installApk use activity,
 * and declining an optional update messages handler. The Context constructor serves the background
 * path: checkUpdateAndDownload, enqueueDownload, the completion receiver and sendResultBroadcast
 * use context. enqueueDownload stores the DownloadManager, preferences and download id that
 * onDownloadComplete reads later, so completion handling depends on a successful enqueue first.
 */
package com.chinaums.pppay.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.chinaums.pppay.R;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.CheckVersionUpdateAction;
import com.chinaums.pppay.net.base.BaseResponse;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppUpdater {
    /**
     * Registered by enqueueDownload for the system download-complete broadcast. Whichever download
     * finished, it calls onDownloadComplete, which looks up the id stored in preferences rather
     * than the id carried in the intent.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            AppUpdater.this.onDownloadComplete();
        }
    };
    /**
     * Created on the UI thread in startDownload and updated from DownloadThread as bytes arrive.
     * It is dismissed on the UI thread when the loop ends.
     */
    private ProgressDialog progressDialog;
    /**
     * Read by the stop button's click handler to set its cancelled flag. startDownload assigns it
     * before returning.
     */
    private DownloadThread downloadThread;
    private Activity activity;
    /**
     * Only used to send message 1000 when the user declines an optional update.
     */
    private Handler handler;
    private Context context;
    /**
     * Set by enqueueDownload and read by onDownloadComplete; it stays null on paths that never
     * enqueue.
     */
    private SharedPreferences prefs;
    private DownloadManager downloadManager;

    /**
     * Evaluated once when the class loads, from the external storage root. getDownloadDir falls
     * back to an internal path when that storage is not mounted.
     */
    private static final String TMP_DIR = Environment.getExternalStorageDirectory().getPath() + "/pppay/tmp/";

    /**
     * Leaves context null; the dialog path uses activity and handler instead.
     */
    public AppUpdater(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Leaves activity and handler null; checkUpdateAndDownload, enqueueDownload and the result
     * broadcast use this context.
     */
    public AppUpdater(Context context) {
        this.context = context;
    }

    // 对URL路径中除第一段外的各段做GB2312编码，空格转为%20
    private String encodeUrl(String url) {
        String[] str = url.split("/");
        for (int i = 1; i < str.length; i++) {
            try {
                str[i] = URLEncoder.encode(str[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                // The segment is left unencoded and is still appended below.
                e.printStackTrace();
            }
            str[0] += "/" + str[i];
        }
        str[0] = str[0].replaceAll("\\+", "%20");
        return str[0];
    }

    /**
     * An updateMessage of "1" marks an optional update; any other value, including null, is
     * treated as mandatory. The version line joins statusCode, statusMessage and latestVersion
     * with dots, so 1, 2 and 3 read as 1.2.3. When downloadUrl is present, it is appended as the
     * update-content text.
     */
    private void showUpdateDialog(Context context, final CheckVersionUpdateAction.Response response) {
        String message = context.getResources().getString(R.string.findNewVersion);
        if (!"1".equals(response.updateMessage)) {
            message = context.getResources().getString(R.string.findNewVersion_must);
        }
        message += context.getResources().getString(R.string.label_version) + response.statusCode + "." +
                response.statusMessage + "." + response.latestVersion + "\n";
        if (!TextUtils.isEmpty(response.downloadUrl)) {
            message += context.getResources().getString(R.string.updateContent);
            message += response.downloadUrl;
        }
        if ("1".equals(response.updateMessage)) {
            // Optional: the second button declines and notifies the handler, leaving the app
            // running.
            PayUtils.showConfirmDialog(context,
                    message,
                    context.getResources().getString(R.string.upGrade),
                    context.getResources().getString(R.string.cancel),
                    16, 30,
                    false,
                    new HandleDialogData() {
                        @Override
                        public void handle() {
                            startDownload(response);
                        }
                    }, new HandleDialogData() {
                        @Override
                        public void handle() {
                            handler.sendEmptyMessage(1000);
                        }
                    });
        } else {
            // Mandatory: the second button exits the whole app, so the user can only upgrade or
            // leave.
            PayUtils.showConfirmDialog(context,
                    message,
                    context.getResources().getString(R.string.upGrade),
                    context.getResources().getString(R.string.exit),
                    16, 30,
                    false,
                    new HandleDialogData() {
                        @Override
                        public void handle() {
                            startDownload(response);
                        }
                    }, new HandleDialogData() {
                        @Override
                        public void handle() {
                            AppManager.getInstance().exitApp();
                        }
                    });
        }
    }

    /**
     * Requires the Activity constructor. The APK address comes from response.updateTips, which the
     * download thread trims, so it must not be null.
     */
    private void startDownload(final CheckVersionUpdateAction.Response response) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null format hides the byte-count text beside the bar, leaving only the percentage.
        progressDialog.setProgressNumberFormat(null);
        // Stopping only flags the thread and exits the app at once. The loop checks the flag
        // before its next read, and the thread's UI callback then skips installing.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getResources().getString(R.string.stopUpGrade),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadThread.cancelled = true;
                        dialog.dismiss();
                        AppManager.getInstance().exitApp();
                    }
                });
        progressDialog.show();
        downloadThread = new DownloadThread(response.updateTips);
        downloadThread.start();
    }

    /**
     * Hands the APK to the system installer through a view intent with the package-archive MIME
     * type, then exits the app right after starting it.
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        AppManager.getInstance().exitApp();
    }

    /**
     * Runs the HTTP download off the UI thread. It streams into a file named after the URL's last
     * path segment and pushes progress to progressDialog.
     */
    private class DownloadThread extends Thread {
        /**
         * Written by the UI thread's stop button and read by this thread's loop and its UI
         * callback; volatile makes that write visible across threads.
         */
        public volatile boolean cancelled = false;
        private String apkUrl;

        public DownloadThread(String apkUrl) {
            this.apkUrl = apkUrl.trim();
        }

        @Override
        public void run() {
            FileOutputStream fos = null;
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            try {
                String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
                String dir = AppUpdater.getDownloadDir();
                File destDir = new File(dir);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                final File apkFile = new File(dir + fileName);
                // An existing file of that name is reused. The FileOutputStream below truncates
                // it, so old content never mixes with the new download.
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                URL url = new URL(apkUrl);
                fos = new FileOutputStream(apkFile.getAbsolutePath());

                urlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10000);
                // Asking for the content length opens the connection. When the server sends no
                // length, this is -1.
                progressDialog.setMax(urlConnection.getContentLength());
                is = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                int currentLen = 0;
                // Ends at end of stream, where read returns -1, or once cancelled is set. Because
                // the flag is tested before each read, a cancel takes effect when the current read
                // returns.
                while (!cancelled && (len = is.read(buffer)) >= 0) {
                    fos.write(buffer, 0, len);
                    currentLen += len;
                    progressDialog.setProgress(currentLen);
                }
                fos.flush();
                fos.close();
                is.close();
                // UI work goes back to the main thread, and the install only happens when the loop
                // ended without a cancel.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        if (!cancelled) {
                            installApk(apkFile);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while creating the file, connecting or reading shows an error toast
                // and exits the app.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        DialogUtil.showToast(activity, activity.getResources().getString(R.string.loadingError));
                        AppManager.getInstance().exitApp();
                    }
                });
            } finally {
                // On the success path the streams are already closed; closing them again is
                // harmless, and errors here are ignored.
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
    }

    // 方法二：通过downloadmanager实现
    private void enqueueDownload(String apkUrl, DownloadManager downloadManager) {
        // Rejects a missing DownloadManager, an empty URL, or a URL with no .apk anywhere in it.
        // Each rejection reports through the result broadcast so a caller waiting for it still
        // hears back.
        if (downloadManager == null || TextUtils.isEmpty(apkUrl) || !apkUrl.contains(".apk")) {
            sendResultBroadcast();
            return;
        }

        try {
            // Saved to fields because onDownloadComplete runs later from the receiver and needs
            // the same manager and preferences.
            this.downloadManager = downloadManager;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // 取URL最后一段作为apk文件名
            String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1,
                    apkUrl.length());

            // 判断下载目标目录是否存在
            String dir = getDownloadDir();
            File destDir = new File(dir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // 判断下载目录下是否存在同名文件，存在文件先删除后下载
            File deleteFile = new File(dir + fileName);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }

            // Only the request URI is encoded; the file-name and MIME lookups below use the raw
            // URL.
            Uri resource = Uri.parse(encodeUrl(apkUrl));
            DownloadManager.Request request = new DownloadManager.Request(
                    resource);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type is derived from the URL's extension, so app.apk maps to the
            // package-archive type through MimeTypeMap.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                    .getFileExtensionFromUrl(apkUrl));
            request.setMimeType(mimeString);
            request.setShowRunningNotification(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);

            // 下载到外部存储的 /pppay/tmp/ 目录
            request.setDestinationInExternalPublicDir("/pppay/tmp/", apkUrl
                    .substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length()));
            request.setTitle("全民付移动支付插件");

            long downloadId = downloadManager.enqueue(request);
            // The id is stored under downloadId for onDownloadComplete to read back. commit writes
            // synchronously, before the receiver is registered.
            prefs.edit().putLong("downloadId", downloadId).commit();

            // Stays registered until onDownloadComplete sees a success or failure status.
            context.registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            // Any failure while building or enqueuing the request is reported through the same
            // result broadcast.
            sendResultBroadcast();
            return;
        }
    }

    /**
     * Carries no extras, so receivers learn only that the update step ended, not whether it
     * succeeded. Any exception, including one from a null context, is swallowed.
     */
    private void sendResultBroadcast() {
        try {
            Intent i = new Intent();
            i.setAction("com.chinaums.pppay.download.result");
            context.sendBroadcast(i);
        } catch (Exception e) {
        }
    }

    /**
     * Queries the id saved by enqueueDownload, defaulting to 0 if it is absent. Success broadcasts
     * and unregisters. Failure first removes the download and the stored id, then does the same.
     * Pending, running or paused states leave the receiver registered for a later broadcast, and a
     * query with no matching row does nothing.
     */
    private void onDownloadComplete() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong("downloadId", 0));
        Cursor c = downloadManager.query(query);

        if (c.moveToFirst()) {
            int columnIndex = c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
            switch (c.getInt(columnIndex)) {
                case DownloadManager.STATUS_SUCCESSFUL: {
                    try {
                        sendResultBroadcast();
                        context.unregisterReceiver(downloadReceiver);
                    } catch (Exception e) {
                    }
                }
                break;
                case DownloadManager.STATUS_FAILED: {
                    // 删除失败的下载
                    downloadManager.remove(prefs.getLong("downloadId", 0));
                    prefs.edit().remove("downloadId").commit();
                    try {
                        sendResultBroadcast();
                        context.unregisterReceiver(downloadReceiver);
                    } catch (Exception e) {
                    }
                }
                break;
                default:
                    break;
            }
        }
        // Reached whether or not a row matched, so the cursor is always closed.
        c.close();
    }

    @SuppressLint("SdCardPath")
    private static String getDownloadDir() {
        // Mounted external storage uses the shared tmp folder; otherwise the app's internal files
        // path is used.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            return TMP_DIR;
        } else {
            return "/data/data/com.chinaums.pppay/files/";
        }
    }


    // 版本更新
    public void checkUpdate() {
        // Requires the Activity constructor. Any updateMessage other than "0", including null,
        // counts as an update: dismissedByUser is set on WelcomeActivity and the dialog is shown.
        // Errors and timeouts are ignored, so startup just continues.
        CheckVersionUpdateAction.Request2 request = new CheckVersionUpdateAction.Request2();

        NetManager.sendRequest(activity, request, NetManager.TIMEOUT.SLOW, CheckVersionUpdateAction.Response.class, false,
                new DefaultNetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        CheckVersionUpdateAction.Response resp = (CheckVersionUpdateAction.Response) response;
                        if (!"0".equals(resp.updateMessage)) {
                            // 1表示应用程序有版本更新；0表示应用程序无版本更新
                            WelcomeActivity.dismissedByUser = true;
                            showUpdateDialog(context, resp);
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String msg,
                                        BaseResponse response) {
                    }

                    @Override
                    public void onTimeout(Context context) {
                    }
                });
    }

    // 版本更新
    public void checkUpdateAndDownload(final DownloadManager downloadManager) {
        // Requires the Context constructor. No update, an error and a timeout each send the result
        // broadcast at once. An update passes the trimmed updateTips URL to enqueueDownload, which
        // reports later through the same broadcast.
        CheckVersionUpdateAction.Request2 request = new CheckVersionUpdateAction.Request2();

        NetManager.sendRequest(context, request, NetManager.TIMEOUT.SLOW, CheckVersionUpdateAction.Response.class, false,
                new DefaultNetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        CheckVersionUpdateAction.Response resp = (CheckVersionUpdateAction.Response) response;
                        if (!"0".equals(resp.updateMessage)) {
                            // 1表示应用程序有版本更新；0表示应用程序无版本更新
                            enqueueDownload(resp.updateTips.trim(), downloadManager);
                        } else {
                            sendResultBroadcast();
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String msg,
                                        BaseResponse response) {
                        sendResultBroadcast();
                    }

                    @Override
                    public void onTimeout(Context context) {
                        sendResultBroadcast();
                    }
                });
    }
}
