/*
 * Keeps one shared DeviceInfoManager, created lazily with double-checked locking, that caches a
 * device-info string built by NetworkUtils from the stored device id.
 */
package app.common;

import android.text.TextUtils;
import android.util.Log;

import app.content.UserPrefs;

import com.lanbelio.network.NetworkUtils;

public class DeviceInfoManager {
    public static DeviceInfoManager instance;
    public String deviceInfo;
    
    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Synchronized so concurrent first callers build the string once; a null or empty result is
     * not kept, so the next call builds it again.
     */
    public synchronized String getDeviceInfo() {
        if (TextUtils.isEmpty(deviceInfo)) {
            Log.i("DDDDID","DeviceManager.getDeviceInfo");
            deviceInfo = NetworkUtils.getXDeviceInfo(UserPrefs.getInstance().getDeviceId());
        }
        return deviceInfo;
    }
    
    public void setPushToken(String pushToken) {
    }
    
    public void setUserId(String userId) {
    }
    
    public void setChannel(String channel) {
    }
}
