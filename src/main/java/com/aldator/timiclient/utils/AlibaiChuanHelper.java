/*
 * Connects the app to the in-app feedback SDK and makes sure an IM user is logged in before the
 * feedback screen opens. One shared instance holds the user's profile and a Context, and sends
 * that profile to FeedbackAPI as extra JSON. init, directly or through initWithUser, first tries
 * an existing IM user, then a saved anonymous account, and otherwise fetches a new anonymous
 * account over HTTP, saves it and logs in. The two paths that open the screen are an existing user
 * and a successful login. getFeedbackIntent fills the same profile but only returns the intent. A
 * private callback answers the SDK's contact lookups for the logged-in user with the stored
 * profile.
 */
package com.aldator.timiclient.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.DeviceInfoHelper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibaiChuanHelper {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce a
     * single helper.
     */
    private static volatile AlibaiChuanHelper instance;
    /**
     * Profile reported to FeedbackAPI and returned for the logged-in user in contact lookups;
     * getInstance creates it together with the helper.
     */
    private Userinfos userInfos;
    /**
     * Set by init and read by openFeedbackActivity, including later from asynchronous login
     * callbacks; it stays null until init has run.
     */
    private Context context;

    private AlibaiChuanHelper() {

    }

    /**
     * Builds the helper and its empty profile on the first call and returns that same instance on
     * every later call.
     */
    public static synchronized AlibaiChuanHelper getInstance() {
        if (instance == null) {
            instance = new AlibaiChuanHelper();
            instance.userInfos = new Userinfos();
        }
        return instance;
    }

    /**
     * Order matters here: device id and ext info reach the SDK before any login, and context is
     * stored before either branch can open the activity. With a current IM user the contact
     * callback is registered again and the screen opens at once; otherwise the anonymous login
     * runs and the screen opens only if it succeeds.
     */
    public synchronized void init(Context context) {

        userInfos.setDeviceId(CommonUtils.getDeviceId(context));
        try {
            // A JSONException while parsing the built string is only printed, and setup carries on
            // without ext info.
            FeedbackAPI.setAppExtInfo(new JSONObject(userInfos.getExtInfoJsonStr()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.context = context;
        // A null or empty current user means no IM session exists yet.
        if (TextUtils.isEmpty(YWAPI.getCurrentUser())) {
            loginAnonymously();
        } else {
            ((YWIMKit) YWAPI.getIMKitInstance(YWAPI.getCurrentUser())).getContactService().setCrossContactProfileCallback(
                    new CrossContactProfileCallback());
            openFeedbackActivity();
        }
    }

    /**
     * The avatar url and app user id are stored before init, so they are already part of the ext
     * info JSON that init sends.
     */
    public synchronized void initWithUser(Context context, String icon_url, String uid) {
        if (userInfos == null) {
            userInfos = new Userinfos();
        }
        userInfos.setIcon_url(icon_url);
        userInfos.setAppUserId(uid);
        init(context);
    }

    /**
     * Does the same profile setup as init but stores no Context, logs nobody in and starts
     * nothing; the caller launches the returned intent. The contact callback is registered only if
     * an IM user already exists.
     */
    public synchronized Intent getFeedbackIntent(Context context, String icon_url, String uid) {
        if (userInfos == null) {
            userInfos = new Userinfos();
        }
        userInfos.setIcon_url(icon_url);
        userInfos.setAppUserId(uid);
        userInfos.setDeviceId(CommonUtils.getDeviceId(context));
        try {
            FeedbackAPI.setAppExtInfo(new JSONObject(userInfos.getExtInfoJsonStr()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(YWAPI.getCurrentUser())) {
            ((YWIMKit) YWAPI.getIMKitInstance(YWAPI.getCurrentUser())).getContactService().setCrossContactProfileCallback(
                    new CrossContactProfileCallback());
        }
        return FeedbackAPI.getFeedbackActivityIntent();
    }

    /**
     * Answers the SDK's profile requests. Only the logged-in user id gets the shared profile,
     * stamped with that id. Other ids get null, and update and profile-screen requests do nothing.
     */
    private class CrossContactProfileCallback implements IYWCrossContactProfileCallback {

        @Override
        public IYWContact onFetchContactInfo(String userId, String appKey) {
            if (WXAPI.getInstance().getLoginUserId().equals(userId)) {
                userInfos.setUserId(userId);
                return userInfos;
            }
            return null;
        }

        @Override
        public void updateContactInfo(Contact contact) {

        }

        @Override
        public Intent onShowProfileActivity(String userId, String appKey) {
            return null;
        }
    }

    /**
     * 访客登录，
     */
    private void loginAnonymously() {
        // A saved pair is used only if it has exactly two non-empty entries, index 0 as user id
        // and index 1 as password. Anything else requests a new anonymous account from the server.
        final String[] account = AccountInfoTools.getAnnoyAccount();
        if (account != null && account.length == 2
                && !TextUtils.isEmpty(account[0])
                && !TextUtils.isEmpty(account[1])) {
            loginWithAccount(account[0], account[1]);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The request carries the account prefix for the app key plus all device info as one
            // JSON string.
            params.put("prefix", AccountInfoTools.getPrefix(YWAPI.getAppKey()));

            // 设备信息组装
            Map<String, String> devInfos = DeviceInfoHelper
                    .getLoginDeviceInfo(IMChannel.getApplication());
            Iterator<Map.Entry<String, String>> iter = devInfos.entrySet().iterator();
            JSONObject devJSON = new JSONObject();
            // A pair that fails to go into the JSON is printed and skipped, so the remaining
            // device info is still sent.
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                try {
                    devJSON.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("deviceinfo", devJSON.toString());

            IWxCallback cb = new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    // A missing or non-string response returns silently and never reaches onError.
                    if (result == null || result.length <= 0
                            || !(result[0] instanceof String)) {
                        return;
                    }
                    String respon = (String) result[0];

                    try {
                        JSONObject jsonObject = new JSONObject(respon);
                        // A retcode of 0 is the one the code accepts. The returned credentials are
                        // saved before login, so the next init takes the saved-account branch.
                        if (jsonObject.optInt("retcode") == 0) {
                            String usrId = jsonObject.optString("userid");
                            String password = jsonObject.optString("password");

                            AccountInfoTools.saveAnnoyAccount(usrId, password);
                            loginWithAccount(usrId, password);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any other retcode, or a response that is not valid JSON, ends here as error
                    // code 0.
                    onError(0, "");
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errCode, String des) {
                    // Codes below 100, including the 0 passed from onSuccess, report one message
                    // and other codes another. Either way the pending FeedbackAPI login callback
                    // is cleared, so it is notified only once. With no pending callback the error
                    // is dropped.
                    if (FeedbackAPI.sActivityLoginCallback != null && errCode < 100) {
                        FeedbackAPI.sActivityLoginCallback
                                .onError(1008, "失败了，请检查网络(8)");
                        FeedbackAPI.sActivityLoginCallback = null;
                    } else if (FeedbackAPI.sActivityLoginCallback != null) {
                        FeedbackAPI.sActivityLoginCallback
                                .onError(1009, "失败了，请重试(9)");
                        FeedbackAPI.sActivityLoginCallback = null;
                    }
                }
            };
            // 获取访客账号
            HttpChannel.getInstance().asyncPostRequest(
                    HttpChannel.getAnnoyDomain() + "openim/getanonymous", params, cb);
        }

    }

    /**
     * 根据帐号名密码登录
     */
    private void loginWithAccount(String uid, String password) {

        // An empty id only logs and returns, so the feedback screen does not open on this path.
        if (TextUtils.isEmpty(uid)) {
            Log.e("AlibaiChuangUtils", "登陆失败");
            return;
        }
        // The short form of the id picks the IM kit under the feedback app key and is also the
        // login name.
        String loginId = AccountUtils.getShortUserID(uid);
        YWIMKit imKit = (YWIMKit) YWAPI.getIMKitInstance(loginId, FeedbackAPI.getFeedbackAppkey());
        IYWLoginService loginService = imKit.getLoginService();
        // The callback is set on this kit before login, so lookups for the new user are answered
        // from the profile.
        imKit.getContactService().setCrossContactProfileCallback(
                new CrossContactProfileCallback());

        YWLoginParam loginParam = YWLoginParam.createLoginParam(
                AccountUtils.getShortUserID(uid), password);
        // 设备信息组装
        Map<String, String> devInfos = DeviceInfoHelper
                .getLoginDeviceInfo(IMChannel.getApplication());
        Iterator<Map.Entry<String, String>> iter = devInfos.entrySet().iterator();
        JSONObject devJSON = new JSONObject();
        // Unlike loginAnonymously, one failing pair aborts the whole loop and skips setAttrs, so
        // login then goes ahead without device info.
        try {
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                devJSON.put(entry.getKey(), entry.getValue());
            }
            Map<String, String> attrs = new HashMap<String, String>();
            attrs.put("deviceinfo", devJSON.toString());
            loginParam.setAttrs(attrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both saved and freshly fetched accounts log in with the anonymous password type.
        loginParam.setPwdType(YWPwdType.annoy);

        WxLog.d("Annoy", "uid:" + uid);
        loginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // The screen opens only on success, using the Context that init stored.
                openFeedbackActivity();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(final int errorCode, String errorMessage) {
                Log.e("AlibaiChuangUtils", "登陆失败");

                // Failures are only logged, with a separate message for code 1; nothing retries
                // and the screen stays closed.
                if (errorCode == 1) {
                    Log.e("AlibaiChuangUtils", "游客登陆失败，从重试");
                } else {
                    Log.e("AlibaiChuangUtils", "登陆失败" + " 错误码 code" + errorCode + "错误信息 " + errorMessage);
                }
            }
        });
    }

    /**
     * If FeedbackAPI returns no intent, nothing is started and no error is raised.
     */
    private void openFeedbackActivity() {
        Intent chartIntent = FeedbackAPI.getFeedbackActivityIntent();
        if (chartIntent != null) {
            context.startActivity(chartIntent);
        }
    }

    /**
     * Profile handed to the SDK as a contact and turned into ext info JSON. Each field starts as
     * an empty string except userid, which stays null until a contact lookup sets it.
     */
    public static class Userinfos implements IYWContact {
        private String userid;


        private String nick = "";
        private String icon_url = "";//头像的url
        private String appUserId = "";

        /**
         * Filled from CommonUtils.getDeviceId by both init and getFeedbackIntent.
         */
        public String deviceId = "";

        /**
         * Called only from the contact callback, with the logged-in user id.
         */
        protected void setUserId(String id) {
            userid = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setAppUserId(String appUserId) {
            this.appUserId = appUserId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String getUserId() {
            return userid;
        }

        @Override
        public String getAppKey() {
            return "YOUR_FEEDBACK_APP_KEY";
        }

        @Override
        public String getAvatarPath() {
            return icon_url;
        }

        /**
         * Returns the nick, which stays empty unless setNick is called.
         */
        @Override
        public String getShowName() {
            return nick;
        }

        /**
         * 扩展信息
         */
        public String getExtInfoJsonStr() {
            // Every value is quoted and escaped as a JSON string; Android's lenient org.json parser
            // accepts the unquoted keys.
            // Example: appUserId 42, nick Amy, deviceId abc gives {userId: "42",nickName:
            // "Amy",deviceId: "abc"}.
            return String.format("{userId: %s,nickName: %s,deviceId: %s}", JSONObject.quote(appUserId),
                    JSONObject.quote(getShowName()), JSONObject.quote(deviceId));
        }
    }
}
