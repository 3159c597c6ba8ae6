package com.chinaums.pppay.unify;

import android.content.Context;

import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

/**
 * Helpers of the unified pay entry: the UnionPay wallet for QR codes and the result text.
 */
public class PayUtils {
    /** The UnionPay wallet app is installed. */
    public static boolean isInstalled(Context context) {
        return UPPayAssistEx.checkWalletInstalled(context);
    }

    /** Pays the QR order number in the UnionPay wallet ("00": production). */
    public static void openQrCode(Context context, String orderNo) {
        UPPayAssistEx.startPay(context, null, null, orderNo, "00");
    }

    /** {"resultMsg": ..., "resultCode": ..., "result": ...}, leaving out the nulls. */
    public static String buildResult(String resultMsg, String resultCode, String result) {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("resultMsg", resultMsg);
            json.putOpt("resultCode", resultCode);
            json.putOpt("result", result);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static <T> String toJson(T value, Class<T> cls) {
        return new Gson().toJson(value, cls);
    }
}
