/*
 * Configures and starts the crash-report SDK. getProcessName reads the current process name from
 * /proc, and initCrashReport uses that name so that only the main process uploads reports. It then
 * sets the channel, version, device id and model, and picks a report delay from the privacy state
 * before initialising.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanbelio.trace.Track;
import com.aldator.timiclient.service.PrivacyService;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashReportHelper {

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            String cmdlinePath = String.format("/proc/%d/cmdline", pid);
            reader = new BufferedReader(new FileReader(cmdlinePath));
            // cmdline holds the NUL-separated arguments, and readLine returns null on an empty
            // file. trim strips the trailing NUL padding because String.trim removes every char up
            // to U+0020.
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            return line;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, String channel, String appVersion) {
        context = context.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // True when the process name equals the package name, which is the main process, or when
        // the name could not be read; a sub-process named as the package plus a suffix gives
        // false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(channel);
        strategy.setAppVersion(appVersion);
        strategy.setAppPackageName(packageName);
        strategy.setDeviceID(Track.getRefId());
        strategy.setDeviceModel(Build.MODEL);
        // The delay is 3000 ms once the privacy prompt has been shown, otherwise 60000 ms.
        if (PrivacyService.getInstance().isPrivacyShown()) {
            strategy.setAppReportDelay(3000);
        } else {
            strategy.setAppReportDelay(60000);
        }
        CrashReport.setIsDevelopmentDevice(context, isDebug);
        CrashReport.initCrashReport(context, appId, isDebug, strategy);
    }

}
