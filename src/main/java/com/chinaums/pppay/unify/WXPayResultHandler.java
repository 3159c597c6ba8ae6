/*
 * Turns a WeChat mini program launch response into a listener call. onResponse casts the response
 * to WXLaunchMiniProgram.Resp and reads errCode and errStr from the JSON in its extMsg. It then
 * passes them, together with the whole response serialised as JSON, to the listener set through
 * UnifyPayManager.setPayListener.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayResultHandler implements WXPayResultListener {
    private Context context;
    private UnifyPayListener listener;
    public WXPayResultHandler(Context context) {
        this.context = context;
    }

    public void setListener(UnifyPayListener listener){
        this.listener = listener;
    }

    @Override
    public void onResponse(Context context, BaseResp response) {
        String result = PayUtils.toJson(response, BaseResp.class);
        String errStr = null;
        String errCode = null;
        String wxResult = ((WXLaunchMiniProgram.Resp) response).extMsg;

        // If extMsg is not JSON, or a key is missing, the values not yet read stay null and the
        // listener is still called.
        try {
            JSONObject json = new JSONObject(wxResult);
            errCode = json.getString("errCode");
            errStr = json.getString("errStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onResult(errCode, PayUtils.buildResult(errStr, null, result));
        }
    }
}
