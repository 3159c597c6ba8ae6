/*
 * Turns ShareSDK's third-party authorization for three platforms into one callback shape. Each
 * authorize method fetches a platform, attaches a listener built by createAuthListener, and then
 * starts authorization. That listener later reports success with the platform's stored user id and
 * token, or failure with nulls, through SocialLoginListener. getInstance keeps one shared object
 * whose context is used to build the error dialogs.
 */
package com.aldator.socialkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class LoginUtil {
    /**
     * Set lazily by getInstance; once it is set, later calls ignore the context they pass.
     */
    public static LoginUtil instance;
    /**
     * Used only to build the error dialogs in onError.
     */
    public Context context;

    public LoginUtil(Context context){
        this.context = context;
    }

    public static LoginUtil getInstance(Context context){
        if(instance == null){
            instance =  new LoginUtil(context);
        }

        return instance;
    }

    /**
     * The platform is captured so onComplete reads the credentials from it rather than from the
     * callback's own platform argument.
     */
    public final PlatformActionListener createAuthListener(final Platform authPlatform, final SocialLoginListener socialListener){
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Both the listener and the platform are required; if either is null, completion
                // is dropped and the caller is never told.
                if(socialListener != null && authPlatform != null){
                    // The id and token are read from the platform's local store, which ShareSDK
                    // has filled by the time authorization completes.
                    String openId = authPlatform.getDb().getUserId();
                    String accessToken = authPlatform.getDb().getToken();
                    socialListener.onFinish(true, openId, accessToken);
                    return;
                }
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                // Shows the error's toString first; pressing the positive button dismisses it and
                // opens a second dialog with only the message. The failure is reported below
                // straight away, without waiting for either dialog.
                new AlertDialog.Builder(context).setTitle("").setMessage(throwable.toString())
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                new AlertDialog.Builder(context).setTitle("").setMessage(throwable.getMessage())
                                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                            }
                                        }).setNegativeButton("", null).show();
                                // After dismissing, the click is passed to the analytics helper;
                                // the inner dialog does the same for its own button.
                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                            }
                        }).setNegativeButton("", null).show();

                if(socialListener != null){
                    socialListener.onFinish(false, null, null);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Cancellation reports failure in the same shape as an error, so callers can't
                // tell the two apart.
                if(socialListener != null){
                    socialListener.onFinish(false, null, null);
                }
            }
        };
    }

    public void authorizeWechat(final SocialLoginListener socialListener){
        Platform authPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // The listener has to be attached before authorize() so the platform's callbacks reach it.
        authPlatform.setPlatformActionListener(createAuthListener(authPlatform, socialListener));
        authPlatform.authorize();
    }

    public void authorizeWeibo(final SocialLoginListener socialListener){
        Platform authPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        authPlatform.setPlatformActionListener(createAuthListener(authPlatform, socialListener));
        authPlatform.authorize();
    }

    public void authorizeQq(final SocialLoginListener socialListener){
        Platform authPlatform = ShareSDK.getPlatform(QQ.NAME);
        authPlatform.setPlatformActionListener(createAuthListener(authPlatform, socialListener));
        authPlatform.authorize();
    }

    public interface SocialLoginListener{
        /**
         * result is true only from onComplete; after an error or a cancel, openId and accessToken
         * are null.
         */
        void onFinish(boolean result, String openId, String accessToken);
    }
}
