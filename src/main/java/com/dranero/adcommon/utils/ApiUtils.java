/*
 * Builds the request descriptions used by the SDK's network layer. Each public static method
 * returns a new HashMap whose "urlAddress" entry holds either an endpoint or a complete GET URL,
 * and some maps carry extra form fields. App id, app key, user agent and general parameters are
 * read from the SspSdkManager singleton, so it must be initialised before any of these methods is
 * called. Signatures are MD5 digests of a fixed salt joined with an id. Payloads are DES-encrypted
 * through SecurityUtils, with the key chosen per call: the salted id, the app key, the app id or a
 * fixed exception key.
 */
package com.dranero.adcommon.utils;

import com.dranero.adcommon.SdkConstants;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.httpclient.util.TextUtils;
import com.dranero.adcommon.sdk.SspSdkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiUtils {

    public ApiUtils() {
    }

    /**
     * Charset name passed to URLEncoder.encode for the app id and the user agent.
     */
    public static final String DEFAULT_ENCODING = "utf-8";

    /**
     * The salted key does double duty: its MD5 becomes "sign", and the key itself encrypts the
     * general parameters. The server must rebuild the same salt-plus-adPlaceId string both to
     * verify the sign and to decrypt the payload. A null adPlaceId is concatenated as the text
     * "null".
     */
    public static Map<String, String> getJuheApi(String adPlaceId) {
        Map<String, String> ApiMap = new HashMap<String, String>();
        ApiMap.put("urlAddress", SdkConstants.Server.WEIGHT_ADDRESS);
        ApiMap.put("appid", SspSdkManager.getInstance().getAppId());
        ApiMap.put("adwayid", adPlaceId);

        String key = "YOUR_SIGN_SALT" + adPlaceId;

        String sign = SecurityUtils.MD5(key);
        ApiMap.put("sign", sign);

        String generalParam = SspSdkManager.getInstance().getGeneralParam();
        String q = SecurityUtils.encoderByDES(generalParam, key);
        ApiMap.put("q", q);

        return ApiMap;
    }

    /**
     * Only the app id, API version and user agent are readable in the URL. Ad type, slot, reqid,
     * request time, general parameters, user tags and keywords travel as one DES blob keyed by the
     * app key. The installed-app list goes into a separate map entry instead of the URL.
     */
    public static Map<String, String> getAdApi(String adSlotId, AdType type, List<String> codes, String reqid) {
        Map<String, String> adApiMap = new HashMap<String, String>();
        // 广告地址
        StringBuilder api = new StringBuilder();
        api.append(SdkConstants.Server.AD_ADDRESS);
        // k= 为appid，v= 为api的版本
        api.append("k=");
        try {
            // UTF-8 is a charset every JVM must support, so this catch is not expected to run.
            api.append(URLEncoder.encode(SspSdkManager.getInstance().getAppId(), DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        api.append("&v=");
        api.append(SspSdkManager.getInstance().getApiVersion());
        api.append("&q=");
        // 开始构建加密参数key
        StringBuilder paramSb = new StringBuilder();
        paramSb.append("adType=");
        // A null type falls back to AD_TYPE_INFO, so adType is always present in the payload.
        if (null != type)
            paramSb.append(type.getValue());
        else
            paramSb.append(AdType.AD_TYPE_INFO.getValue());
        // 广告位id
        paramSb.append("&adSlotId=");
        paramSb.append(adSlotId);
        // 增加是否是测试的标记
        paramSb.append("&isTest=");
        // isTest is always sent as 0.
        paramSb.append(0);
        // 请求的reqId
        paramSb.append("&reqid=");
        paramSb.append(reqid);

        // 加入请求时间
        try {
            paramSb.append("&reqtime=");
            // reqtime is the text before the first underscore of reqid. For example, "123_abc"
            // gives reqtime=123, and a reqid with no underscore is copied whole. A null reqid is
            // appended as "null" above but throws here; the exception is caught, leaving
            // "&reqtime=" with an empty value.
            String[] ss = reqid.split("_");
            paramSb.append(ss[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        paramSb.append("&");
        // The general parameter string is appended unencoded after a separator, so it must already
        // be in key=value query form.
        paramSb.append(SspSdkManager.getInstance().getGeneralParam());

        //加入用户标签(年龄)
        paramSb.append("&age=");
        paramSb.append(SspSdkManager.getInstance().getAppParamManager().getAge());
        //加入用户标签(性别)
        paramSb.append("&gender=");
        paramSb.append(SspSdkManager.getInstance().getAppParamManager().getGender());
        //加入用户标签(兴趣)
        paramSb.append("&interest=");
        paramSb.append(SspSdkManager.getInstance().getAppParamManager().getInterest());

        // 增加关键字，如果有关键词时
        if (codes != null && !codes.isEmpty()) {
            // Every keyword, the last included, is followed by a comma: ["a","b"] becomes
            // keys=a,b, with no URL encoding.
            paramSb.append("&keys=");
            StringBuilder codesSb = new StringBuilder();
            for (String code : codes) {
                codesSb.append(code);
                codesSb.append(",");
            }
            paramSb.append(codesSb.toString());
        }

        LogUtils.d("getAdApi", "加密前：" + paramSb.toString());
        // 加密运算，默认加密方式des
        String cryResult = SecurityUtils.encoderByDES(paramSb.toString(), SspSdkManager.getInstance().getAppKey());
        LogUtils.d("getAdApi", "加密后：" + cryResult);
        // The ciphertext is appended exactly as encoderByDES returns it, without URL encoding.
        api.append(cryResult);

        // 增加useragent
        api.append("&ua=");
        try {
            String ua = SspSdkManager.getInstance().getUserAgent();
            api.append(URLEncoder.encode(ua, DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        adApiMap.put("urlAddress", api.toString());

        // 安装应用列表采取des加密
        String installApps = HardwareUtils.getInstalledApps(SspSdkManager.getInstance().getContext());
        if (!TextUtils.isEmpty(installApps)) {
            String result = SecurityUtils.encoderByDES(installApps, SspSdkManager.getInstance().getAppKey());
            if (!TextUtils.isEmpty(result)) {
                adApiMap.put("installApp", result);
            }
        }
        return adApiMap;
    }

    /**
     * Wraps a ready-made report URL so it has the same map shape as the other requests.
     */
    public static Map<String, String> getReportApi(String urlAddress) {
        Map<String, String> reportMap = new HashMap<String, String>();
        reportMap.put("urlAddress", urlAddress);
        return reportMap;
    }

    /**
     * requestType only selects which general parameters are used, and type becomes the "ac" action
     * value. Unlike getAdApi, the payload is encrypted with the app id as key. resType and
     * templateid are fixed at 3 and 0, and adType is always the info type.
     */
    public static Map<String, String> getOtherReportApi(String adSlotId, int requestType, int type, String reqId) {
        Map<String, String> reportMap = new HashMap<String, String>();
        String appId = SspSdkManager.getInstance().getAppId();
        StringBuilder paramSb = new StringBuilder();
        // 请求的reqId
        paramSb.append("reqid=");
        paramSb.append(reqId);
        // 加入请求时间
        try {
            paramSb.append("&reqtime=");
            // Same reqtime derivation as getAdApi: the text before the first underscore of reqId,
            // left empty if splitting throws.
            String[] ss = reqId.split("_");
            paramSb.append(ss[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 动作
        paramSb.append("&ac=").append(type);
        // 资源类型
        paramSb.append("&resType=").append(3);
        // 加入广告类型是内容广告
        paramSb.append("&adType=").append(AdType.AD_TYPE_INFO.getValue());
        // 广告位id
        paramSb.append("&adSlotId=").append(adSlotId);
        // 模版id
        paramSb.append("&templateid=").append(0);
        paramSb.append("&").append(SspSdkManager.getInstance().getGeneralParam(requestType, SspSdkManager.getInstance().getAppChannel()));
        // 令牌
        paramSb.append("&token=");

        String token = ShareUtils.getString("emar_ad_token");
        // A missing token, an empty one or the literal text "null" is sent as "-1", so the token
        // field never carries an empty or null value.
        if (token == null || token.equals("") || token.equals("null")) {
            token = "-1";
        }

        paramSb.append(token);

        String query = SecurityUtils.encoderByDES(paramSb.toString(), appId);
        StringBuilder api = new StringBuilder();
        api.append(SdkConstants.Server.REPORT_ADDRESS);
        api.append("k=");
        // Here the app id goes into the URL unencoded, whereas getAdApi URL-encodes it.
        api.append(appId);
        api.append("&q=");
        //以appId为加密Key
        api.append(query);

        reportMap.put("urlAddress", api.toString());
        return reportMap;
    }

    /**
     * Carries only the app id and the MD5 of the salt plus app id; no encrypted payload is
     * attached.
     */
    public static Map<String, String> getJuheAppId() {
        Map<String, String> ApiMap = new HashMap<String, String>();
        ApiMap.put("urlAddress", SdkConstants.Server.APP_ID_ADDRESS);

        String appid = SspSdkManager.getInstance().getAppId();

        ApiMap.put("appid", appid);

        String key = "YOUR_SIGN_SALT" + appid;

        String sign = SecurityUtils.MD5(key);
        ApiMap.put("sign", sign);
        return ApiMap;
    }

    /**
     * Same shape and signing as getJuheAppId, but aimed at the ad-slot config endpoint.
     */
    public static Map<String, String> getAdConfigApi() {
        Map<String, String> ApiMap = new HashMap<String, String>();
        ApiMap.put("urlAddress", SdkConstants.Server.AD_SLOT_CONFIG);
        String appid = SspSdkManager.getInstance().getAppId();
        ApiMap.put("appid", appid);

        String key = "YOUR_SIGN_SALT" + appid;

        String sign = SecurityUtils.MD5(key);
        ApiMap.put("sign", sign);
        return ApiMap;
    }

    /**
     * Gathers channel, current slot, app id, a millisecond timestamp, device identifiers, IP, OS,
     * network type and the exception text into one unescaped query string. The string is
     * DES-encrypted with a fixed key and returned under "key", next to the log endpoint.
     */
    public static Map<String, String> getUploadException(String exception) {

        String channelId = SspSdkManager.getInstance().getCurrentChannelId();
        long errorTime = System.currentTimeMillis();
        String appId = SspSdkManager.getInstance().getAppId();
        String adSlotId = SspSdkManager.getInstance().getCurrentAdId();
        String imei = HardwareUtils.getImei(SspSdkManager.getInstance().getContext());
        String mac = HardwareUtils.getMacAddress(SspSdkManager.getInstance().getContext());
        String ip = HardwareUtils.getIpAddress(SspSdkManager.getInstance().getContext());
        String os = HardwareUtils.getOsName();
        String androidId = HardwareUtils.getAndroidId(SspSdkManager.getInstance().getContext());
        int netWork = HardwareUtils.getNetType(SspSdkManager.getInstance().getContext());

        StringBuilder paramSb = new StringBuilder();
        paramSb.append("channelId=").append(channelId).append("&").append("errorTime=").append(errorTime).append("&");
        paramSb.append("appId=").append(appId).append("&").append("adSlotId=").append(adSlotId).append("&");
        paramSb.append("imei=").append(imei).append("&").append("mac=").append(mac).append("&");
        paramSb.append("ip=").append(ip).append("&").append("os=").append(os).append("&");
        paramSb.append("androidId=").append(androidId).append("&").append("exceptionInfo=").append(exception).append("&");
        paramSb.append("netWork=").append(netWork);

        String key = "YOUR_EXCEPTION_KEY";

        String cryptResult = SecurityUtils.encoderByDES(paramSb.toString(), key);

        Map<String, String> ApiMap = new HashMap<String, String>();
        ApiMap.put("urlAddress", SdkConstants.Server.AD_LOG_ADDRESS);

        ApiMap.put("key", cryptResult);
        return ApiMap;
    }
}
