/*
 * Wraps a channel's native ad object, forwards impression, click and wake-up events to it, and
 * posts third-party reports. The setters must run before any report method, because those methods
 * read the stored fields. For impressions and clicks, the delegate's interfaces are inspected by
 * reflection. An interface whose name contains NativeADDataRef gets onExposured or onClicked
 * invoked, followed by reportThirdParty. An AdEmarNativeInfoData delegate handles the event
 * itself.
 */
package com.dranero.sspsdk.ads.adbean;

import android.support.annotation.NonNull;
import android.view.View;

import com.dranero.adcommon.ads.apidata.AdDelegateData;
import com.dranero.adcommon.ads.apidata.AdEmarNativeInfoData;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.AdReportInfo;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.network.HttpRequestUtils;
import com.dranero.adcommon.network.tools.StringRequest;
import com.dranero.adcommon.utils.ApiUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获得重要参数，执行上报
 */
public class NativeAdReporter implements AdDelegateData, Serializable {
    private StringRequest stringRequest;
    /**
     * Created lazily on the first report; it records whether the impression and the click were
     * already reported, so each is sent at most once.
     */
    private AdReportInfo adReportInfo;

    @NonNull
    private String requestId;
    @NonNull
    private String adPlaceId;
    private Object adObj;
    private static final long serialVersionUID = -2423018437754612462L;
    private String packageName;


    // status 8 为展现上报，9 为点击上报
    private void reportThirdParty(int status, int channelId, String from) {
        // Statuses other than 8 and 9 pass both checks and are posted every time. Example:
        // impression, impression, click, click posts only the first impression and the first
        // click.
        if (adReportInfo == null) adReportInfo = new AdReportInfo();
        if (status == 8) {
            if (adReportInfo.isReportPv()) {
                LogUtils.i(TAG, "第三方上报，重复展现展现展现展现");
                return;
            } else adReportInfo.setReportPv(true);

        }
        if (status == 9) {
            // A click that arrives before any impression returns without setting the click flag,
            // so a later click after the impression is still reported.
            if (!adReportInfo.isReportPv()) {
                //顺序不能乱
                //不展现一定不点击
                //展现上报了才能点击
                return;
            } else if (adReportInfo.isReportClick()) {
                LogUtils.i(TAG, "第三方上报，重复点击");
                return;
            } else adReportInfo.setReportClick(true);
        }
        LogUtils.i(TAG, "启动第三方上报----status=" + status + "----channelId=" + channelId + "-----adid=" + adPlaceId + "-----from=" + from);
        // OtherReportCallback only logs the outcome. The flags were set before posting, so a
        // failed report is not sent again.
        HttpRequestUtils.requestPostMethod(ApiUtils.getOtherReportApi(adPlaceId, channelId, status, requestId), AdReportResult.class, new OtherReportCallback(this, status, from));
    }

    @Override
    public Object getDelegateObject() {
        return adObj;
    }

    @Override
    public void reportClick(View view) {
        if (adObj != null) {
            LogUtils.d(TAG, "原生广告，点击事件，准备进行点击处理   " + adObj.getClass().getName());
            try {
                // Only the concrete class's directly implemented interfaces are checked. If there
                // are none, the superclass stands in; if there is neither, the loop does nothing.
                Class<?>[] classes = adObj.getClass().getInterfaces();
                if (classes == null || classes.length == 0) {
                    Class<?> superClass = adObj.getClass().getSuperclass();
                    if (superClass != null) {
                        classes = new Class<?>[]{superClass};
                    }
                }
                for (Class<?> adObject : classes) {
                    String className = adObject.getSimpleName();
                    LogUtils.d(TAG, "原生广告，点击事件====className=" + adObject.getName());
                    // getDeclaredMethod finds only methods declared on the delegate's own class,
                    // so onClicked(View) must be declared there rather than inherited, or
                    // NoSuchMethodException is caught below.
                    if (className.contains("NativeADDataRef")) {
                        Method declaredMethod = adObj.getClass().getDeclaredMethod("onClicked", View.class);
                        declaredMethod.invoke(adObj, view);
                        // Only this reflective path calls reportThirdParty; the
                        // AdEmarNativeInfoData branch passes the view and the download package
                        // name to dealClick instead.
                        reportThirdParty(9, ChannelType.QQ_CHANNEL_TYPE.getValue(), ChannelType.QQ_CHANNEL_TYPE.getMessage() + "OnClick");
                        LogUtils.d(TAG, "原生广告，点击事件，使用gd点击");
                        break;
                    } else if (adObj instanceof AdEmarNativeInfoData) {
                        LogUtils.d(TAG, "原生广告，点击事件，使用ssp点击");
                        ((AdEmarNativeInfoData) adObj).dealClick(view, packageName);
                        break;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportImpression(View view) {
        if (adObj != null) {
            LogUtils.d(TAG, "原生广告，展现事件，准备进行展现处理   " + adObj.getClass().getName());
            // Mirrors reportClick but uses onExposured and status 8; this impression report is
            // what later clicks require in reportThirdParty.
            try {
                Class<?>[] classes = adObj.getClass().getInterfaces();
                if (classes == null || classes.length == 0) {
                    Class<?> superClass = adObj.getClass().getSuperclass();
                    if (superClass != null) {
                        classes = new Class<?>[]{superClass};
                    }
                }
                for (Class<?> adObject : classes) {
                    String className = adObject.getSimpleName();
                    if (className.contains("NativeADDataRef")) {
                        Method declaredMethod = adObj.getClass().getDeclaredMethod("onExposured", View.class);
                        declaredMethod.invoke(adObj, view);
                        reportThirdParty(8, ChannelType.QQ_CHANNEL_TYPE.getValue(), ChannelType.QQ_CHANNEL_TYPE.getMessage() + "OnShow");
                        break;
                    } else if (adObj instanceof AdEmarNativeInfoData) {
                        ((AdEmarNativeInfoData) adObj).dealViewShow(view);
                        break;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void reportWakeUp() {
        // Wake-up is forwarded only to AdEmarNativeInfoData delegates; other types are ignored,
        // and no third-party report is sent.
        if (adObj != null) {
            try {
                if (adObj instanceof AdEmarNativeInfoData) {
                    ((AdEmarNativeInfoData) adObj).dealWakeUp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String TAG = "c";

    @Override
    public void setAdPlaceId(@NonNull String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    @Override
    public void setDelegateObject(Object obj) {
        // Replacing the delegate keeps the existing adReportInfo flags, so a new object on the
        // same reporter inherits the already-reported state.
        adObj = obj;
    }

    @Override
    public void setDownloadPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void setRequestId(@NonNull String requestId) {
        this.requestId = requestId;
    }

}
