/*
 * Sends a payment request down one of three channels chosen by its type: launching a WeChat mini
 * program, opening a QR code in a payment app, or placing an order through the bound
 * QuickPayService. One shared instance holds the application context and a listener. Errors reach
 * the caller only if setPayListener was called before startPay. That same listener also receives
 * WeChat responses through the handler returned by getResultListener, and QuickPay results through
 * UmsResultCallback. getResultMessage turns status codes into the messages passed along with each
 * error.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.chinaums.pppay.quickpay.service.UmsQuickPayResultListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyPayManager {
    private UnifyPayListener listener;
    private static IWXAPI wxApi;
    private WXPayResultHandler resultHandler;
    private static Context appContext;
    private static UnifyPayManager instance;
    private static Object lock = new Object();

    /**
     * Creating the instance also starts binding QuickPayService when no binder exists yet. Binding
     * is asynchronous, and starting it early makes a connection more likely to be ready when a
     * type 03 request arrives.
     */
    private UnifyPayManager (Context context) {
        appContext = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(appContext, null);
        resultHandler = new WXPayResultHandler(context.getApplicationContext());

        if (QuickPayConnection.getInstance().localBinder == null) {
            QuickPayConnection.getInstance().bindQuickPayService(appContext);
        }
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static UnifyPayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UnifyPayManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the handler built in the constructor. Its onResponse forwards WeChat responses to
     * the listener set by setPayListener.
     */
    public WXPayResultListener getResultListener() {
        return resultHandler;
    }

    /**
     * The listener is stored both here and in the WeChat result handler, so all channels report to
     * the same listener. Returning this allows calls to be chained.
     */
    public UnifyPayManager setPayListener(UnifyPayListener listener){
        resultHandler.setListener(listener);
        this.listener = listener;
        return this;
    }

    /**
     * url encode
     *
     */
     String urlEncode(String content) {
        // Null or empty content, and any encoding failure, yield an empty string rather than an
        // exception. The mini program path then ends with no request data.
        String encoded = "";
        if (TextUtils.isEmpty(content)) {
            Log.e("SdkManager", "URLEncoded Empty error:" + content);
            return encoded;
        }

        try {
            // The bytes are decoded as UTF-8 and then URL-encoded with UTF-8. For example, a space
            // becomes "+" and "{" becomes "%7B".
            encoded = new String(content.getBytes(), "UTF-8");
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (Exception exp) {
            Log.e("SdkManager", "URLEncoded error:" + content, exp);
            encoded = "";
        }

        return encoded;
    }

    /**
     * Null or any code not listed falls through to the unknown-error text. Codes are compared as
     * exact strings, so "005" and "5" are different.
     */
    public static String getResultMessage(String resultStatus) {
        String resultString;
        if ("0000".equals(resultStatus)) {
            resultString = "支付请求发送成功，商户订单是否成功支付应该以商户后台收到支付结果";
        } else if ("9999".equals(resultStatus)) {
            resultString = "其他支付错误";
        } else if ("1001".equals(resultStatus)) {
            resultString = "参数错误";
        } else if ("1003".equals(resultStatus)) {
            resultString = "支付客户端未安装";
        } else if ("2001".equals(resultStatus)) {
            resultString = "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态";
        } else if ("2002".equals(resultStatus)) {
            resultString = "订单号重复";
        } else if ("2003".equals(resultStatus)) {
            resultString = "订单支付失败";
        } else if ("005".equals(resultStatus)) {
            resultString = "认证被否决";
        } else if ("1000".equals(resultStatus)) {
            resultString = "用户取消支付";
        } else if ("1002".equals(resultStatus)) {
            resultString = "网络连接错误";
        } else if ("006".equals(resultStatus)) {
            resultString = "不支持错误";
        } else if ("007".equals(resultStatus)) {
            resultString = "被屏蔽所有操作，可能由于签名不正确或无权限";
        } else {
            resultString = "未知错误";
        }

        return resultString;
    }

    /**
     * If content is not valid JSON, or a required field is missing, nothing is sent and the
     * listener is called with 1001. type is dereferenced directly here, so a null type throws.
     */
    public void startPay(PayRequest payRequest) {
        try {
            // Content is parsed before the type is checked, so malformed JSON fails for every type
            // before any channel is chosen.
            JSONObject json = new JSONObject(payRequest.content);
            // These defaults are used unless the content supplies non-empty miniuser or minipath
            // values.
            String miniUser = "YOUR_MINI_PROGRAM_USERNAME";
            String miniPath = "miniPay/pages/appPay/index?appPayRequest=";
            if (payRequest.type.equals("01")) {
                IWXAPI wxapi;
                String appId = "";
                // appid is read first and is required. If it is missing, the request ends with a
                // parameter error.
                try {
                    appId = json.getString("appid");
                    String user = json.optString("miniuser");
                    String path = json.optString("minipath");
                    if (!TextUtils.isEmpty(user)) {
                        miniUser = user;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        miniPath = path;
                    }
                } catch (JSONException e) {
                    throw e;
                }

                // Each call builds a new API object with the appid from the content. It is
                // separate from the static wxApi, which was created without an appid.
                wxapi = WXAPIFactory.createWXAPI(appContext, appId);
                // The encoded content is appended directly to whichever path is used. With the
                // default path it becomes the value of appPayRequest.
                miniPath = miniPath + urlEncode(payRequest.content);
                WXLaunchMiniProgram.Req lp = new WXLaunchMiniProgram.Req();
                lp.userName = miniUser;
                lp.path = miniPath;
                lp.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                // The boolean returned by sendReq is not checked. The listener hears only from a
                // later WeChat response, if any, through the result handler.
                wxapi.sendReq(lp);
            } else if ("02".equals(payRequest.type)) {
                String qrCode = json.getString("qrCode");
                // Only the text after the last slash is passed on. For "pay/qr/ABC123" the app
                // gets "ABC123", and a code with no slash is passed whole.
                String qrCodeArr[] = qrCode.split("/");

                // When the payment app is not installed, nothing is opened and the listener gets
                // 1003.
                if (PayUtils.isInstalled(appContext)) {
                    PayUtils.openQrCode(appContext, qrCodeArr[qrCodeArr.length - 1]);
                } else {
                    if (listener != null) {
                        listener.onResult("1003", PayUtils.buildResult(getResultMessage("1003"), null, null));
                    }
                }
            } else if ("03".equals(payRequest.type)) {
                Bundle bundle = new Bundle();
                // Every key read with getString is required, including signType. A missing key
                // ends the request with a parameter error.
                String merchantId = json.getString("merchantId");
                String merchantUserId = json.getString("merchantUserId");
                String merOrderId = json.getString("merOrderId");
                String amount = json.getString("amount");
                String mobile = json.getString("mobile");
                String sign = json.getString("sign");
                String mode = json.getString("mode");
                String notifyUrl = json.getString("notifyUrl");
                String orderId = json.getString("orderId");
                bundle.putString("merchantId", merchantId);
                bundle.putString("merchantUserId", merchantUserId);
                bundle.putString("merOrderId", merOrderId);
                bundle.putString("amount", amount);

                bundle.putString("mobile", mobile);
                bundle.putString("sign", sign);
                bundle.putString("mode", mode);

                bundle.putString("notifyUrl", notifyUrl);
                // These two values are fixed by this code and are not read from the content.
                bundle.putBoolean("isProductEnv", false);
                bundle.putString("payChannel", "2");
                bundle.putString("orderId", orderId);
                // agentMerchantId is the only optional key, and it is added only when present.
                if (json.has("agentMerchantId")) {
                    bundle.putString("agentMerchantId", json.getString("agentMerchantId"));
                }
                bundle.putString("signType", json.getString("signType"));

                try {
                    // When the service is not connected, this call only starts binding and reports
                    // an error. The order is sent only by a later startPay after the connection is made.
                    if (QuickPayConnection.getInstance().localBinder == null) {
                        QuickPayConnection.getInstance().bindQuickPayService(appContext);
                        if (listener != null) {
                            listener.onResult("9999", PayUtils.buildResult(getResultMessage("9999"), null, null));
                        }
                    } else {
                        QuickPayConnection.getInstance().localBinder.getService().payOrder(bundle, new UmsResultCallback());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult("1001", PayUtils.buildResult(getResultMessage("1001"), null, null));
            }
        }
    }

    /**
     * Passes resultStatus and resultInfo from the service's bundle to the listener unchanged,
     * without wrapping them through PayUtils.buildResult as the other paths do. Either value is
     * null if its key is absent.
     */
    class UmsResultCallback implements UmsQuickPayResultListener {
        @Override
        public void umsServiceResult(Bundle bundle) {
            String resultStatus = bundle.getString("resultStatus");
            String resultInfo = bundle.getString("resultInfo");
            if (listener != null) {
                listener.onResult(resultStatus, resultInfo);
            }
        }
    }
}
