/*
 * Gathers device, network, battery, sensor, location and advertising-ID values into static fields
 * and turns them into ad-request parameters, either as a JSON string through getPhoneInfo or as an
 * ampersand-joined query string through getGeneralParam. initPhoneInfo is meant to run first: it
 * fills most fields once and registers sensor, location and OAID callbacks that keep overwriting
 * the same static fields later. Each serializer reads the IP and network type again. For each
 * identifier it takes the in-memory value first, then a value cached through ShareUtils, then a
 * fresh hardware lookup, and writes back whatever it finds. All of this state is static and shared
 * by every caller and callback.
 */
package com.dranero.adcommon.bean;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bun.miitmdid.core.JLibrary;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.AppUtils;
import com.dranero.adcommon.utils.BatteryUtils;
import com.dranero.adcommon.utils.EmarMiitHelper;
import com.dranero.adcommon.utils.HardwareUtils;
import com.dranero.adcommon.utils.MacUtils;
import com.dranero.adcommon.utils.SensorUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @Description : 广告参数
 */
public class PhoneInfoBean {

    private static final String TAG = "PhoneInfoBean";

    // 来源，SDK统一传：sdk
    private static final String source = "sdk";
    /**
     * client_ip is rewritten on every serializer call; mac is set at init and can be refilled
     * later from the ShareUtils key "macValue".
     */
    private static String mac, client_ip;
    private static String imei, imei2;
    private static String androidId;
    private static String imsi;
    private static String telModel;
    private static String operator;
    private static int network;
    private static String brand;
    /**
     * Set only by the MIIT callback in initMiit or from the cached "oaidValue" in getGeneralParam;
     * getPhoneInfo never sends it.
     */
    private static String oaid;
    private static String hardware;


    /**
     * device_pixel_ratio is height divided by width in integer arithmetic; device_size holds
     * "width*height", e.g. "1080*2340".
     */
    private static int device_pixel_ratio;
    private static String device_size;
    private static int density;

    /**
     * Held as text; both stay null until some location fix arrives.
     */
    private static String latitude, longitude;

    /**
     * Battery values are read once in initPhoneInfo and are not refreshed by the serializers.
     */
    private static float batteryLevel;
    private static boolean isCharging;
    private static int chargePlug;

    /**
     * Written by the sensor listener registered in initSensor; they read 0 until its first
     * callback.
     */
    private static float gravityX;
    private static float gravityY;
    private static float gravityZ;


    /**
     * Kept in a static field so getGeneralParam can ask for device IDs again when no OAID is
     * known; it stays null if initMiit threw before the assignment or never ran.
     */
    private static EmarMiitHelper emarMiitHelper;


    /**
     * 初始化手机的信息
     */
    public static void initPhoneInfo(Context context) {
        // The steps run in order inside one try block. initLocation, initSensor and initMiit catch
        // their own failures. A throw from any other step skips every step after it, e.g. the
        // display metrics at the end.
        try {
            mac = MacUtils.getMac(context);
            androidId = HardwareUtils.getAndroidId(context);
            imei = HardwareUtils.getImei(context);
            imei2 = HardwareUtils.getImei2(context);
            telModel = HardwareUtils.getProductName();
            // String concatenation turns whatever getNetSupplied returns into text; a null result
            // would become the text "null".
            operator = "" + HardwareUtils.getNetSupplied(context);
            imsi = HardwareUtils.getImsi(context);
            brand = HardwareUtils.getBrand();
            hardware = HardwareUtils.getHardware();

            // The battery state is captured once here as a snapshot.
            batteryLevel = BatteryUtils.getInstance(context).getBatteryLevel();
            isCharging = BatteryUtils.getInstance(context).isCharging();
            chargePlug = BatteryUtils.getInstance(context).getChargePlug();

            initLocation(context);
            initSensor(context);

            initMiit(context);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            device_size = dm.widthPixels + "*" + dm.heightPixels;
            // Integer division truncates, so 1080 by 2340 gives 2340 / 1080 = 2. A width of 0
            // throws ArithmeticException, which the catch below absorbs, so density stays unset.
            device_pixel_ratio = dm.heightPixels / dm.widthPixels;
            density = dm.densityDpi;


        } catch (Exception e) {
            // Failures are only printed. Fields not yet reached keep null or 0, and the
            // serializers later supply fallbacks for some of them.
            e.printStackTrace();
        }

    }

    /**
     * Loads the MIIT library and then asks for device IDs. The result comes back through
     * OnIdsAvalid, possibly later, which stores it in oaid and caches non-empty values under
     * "oaidValue" for later getGeneralParam calls. Catching Throwable means Errors from the
     * library are printed as well, not only exceptions.
     */
    private static void initMiit(Context context) {
        try {
            JLibrary.InitEntry(context);
            EmarMiitHelper.AppIdsUpdater appIdsUpdater = new EmarMiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String ids) {
                    oaid = ids;
                    if (!StringUtils.isEmpty(oaid)) {
                        ShareUtils.putString("oaidValue", oaid);
                    }
                }
            };
            emarMiitHelper = new EmarMiitHelper(appIdsUpdater);
            emarMiitHelper.getDeviceIds(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts the sensor helper and then registers a listener that overwrites the three gravity
     * fields. The serializers send whatever reading was stored last.
     */
    public static void initSensor(Context context) {
        try {
            SensorUtils.getInstance(context).start();
            SensorUtils.getInstance(context).setSenesorListener(new SensorUtils.SenesorListener() {
                @Override
                public void change(float x, float y, float z) {
                    gravityX = x;
                    gravityY = y;
                    gravityZ = z;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * When the GPS provider is enabled, only the last known GPS fix is read, once, and no updates
     * are registered, so a null fix leaves latitude and longitude as they were. Otherwise it
     * registers network-provider updates every 1000 ms with no minimum distance, which keep
     * overwriting the pair. It also seeds the pair at once from the last known network fix. A
     * SecurityException, for example from missing location permission, is caught below.
     */
    private static void initLocation(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = "" + location.getLatitude();
                    longitude = "" + location.getLongitude();
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                        new LocationListener() {

                            @Override
                            public void onStatusChanged(String provider,
                                                        int status, Bundle extras) {
                                //位置状态发生改变
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                                //位置提供器可用
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                //位置提供器不可用
                            }

                            @Override
                            public void onLocationChanged(Location location) {
                                //位置发生改变
                                if (location != null) {
                                    latitude = "" + location.getLatitude();
                                    longitude = "" + location.getLongitude();
                                }


                            }
                        });
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null) {
                    latitude = "" + networkLocation.getLatitude();
                    longitude = "" + networkLocation.getLongitude();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught failure, so it may log null coordinates.
        LogUtils.d(TAG, "获取经纬度数据 latitude:" + latitude + "  longitude:" + longitude);
    }

    /**
     * 全局唯一标识
     */
    public static String generalRequestId() {
        // Joins the current millis, a random UUID, a random number from 0 to 999 and the imei with
        // underscores, e.g. "<millis>_<uuid>_42_<imei>". When imei is null the id ends in "null".
        return System.currentTimeMillis() + "_" + UUID.randomUUID()
                + "_" + new Random().nextInt(1000) + "_" + imei;
    }

    /**
     * 以字符串的形式封装广告请求参数
     */
    public static String getGeneralParam(Context context) {
        // Delegates to the three-argument overload with the default channel type value and an
        // empty appChannel.
        return getGeneralParam(context, ChannelType.DEFAULT_TYPE.getValue(), "");
    }

    /**
     * 以JSON的形式拼装手机信息
     */
    public static String getPhoneInfo(Context context) {
        // Stays null if anything below throws, and that null is both logged and returned.
        String result = null;
        try {
            JSONObject generalParam = new JSONObject();
            // 统一传输IP地址
            client_ip = MacUtils.getLocalIpAddress();
            if (StringUtils.isEmpty(client_ip) || "0.0.0.0".equals(client_ip)) {
                client_ip = ShareUtils.getString("ipValue");
                if (StringUtils.isEmpty(client_ip)) {
                    client_ip = "0.0.0.0";
                }
            } else {
                ShareUtils.putString("ipValue", client_ip);
            }
            // Mac
            if (StringUtils.isEmpty(mac)) {
                mac = ShareUtils.getString("macValue");
                if (StringUtils.isEmpty(mac)) {
                    mac = MacUtils.getMac(context);
                    if (!StringUtils.isEmpty(mac)) {
                        ShareUtils.putString("macValue", mac);
                    }
                }
            } else {
                ShareUtils.putString("macValue", mac);
            }

            // imei
            if (StringUtils.isEmpty(imei)) {
                imei = ShareUtils.getString("imeiValue");
                if (StringUtils.isEmpty(imei)) {
                    imei = HardwareUtils.getImei(context);
                    if (!StringUtils.isEmpty(imei)) {
                        ShareUtils.putString("imeiValue", imei);
                    }
                }
            } else {
                ShareUtils.putString("imeiValue", imei);
            }
            // Imei2
            if (StringUtils.isEmpty(imei2)) {
                imei2 = ShareUtils.getString("imei2Value");
                if (StringUtils.isEmpty(imei2)) {
                    imei2 = HardwareUtils.getImei2(context);
                    if (!StringUtils.isEmpty(imei2)) {
                        ShareUtils.putString("imei2Value", imei2);
                    }
                }
            } else {
                ShareUtils.putString("imei2Value", imei2);
            }

            // Imsi
            if (StringUtils.isEmpty(imsi)) {
                imsi = ShareUtils.getString("imsiValue");
                if (StringUtils.isEmpty(imsi)) {
                    imsi = HardwareUtils.getImsi(context);
                    if (!StringUtils.isEmpty(imsi)) {
                        ShareUtils.putString("imsiValue", imsi);
                    } else {
                        // imsi alone gets a hard-coded fallback. It is not cached here, but it
                        // stays in memory, so the next call takes the else branch and saves it
                        // under "imsiValue".
                        imsi = "460000000000000";
                    }
                }
            } else {
                ShareUtils.putString("imsiValue", imsi);
            }


            // androidId
            if (StringUtils.isEmpty(androidId)) {
                androidId = ShareUtils.getString("androidIdValue");
                if (StringUtils.isEmpty(androidId)) {
                    androidId = HardwareUtils.getAndroidId(context);
                    if (!StringUtils.isEmpty(androidId)) {
                        ShareUtils.putString("androidIdValue", androidId);
                    }
                }
            } else {
                ShareUtils.putString("androidIdValue", androidId);
            }

            // Placeholder text stands in for an empty model, brand or hardware name so those keys
            // are always populated.
            if (StringUtils.isEmpty(telModel)) {
                telModel = "unKnown手机型号";
            }
            if (StringUtils.isEmpty(brand)) {
                brand = "unKnown品牌";
            }

            if (StringUtils.isEmpty(hardware)) {
                hardware = "unKnownCpu";
            }
            // The network type is read again on every call, unlike operator, which was captured at
            // init.
            network = HardwareUtils.getNetType(context);

            generalParam.put("source", source);
            generalParam.put("client_ip", client_ip);
            generalParam.put("mac", mac);
            generalParam.put("imei", imei);
            generalParam.put("imei2", imei2);
            generalParam.put("hardware", hardware);
            generalParam.put("batteryLevel", batteryLevel);
            generalParam.put("isCharging", isCharging);
            generalParam.put("chargePlug", chargePlug);
            generalParam.put("gravityX", gravityX);
            generalParam.put("gravityY", gravityY);
            generalParam.put("gravityZ", gravityZ);

            generalParam.put("imsi", imsi);
            generalParam.put("telModel", telModel);
            generalParam.put("operator", operator);
            generalParam.put("network", network);
            generalParam.put("brand", brand);
            generalParam.put("androidId", androidId);

            // With Android's JSONObject, putting a null value removes the key, so longitude and
            // latitude are left out until a fix exists.
            generalParam.put("longitude", longitude);
            generalParam.put("latitude", latitude);

            generalParam.put("device_size", device_size);
            generalParam.put("device_pixel_ratio", device_pixel_ratio);
            generalParam.put("density", density);
            generalParam.put("screen_orientation", HardwareUtils.getSreenOrientation(context));

            // The hard-coded SDK version also appears in getGeneralParam, so the two have to be
            // changed together.
            generalParam.put("sdk_ver", 32);

            generalParam.put("os_version", android.os.Build.VERSION.RELEASE);
            generalParam.put("os_api", android.os.Build.VERSION.SDK_INT);

            generalParam.put("app_version_name", AppUtils.getVersionName(context));
            generalParam.put("app_version_code", AppUtils.getVersionCode(context));

            // ua
            generalParam.put("ua", SspSdkManager.getInstance().getUserAgent());
            result = generalParam.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.d("getPhoneInfo", result);
        return result;
    }

    /**
     * 以url的形式封装广告请求参数
     */
    public static String getGeneralParam(Context context, int channelId, String appChannel) {
        // Returns "" if anything below throws. The lookups repeat getPhoneInfo's fallbacks and add
        // oaid.
        String result = "";
        try {
            // 统一传输IP地址
            client_ip = MacUtils.getLocalIpAddress();
            if (StringUtils.isEmpty(client_ip) || "0.0.0.0".equals(client_ip)) {
                client_ip = ShareUtils.getString("ipValue");
                if (StringUtils.isEmpty(client_ip)) {
                    client_ip = "0.0.0.0";
                }
            } else {
                ShareUtils.putString("ipValue", client_ip);
            }
            // Mac
            if (StringUtils.isEmpty(mac)) {
                mac = ShareUtils.getString("macValue");
                if (StringUtils.isEmpty(mac)) {
                    mac = MacUtils.getMac(context);
                    if (!StringUtils.isEmpty(mac)) {
                        ShareUtils.putString("macValue", mac);
                    }
                }
            } else {
                ShareUtils.putString("macValue", mac);
            }

            // oaid
            if (StringUtils.isEmpty(oaid)) {
                oaid = ShareUtils.getString("oaidValue");
                if (StringUtils.isEmpty(oaid)) {
                    if (emarMiitHelper != null) emarMiitHelper.getDeviceIds(context);
                }
            } else {
                ShareUtils.putString("oaidValue", oaid);
            }


            // imei
            if (StringUtils.isEmpty(imei)) {
                imei = ShareUtils.getString("imeiValue");
                if (StringUtils.isEmpty(imei)) {
                    imei = HardwareUtils.getImei(context);
                    if (!StringUtils.isEmpty(imei)) {
                        ShareUtils.putString("imeiValue", imei);
                    }
                }
            } else {
                ShareUtils.putString("imeiValue", imei);
            }
            // Imei2
            if (StringUtils.isEmpty(imei2)) {
                imei2 = ShareUtils.getString("imei2Value");
                if (StringUtils.isEmpty(imei2)) {
                    imei2 = HardwareUtils.getImei2(context);
                    if (!StringUtils.isEmpty(imei2)) {
                        ShareUtils.putString("imei2Value", imei2);
                    }
                }
            } else {
                ShareUtils.putString("imei2Value", imei2);
            }

            // Imsi
            if (StringUtils.isEmpty(imsi)) {
                imsi = ShareUtils.getString("imsiValue");
                if (StringUtils.isEmpty(imsi)) {
                    imsi = HardwareUtils.getImsi(context);
                    if (!StringUtils.isEmpty(imsi)) {
                        ShareUtils.putString("imsiValue", imsi);
                    } else {
                        imsi = "460000000000000";
                    }
                }
            } else {
                ShareUtils.putString("imsiValue", imsi);
            }


            // androidId
            if (StringUtils.isEmpty(androidId)) {
                androidId = ShareUtils.getString("androidIdValue");
                if (StringUtils.isEmpty(androidId)) {
                    androidId = HardwareUtils.getAndroidId(context);
                    if (!StringUtils.isEmpty(androidId)) {
                        ShareUtils.putString("androidIdValue", androidId);
                    }
                }
            } else {
                ShareUtils.putString("androidIdValue", androidId);
            }

            if (StringUtils.isEmpty(telModel)) {
                telModel = "unKnown手机型号";
            }
            if (StringUtils.isEmpty(brand)) {
                brand = "unKnown品牌";
            }

            if (StringUtils.isEmpty(hardware)) {
                hardware = "unKnownCpu";
            }
            network = HardwareUtils.getNetType(context);

            StringBuilder generalParam = new StringBuilder();
            // eventime is the current millis, and the same channelId is sent under both channelid
            // and channel.
            generalParam.append("eventime=").append(System.currentTimeMillis() + "")
                    .append("&source=").append(source)
                    .append("&channelid=").append(channelId)
                    .append("&channel=").append(channelId)
                    .append("&client_ip=").append(client_ip)
                    .append("&mac=").append(mac);
            // imei and imei2 are appended only when non-empty. These are two separate checks, not
            // an else-if, even though the second if shares a line with the closing brace.
            if (!TextUtils.isEmpty(imei)) {
                generalParam.append("&imei=").append(imei);
            } if (!TextUtils.isEmpty(imei2)) {
                generalParam.append("&imei2=").append(imei2);
            }

            generalParam.append("&hardware=").append(hardware)
                    .append("&batteryLevel=").append(batteryLevel)
                    .append("&isCharging=").append(isCharging)
                    .append("&chargePlug=").append(chargePlug)
                    .append("&gravityX=").append(gravityX)
                    .append("&gravityY=").append(gravityY)
                    .append("&gravityZ=").append(gravityZ)

                    .append("&imsi=").append(imsi)
                    .append("&telModel=").append(telModel)
                    .append("&operator=").append(operator)
                    .append("&network=").append(network)
                    .append("&brand=").append(brand)
                    .append("&androidId=").append(androidId);


            // The location pair is appended only when both values are present.
            if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                generalParam.append("&longitude=").append(longitude)
                        .append("&latitude=").append(latitude);
            }

            generalParam
                    .append("&device_size=").append(device_size)
                    .append("&device_pixel_ratio=").append(device_pixel_ratio)
                    .append("&density=").append(density)
                    .append("&screen_orientation=").append(HardwareUtils.getSreenOrientation(context))
                    .append("&sdk_ver=").append(32)
                    .append("&isSupportDeepLink=").append("true")
                    .append("&os_version=").append(android.os.Build.VERSION.RELEASE)
                    .append("&os_api=").append(android.os.Build.VERSION.SDK_INT)
                    .append("&app_version_name=").append(AppUtils.getVersionName(context))
                    .append("&app_version_code=").append(AppUtils.getVersionCode(context))
                    .append("&appChannel=").append(appChannel);
            // oaid is appended last, and only when it is known.
            if (!TextUtils.isEmpty(oaid)) {
                generalParam.append("&oaid=").append(oaid);
            }


            LogUtils.i(TAG, "getGeneralParam: " + generalParam.toString());
            // The log above shows the raw text. The returned string has every "null" substring
            // removed, so a null field such as mac shows up as "&mac=".
            result = generalParam.toString().replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
