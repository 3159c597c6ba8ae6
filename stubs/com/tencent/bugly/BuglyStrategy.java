// Stand-in for the outside Bugly crash SDK: the served crashreport 4.1.9 uploads to Bugly's servers right at init (seen under Robolectric), so this one takes the calls and sends nothing.
package com.tencent.bugly;

public class BuglyStrategy {
    public synchronized BuglyStrategy setUploadProcess(boolean uploadProcess) {
        return this;
    }

    public synchronized BuglyStrategy setAppChannel(String appChannel) {
        return this;
    }

    public synchronized BuglyStrategy setAppVersion(String appVersion) {
        return this;
    }

    public synchronized BuglyStrategy setAppPackageName(String appPackageName) {
        return this;
    }

    public synchronized BuglyStrategy setDeviceID(String deviceId) {
        return this;
    }

    public synchronized BuglyStrategy setDeviceModel(String deviceModel) {
        return this;
    }

    public synchronized BuglyStrategy setAppReportDelay(long delayMs) {
        return this;
    }
}
