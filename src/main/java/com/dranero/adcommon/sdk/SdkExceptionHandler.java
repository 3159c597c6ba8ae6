/*
 * Records uncaught exceptions in exceptionLog.dat under the SDK cache path and posts them to the
 * server. On a crash the text of any earlier unsent log is read and the new exception's toString
 * is appended to it. While MAX_UP_TIME is positive the file is deleted, rewritten with that
 * combined text and uploaded; otherwise the combined text is only appended. A successful upload
 * deletes the file and a failed one rewrites it with the uploaded text, so unsent crashes pile up
 * until an upload succeeds.
 */
package com.dranero.adcommon.sdk;

import com.dranero.adcommon.bean.BasicResultBean;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.network.HttpRequestUtils;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.SdcardUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_FILE_NAME = "exceptionLog.dat";

    private static SdkExceptionHandler instance = new SdkExceptionHandler();

    /**
     * Uploads happen only while this is above zero; it is private and nothing in this class
     * changes it, so it stays at 6.
     */
    private static AtomicInteger MAX_UP_TIME = new AtomicInteger(6);

    private SdkExceptionHandler() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Same monitor as the synchronized helpers, so a crash on another thread cannot
            // interleave its read, delete and append with this one.
            synchronized (instance) {
                String result = loadLogInfo(ex.toString());
                if (MAX_UP_TIME.get() <= 0) {
                    appendExceptionInfo(result);
                } else {
                    // Deleting first leaves the file holding exactly the combined text rather than
                    // the old log followed by the combined text.
                    clearCacheFile();
                    appendExceptionInfo(result);
                    uploadExceptionInfo(ApiUtils.getUploadException(result), result);
                }
            }
            // Reached only if nothing above throws; such a failure is printed and the process is
            // not ended here.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传异常
     */
    private synchronized void uploadExceptionInfo(Map<String, String> apiParam, final String uploadInfo) {
        HttpRequestUtils.requestPostMethod(apiParam, BasicResultBean.class, new RequestResultListener<BasicResultBean>() {
            @Override
            public void onRequestSuccess(BasicResultBean basicResultBean) {
                clearCacheFile();
            }

            @Override
            public void onRequestFailed(Exception e, BasicResultBean basicResultBean) {
                // The file is emptied and refilled with the text this upload carried, so the next
                // crash reads it back and resends it.
                clearCacheFile();
                appendExceptionInfo(uploadInfo);
            }
        });

    }

    /**
     * 加载日志
     */
    private synchronized String loadLogInfo(String nowInfo) {
        FileReader reader = null;
        try {
            String filePath = SdcardUtil.getCachePath(SspSdkManager.getInstance().getContext());
            File logFile = new File(filePath + File.separator + LOG_FILE_NAME);
            // A missing file is created empty; a missing or empty file, or any read error, yields
            // nowInfo alone.
            if (logFile.exists()) {
                if (logFile.length() > 0L) {
                    StringBuilder stringBuilder = new StringBuilder();
                    reader = new FileReader(logFile);
                    // Reads in 100-char chunks, appending only the count actually read each pass.
                    char[] buff = new char[100];
                    int length;
                    while ((length = reader.read(buff)) != -1) {
                        stringBuilder.append(buff, 0, length);
                    }
                    stringBuilder.append(nowInfo);
                    return stringBuilder.toString();
                }
            } else {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return nowInfo;
    }

    /**
     * 删除缓存文件
     */
    private synchronized void clearCacheFile() {
        try {
            String filePath = SdcardUtil.getCachePath(SspSdkManager.getInstance().getContext());
            File file = new File(filePath + File.separator + LOG_FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加日志
     */
    private synchronized void appendExceptionInfo(String nowInfo) {
        FileWriter writer = null;
        try {
            String filePath = SdcardUtil.getCachePath(SspSdkManager.getInstance().getContext());
            File logFile = new File(filePath + File.separator + LOG_FILE_NAME);
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            // The true flag opens the file in append mode, keeping existing content.
            writer = new FileWriter(logFile, true);
            writer.append(nowInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static SdkExceptionHandler instance() {
        return instance;
    }
}
