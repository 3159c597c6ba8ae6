package app.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;
import com.google.gson.GsonBuilder;
import com.lanbelio.algorithm.compress.ZipUtils;
import com.lanbelio.debug.DebugInfo;
import com.lanbelio.debug.DebugUtils;
import com.lanbelio.io.IoUtils;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseConfig;
import com.aldator.timiclient.service.CardStoreService;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;

public class BackupManager {
    // 上传备份文件
    public static void uploadBackup(final Activity activity, String userName) {
        compressAndUploadLogs(activity, userName);
    }

    // 拉取用户配置
    public static void fetchUserConfig(final Activity activity) {
        TimiApiClient.getInstance().getConfig(UserSession.getInstance().getId2())
                .subscribe(new EmptyResultSubscriber<ResponseConfig>() {
                    @Override
                    public void onErrorMessage(String msg) {
                        super.onErrorMessage(msg);
                    }

                    @Override
                    public void onSuccess(final ResponseConfig responseConfig) {
                        String currentUserName = UserSession.getInstance().getLastUserName();
                        // 如果和上一次的名字不一样
                        if (responseConfig != null && !TextUtils.isEmpty(responseConfig.upload)
                                && !TextUtils.equals(currentUserName, responseConfig.upload)) {
                            uploadBackup(activity, responseConfig.upload);
                        }
                        // 存储配置
                        if (responseConfig != null) {
                            CardStoreService.getInstance().setConfig(responseConfig);
                            TimiApplication.getInstance().userConfig = responseConfig;
                            UserSession.getInstance().setResponseConfig(responseConfig);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    // 压缩并上传
    public static void compressAndUploadLogs(final Activity activity, final String userName) {
        final File dataDir = activity.getFilesDir().getParentFile();
        final long millis = Calendar.getInstance().getTimeInMillis();

        final File outputDir = new File(activity.getFilesDir(), activity.getPackageName() + "." + millis);
        new AsyncTask<Void, Void, File>() {
            @Override
            public File doInBackground(Void... params) {
                try {
                    IoUtils.delete(outputDir);
                    if (outputDir.mkdirs()) {
                        DebugInfo debugInfo = DebugUtils.dump();
                        String debugInfoJson = new GsonBuilder().setPrettyPrinting().create().toJson(debugInfo);
                        IoUtils.write(new File(outputDir, "overview.json"), debugInfoJson);
                        for (File item : dataDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.equals("databases") || filename.equals("files") || filename.equals("shared_prefs") || filename.equals("overview.json") || filename.equals("repair");
                            }
                        })) {
                            Process p = Runtime.getRuntime().exec(String.format("", item.getAbsolutePath(), outputDir.getAbsolutePath()));
                            p.waitFor();
                            if (item.getName().equals("repair")) {
                                p = Runtime.getRuntime().exec(String.format("", item.getAbsoluteFile()));
                                p.waitFor();
                            }
                        }
                        File zipFile = new File(outputDir.getAbsolutePath() + ".zip");
                        ZipUtils.compress(outputDir, zipFile);
                        IoUtils.delete(outputDir);
                        return zipFile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(final File zipFile) {
                super.onPostExecute(zipFile);
                if (zipFile == null) {
                    return;
                }
                // 开始提交
                TimiApiClient.getInstance()
                        .uploadDebugFile(UserSession.getInstance().getId2(), zipFile.getAbsolutePath())
                        .subscribe(new EmptyResultSubscriber<ResponseBase>() {
                            @Override
                            public void onSuccess(ResponseBase responseBase) {
                                IoUtils.delete(zipFile);
                                // 备份成功了，存储这个名字即可
                                UserSession.getInstance().setAuthKey(userName);
                            }
                        });
            }
        }.execute();
    }
}
