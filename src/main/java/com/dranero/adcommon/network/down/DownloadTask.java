/*
 * Downloads one DownloadInfo's URL into destination/fileName on a background thread, resuming from
 * the local file's length. A first request learns the total size, which is saved in shared
 * preferences under the file name so a complete file is skipped next time. A second request with a
 * Range header streams the rest. Failures are never thrown but stored on downLoadInfo.
 * onPostExecute reads that field to notify the manager's listener, then removes the task from the
 * manager. An optional Handler gets message 11 on error, 12 when the file was already complete and
 * 13 with the percentage during streaming.
 */
package com.dranero.adcommon.network.down;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

class DownloadTask extends AsyncTask<Void, Void, Void> {

    public   DownloadInfo downLoadInfo;
    private   Context context;
    private static final String TAG = "DownLoadTask";
    private Handler handler;
    public  static int time =0;

    public DownloadTask(DownloadInfo downloadInfo, Context context) {
        this(downloadInfo, context, null);
    }

    /**
     * Only downloadInfo is required. The handler may be null, and onPostExecute skips the toast
     * when context is null.
     */
    public DownloadTask(DownloadInfo downloadInfo, Context context, Handler handler) {
        this.handler = handler;
        if (downloadInfo == null) {
            throw new NullPointerException("downloadInfo cannot be null");
        }
        this.downLoadInfo = downloadInfo;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 下载结束后执行：成功则通知完成，失败则提示并通知出错
     */
    @Override
    protected void onPostExecute(Void unused) {
        // AsyncTask skips onPostExecute for a cancelled task, so tasks stopped by delDownTask or
        // recycleAllTask report nothing here. Without a listener, nothing is reported, but the
        // task is still removed from the manager below.
        if (DownloadManager.getInstance().getDownloadFileListener() != null) {

            // A null exception counts as success, which also covers the early returns for a file
            // that is already cached or already complete.
            if (downLoadInfo.getException() == null) {
                LogUtils.d(TAG,"下载正常完成");
                DownloadManager.getInstance().getDownloadFileListener().notifyDownloadFinish(downLoadInfo);
            } else {
                if (context != null) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 11;
                        handler.sendMessage(message);
                    }
                    Toast.makeText(context, downLoadInfo.getName() + " 下载异常", Toast.LENGTH_SHORT).show();
                }
                LogUtils.d(TAG,"下载出现异常"+downLoadInfo.getException().toString());
                DownloadManager.getInstance().getDownloadFileListener().notifyDownloadError(downLoadInfo);
            }
        }
        //移除任务列表缓存任务
        DownloadManager.getInstance().delDownTask(downLoadInfo);
        super.onPostExecute(unused);
    }


    /**
     * 下载
     */
    @Override
    protected Void doInBackground(Void... unused) {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;
        InputStream is = null;
        HttpURLConnection con = null;
        HttpURLConnection conLen = null;
        try {
            File file = new File(downLoadInfo.getDestination(), downLoadInfo.getFileName());
            // Canonical paths resolve "..", so a file name such as "../x.apk" under destination
            // "/sdcard/d" becomes "/sdcard/x.apk". That path fails the check and ends as a stored
            // IOException.
            if (!isInsideFolder(new File(downLoadInfo.getDestination(), ""), file)) {
                throw new IOException("file name leaves destination folder: " + downLoadInfo.getFileName());
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }else {
                // 已缓存的总大小与本地文件大小一致时不再下载
                long cachedSize = 0;
                // The value stored after an earlier size probe. If it equals the file length, for
                // example 2048 and 2048, the method returns with no exception and the download
                // counts as finished.
                cachedSize = ShareUtils.getLong(context,downLoadInfo.getFileName(), "sdkShareDownInfo");
                long fileSize = file.length();

                if (cachedSize == fileSize) {
                    return null;
                }
            }

            URL url = new URL(downLoadInfo.getUrl());
            String protocol = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();
            String urlPath = url.getPath();
            String urlToken = downLoadInfo.getUrl();
            // 路径含非ASCII字符时重新编码路径
            if (urlPath.getBytes().length != urlPath.length()) {
                StringBuilder sb = new StringBuilder();
                sb.append(protocol)
                        .append("://")
                        .append(host)
                        .append(port == -1 ? "" : ":" + port)
                        .append("/")
                        .append(URLEncoder.encode(urlPath.substring(1), "UTF-8").replaceAll("\\+", "%20").replaceAll("%2F", "/"))
                        .append(url.getQuery() == null ? "" : "?" + url.getQuery());
                urlToken = sb.toString();
            }
            // The bytes already on disk are the resume offset.
            long pos = file.length();

            //如果有错误重定向 需进行第二次请求
            conLen = getLenConnection(urlToken);
            // Only 302 is handled here, for up to two hops. Any other final status falls into the
            // non-200 branch below.
            if (conLen.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String Location = conLen.getHeaderField("Location");
                if (!StringUtils.isEmpty(Location)) {
                    //重定向进行第二次请求
                    conLen.disconnect();
                    conLen = getLenConnection(Location);
                    if (conLen.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String Location2 = conLen.getHeaderField("Location");
                        if (!StringUtils.isEmpty(Location2)) {
                            conLen.disconnect();
                            conLen = getLenConnection(Location2);
                        }
                    }
                } else {
                    //Location为空
                    LogUtils.d(TAG,"第二次重定向地址未找到");
                }
            }
            if (conLen.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //对比头文件的大小和传递过来的数据对比 以此选择哪一个为准
                if(conLen.getContentLength()>=downLoadInfo.getResourceSize()){
                    downLoadInfo.setTotalBytes(conLen.getContentLength());
                }else {
                    downLoadInfo.setTotalBytes(downLoadInfo.getResourceSize());
                }

                //将文件总大小存到sdk缓存中，用于判断文件是否下载完整
                ShareUtils.putLong(context,downLoadInfo.getFileName(), downLoadInfo.getTotalBytes(), "sdkShareDownInfo");

                //因为url可能会被重定向，这里拿到真正的url
                String urlTrue = conLen.getURL().toString();
                conLen.disconnect();
                //如果本地输出的文件已经存在并且等于总大小就直接回调给前台
                if (downLoadInfo.getTotalBytes() > 0) {
                    // A local file that already matches the total is reported as complete (message
                    // 12) without downloading, and the stored exception stays null.
                    if (pos == downLoadInfo.getTotalBytes()) {
                        downLoadInfo.setCurrentBytes(pos);
                        downLoadInfo.setPercentage(pos / (double) downLoadInfo.getTotalBytes());
                        if (handler != null) {
                            if (downLoadInfo.getPercentage() > 1.0) {
                                downLoadInfo.setPercentage(1.0);
                            }
                            Message message = new Message();
                            message.what = 12;
                            handler.sendMessage(message);
                        }
                        return null;
                    }
                } else {
                    // A total of zero or less cannot be resumed against, so it is recorded as an
                    // error.
                    LogUtils.d(TAG,"下载的文件总大小为0，出现错误");
                    downLoadInfo.setException(new IOException("total size is 0"));
                    return null;
                }
                raf = new RandomAccessFile(file, "rw");
                con = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(urlTrue).openConnection());
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setConnectTimeout(5 * 1000);//5s

                con.setRequestProperty("Accept", "image/gif, image/jpeg, imagepeg, imagepeg, application/x-shockwave-flash, application/xaml+xml, applicationnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, applicationnd.ms-excel, applicationnd.ms-powerpoint, application/msword, */*");
                con.setRequestProperty("Accept-Language", "zh-CN");
                con.setRequestProperty("Referer", urlPath);
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("User-Agent", SspSdkManager.getInstance().getUserAgent());
                con.setRequestProperty("Connection", "Keep-Alive");
                // Asks only for the bytes after what is on disk, for example "bytes=1000-" with
                // 1000 bytes local.
                con.setRequestProperty("RANGE", "bytes=" + pos + "-");
                // A 200 instead of 206 means the server ignored the range and sends the whole
                // file. The offset goes back to 0 and the file is truncated so old bytes are not
                // followed by a full copy.
                if (pos > 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    pos = 0;
                    raf.setLength(0);
                }
                is = con.getInputStream();
                bis = new BufferedInputStream(is);
                int len = 0;
                byte[] buffer = new byte[1024];
                //定位
                raf.seek(pos);
                downLoadInfo.setCurrentBytes(pos);
                downLoadInfo.setPercentage(pos / (double) downLoadInfo.getTotalBytes());
                // Each chunk of up to 1024 bytes updates the progress. Message 13 carries the
                // percentage as a string, so 512000 of 1024000 bytes gives "0.5". The clamp to 1.0
                // applies only when a handler is set.
                while ((len = bis.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    pos += len;
                    downLoadInfo.setCurrentBytes(pos);
                    downLoadInfo.setPercentage(pos / (double) downLoadInfo.getTotalBytes());
                    if (handler != null) {
                        if (downLoadInfo.getPercentage() > 1.0) {
                            downLoadInfo.setPercentage(1.0);
                        }
                        Message message = new Message();
                        message.obj=String.valueOf(downLoadInfo.getPercentage());
                        message.what = 13;
                        handler.sendMessage(message);
                    }
                }
            } else {
                LogUtils.d(TAG,"获取文件大小的装备吗不是200，状态吗为："+conLen.getResponseCode());
                // A probe status other than 200 after redirects is stored as an error, so
                // onPostExecute reports failure.
                downLoadInfo.setException(new IOException("HTTP " + conLen.getResponseCode()));
            }
        } catch (MalformedURLException e) {
            downLoadInfo.setException(e);
        } catch (Exception ex) {
            // Any failure, including a refused range or a broken stream, is kept on downLoadInfo
            // rather than thrown, because onPostExecute decides the outcome from that field.
            downLoadInfo.setException(ex);
        } finally {
            // Closing the buffered stream also closes the wrapped connection stream.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The probe connection may already be disconnected on the success path. Disconnecting
            // again here covers the early returns and failures.
            if(conLen!=null){
                conLen.disconnect();
            }
            if(con!=null){
                con.disconnect();
            }
        }
        return null;
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/d/apps2" from passing for folder
        // "/d/apps".
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return filePath.startsWith(folderPath);
    }

    /**
     * 获取url文件大小
     *
     * @param url 文件地址
     * @return 已连接的请求
     */
    private static HttpURLConnection getLenConnection(String url) throws IOException {
        // The probe is a full GET, but only its status and headers are read. The caller owns the
        // returned connection and must disconnect it.
        HttpURLConnection conLen = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
        conLen.setConnectTimeout(5 * 1000);//5s
        conLen.setRequestMethod("GET");
        conLen.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        conLen.setRequestProperty("Accept-Language", "zh-CN");
        conLen.setRequestProperty("Referer", url);
        conLen.setRequestProperty("Charset", "UTF-8");
        conLen.setRequestProperty("User-Agent", SspSdkManager.getInstance().getUserAgent());
        conLen.setRequestProperty("Connection", "Keep-Alive");
        // Connecting here makes the header logging and status check below work on a live response.
        conLen.connect();
        LogUtils.d(TAG,"准备打印头信息");
        printResponseHeader(conLen);
        LogUtils.d(TAG,"链接的状态吗为："+conLen.getResponseCode());
        return conLen;
    }

    /**
     * 获取Http响应头字段
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();
        // Header indexes are walked until getHeaderField returns null. Index 0 is usually the
        // status line, whose key is null. With repeated keys, the later value overwrites the
        // earlier one, which keeps its first position in the LinkedHashMap.
        for (int i = 0; ; i++) {
            String mine = http.getHeaderField(i);
            if (mine == null)
                break;
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    /**
     * 打印Http头字段
     */
    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // Entries with a null key, such as the status line, are logged without a "key:"
            // prefix.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            LogUtils.d(TAG,key + entry.getValue());
        }
    }

}
