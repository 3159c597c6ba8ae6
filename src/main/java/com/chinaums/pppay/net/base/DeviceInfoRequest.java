/*
 * Base for outgoing requests. Each instance carries session, user and device fields, and a
 * subclass supplies the action name. Most device fields are filled by field initializers calling
 * device and account helpers, so they are read once, when the object is constructed. toJson
 * serializes the whole object with Gson, including subclass fields, and keeps the text in
 * requestJson. buildRiskInfo separately gathers device, network and root or hook-detection values
 * into a flat JSON object of strings.
 */
package com.chinaums.pppay.net.base;

import com.chinaums.pppay.R;
import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.ClientInfo;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.SecurityCheckUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求，包含设备信息和登录信息
 *
 */
public abstract class DeviceInfoRequest {
    private static Gson gson = new Gson();
    /**
     * Holds the last toJson output and is null until toJson runs. Being transient, it is not part
     * of that output.
     */
    public transient String requestJson;
    /**
     * 事务令牌
     */
    public String sessionToken = "";
    /**
     * 设备令牌
     */
    public String deviceToken = "";
    /**
     * 设备编码
     */
    public String deviceId = AccountManager.getDeviceId();
    /**
     * 用户编码
     */
    public String userId = "";
    /**
     * 客户端应用版本
     */
    public String appVersion = "3.0.4";
    /**
     * 渠道商
     */
    public String channelId = "";
    /**
     * 设备信息
     */
    public String imei = ClientInfo.getImei();
    /**
     * Like the other device fields, these are read from ClientInfo when the request object is
     * created, not when it is serialized.
     */
    public String imsi = ClientInfo.getImsi();
    public String wifiMac = ClientInfo.getWifiMac();
    /**
     * 插件
     */
    public String pluginType = "QMF_PLUGIN";
    /**
     * 操作系统
     */
    public String platform = "ANDROID";
    /**
     * 设备定位
     */
    public String sourceLocation = ClientInfo.getSourceLocation();

    /**
     * 扩展参数
     */
    public String extraInfo = "";
	
	/**
	 * Gson uses the field names as the JSON keys, so these values go out under networkInfo and
	 * resolution whatever the helpers return.
	 */
	public String networkInfo = PayUtils.getRiskClientId();
    public String resolution = PayUtils.getAndroidId(AppManager.getContext());
    /**
     * 获取Action
     *
     * @return Action
     */
    public abstract String getAction();

    /**
     * 构建扩展参数
     *
     * @param ip IP地址
     * @return json格式扩展参数
     */
    public String buildRiskInfo(String ip) {
        // Every value is read from the helpers on each call, not from this object's fields, so it
        // can differ from imei, imsi and the others captured at construction. The two detection
        // flags become the strings "true" or "false".
        Map<String, String> map = new HashMap<>();
        map.put("imei", ClientInfo.getImei());
        map.put("imsi", ClientInfo.getImsi());
        map.put("wifimac", ClientInfo.getWifiMac());
        map.put("ip", ip);
        map.put("riskDevModel", PayUtils.getDeviceModel());
        map.put("riskDevVerdor", PayUtils.getDeviceManufacturer());
        map.put("riskNetOperator", PayUtils.getOperatorName(AppManager.getContext()));
        map.put("riskResolution", PayUtils.getScreenSize(AppManager.getContext()));
        // Double quotes are stripped from the SSID text before it is stored.
        map.put("riskWifiSsid", PayUtils.getWifiSsid(AppManager.getContext())
                .replace("\"", ""));
        map.put("riskNetStatus", PayUtils.getNetworkTypeName(AppManager.getContext()));
        map.put("sourceLocation", ClientInfo.getSourceLocation());
        map.put("rooted", SecurityCheckUtil.isRooted() ? "true" : "false");
        map.put("xposedDetected", SecurityCheckUtil.isXposedDetected(AppManager.getContext()) ? "true" : "false");
        return gson.toJson(map);
    }

    // --------------------------------- 配置 --------------------------------------

    /**
     * 设置是否启用这个Action
     *
     * @return true，启用
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Resource ids of strings tied to this request. The base list holds a single entry, and
     * subclasses may return a different array.
     */
    public int[] getRequiredStringIds() {
        return new int[]{
                R.string.connect_internet
        };
    }

    public String toJson() {
        // The same text is kept in requestJson so it can be read again after sending.
        requestJson = gson.toJson(this);
        return requestJson;
    }
}
