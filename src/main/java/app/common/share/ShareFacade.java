/*
 * Static entry point for sharing and social login. init submits a policy grant to MobSDK, writes
 * the bundled share picture to internal storage once, and creates the ShareHelper and LoginUtil
 * singletons. Every share method passes its arguments unchanged to ShareHelper, and the three
 * listener methods start an authorization on LoginUtil. shareHelper and loginUtil are null until
 * init runs and again after release, so a share or login call outside that window throws a
 * NullPointerException.
 */
package app.common.share;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mob.MobSDK;
import com.aldator.socialkit.LoginUtil;
import com.aldator.socialkit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareFacade {

    /**
     * saveShareImage sets this before it tries to write, so it can name a file that does not exist
     * when that write failed.
     */
    public static String shareImagePath = "";
    public static ShareHelper shareHelper;
    public static LoginUtil loginUtil;

    public static void init(Application context) {
        MobSDK.submitPolicyGrantResult(true, null);
        saveShareImage(context);
        // getInstance keeps the first helper it builds, and that helper's Handler binds to the
        // calling thread's Looper, so init must run on a thread that has one, normally the main
        // thread.
        shareHelper = ShareHelper.getInstance(context);
        loginUtil = LoginUtil.getInstance(context);
    }

    public static void preInit(Application context) {
    }

    /**
     * Drops the helpers that init created; init must run again before the next share or login.
     */
    public static void release(Context context) {
        shareHelper = null;
        loginUtil = null;
    }

    public static void addLoginListener(LoginUtil.SocialLoginListener listener) {
        // The listener goes straight to loginUtil.authorizeQq; this class keeps no reference to
        // it.
        loginUtil.authorizeQq(listener);

    }


    public static void removeLoginListener(LoginUtil.SocialLoginListener listener) {
        // Hands the listener to loginUtil.authorizeWechat.
        loginUtil.authorizeWechat(listener);
    }

    public static void setLoginListener(LoginUtil.SocialLoginListener listener) {
        // Hands the listener to loginUtil.authorizeWeibo.
        loginUtil.authorizeWeibo(listener);
    }

    /**
     * Writes the picture and the .nomedia file only when each is missing, so after one successful
     * call later calls write nothing.
     */
    public static void saveShareImage(Context context) {
        FileOutputStream out = null;
        // Marks a picture file that was created but not fully written, so the finally block can
        // delete it; otherwise the exists check would keep a broken file on every later call.
        boolean pending = false;
        try {
            shareImagePath = context.getFilesDir().getAbsolutePath() + "/timi/timi_share_img.png";
            String mediaPath = context.getFilesDir().getAbsolutePath() + "/timi/.nomedia";
            File image = new File(shareImagePath);
            File media = new File(mediaPath);
            if (!image.getParentFile().exists()) {
                image.getParentFile().mkdirs();
            }
            if (!image.exists()) {
                // Set before createNewFile, so a throw at any later step, such as a null bitmap,
                // leaves pending true and the file is removed.
                pending = true;
                image.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.timi_share_img);
                out = new FileOutputStream(image);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // Only a successful compress clears pending; a false result still ends with the
                // file deleted.
                pending = !compressed;
            }
            // A .nomedia file makes the Android media scanner skip this folder, so the picture
            // stays out of the gallery.
            if (!media.exists()) {
                media.createNewFile();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The stream is closed before the delete below runs.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pending) {
                new File(shareImagePath).delete();
            }
        }
    }

    /**
     * Registers settings for WeChat chat, WeChat Moments, QQ and Weibo with ShareSDK. Every value
     * is a string, and each platform's Id and SortId hold the same number.
     */
    public static void initPlatforms() {
        HashMap<String, Object> wechatMap = new HashMap<>();
        wechatMap.put("Id", "4");
        wechatMap.put("SortId", "4");
        wechatMap.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatMap.put("BypassApproval", "false");
        wechatMap.put("WithShareTicket", "true");
        wechatMap.put("MiniprogramType", "0");
        wechatMap.put("Enable", "true");
        cn.sharesdk.framework.ShareSDK.setPlatformDevInfo(cn.sharesdk.wechat.friends.Wechat.NAME, wechatMap);

        HashMap<String, Object> wechatFriendMap = new HashMap<>();
        wechatFriendMap.put("Id", "5");
        wechatFriendMap.put("SortId", "5");
        wechatFriendMap.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatFriendMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatFriendMap.put("BypassApproval", "false");
        wechatFriendMap.put("Enable", "true");
        cn.sharesdk.framework.ShareSDK.setPlatformDevInfo(cn.sharesdk.wechat.moments.WechatMoments.NAME, wechatFriendMap);


        HashMap<String, Object> qqMap = new HashMap<>();
        qqMap.put("Id", "7");
        qqMap.put("SortId", "7");
        qqMap.put("AppId", "YOUR_QQ_APP_ID");
        qqMap.put("AppKey", "YOUR_QQ_APP_KEY");
        qqMap.put("BypassApproval", "false");
        qqMap.put("ShareByAppClient", "true");
        qqMap.put("Enable", "true");
        cn.sharesdk.framework.ShareSDK.setPlatformDevInfo(cn.sharesdk.tencent.qq.QQ.NAME, qqMap);

        HashMap<String, Object> weiboMap = new HashMap<>();
        weiboMap.put("Id", "1");
        weiboMap.put("SortId", "1");
        weiboMap.put("AppKey", "YOUR_WEIBO_APP_KEY");
        weiboMap.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        weiboMap.put("Enable", "true");
        weiboMap.put("ShareByAppClient", "true");
        cn.sharesdk.framework.ShareSDK.setPlatformDevInfo(cn.sharesdk.sina.weibo.SinaWeibo.NAME, weiboMap);
    }

    /**
     * imageUrl may be an http(s) URL or a local path such as shareImagePath; ShareHelper tells
     * them apart by prefix.
     */
    public static void shareWechatMoments(String imageUrl) {
        shareHelper.shareWechatMoments(imageUrl);
    }

    public static void shareWechat(String imageUrl) {
        shareHelper.shareWechat(imageUrl);
    }

    public static void shareQq(String imageUrl) {
        shareHelper.shareQq(imageUrl);
    }

    public static void shareWeibo(String imageUrl) {
        shareHelper.shareWeibo(imageUrl);
    }

    public static void shareQqWithLink(String sharedUserNick, String web_url, String imageUrl, String describe) {
        shareHelper.shareQqWithLink(sharedUserNick, web_url, imageUrl, describe);
    }

    public static void shareWeiboWithLink(String title, String web_url, String imageUrl, String describe) {
        shareHelper.shareWeiboWithLink(title, web_url, imageUrl, describe);
    }

    public static void shareWechatWithLink(String sharedUserNick, String web_url, String imageUrl, String describe) {
        shareHelper.shareWechatWithLink(sharedUserNick, web_url, imageUrl, describe);
    }

    public static void shareWechatMomentsWithLink(String content, String web_url, String imageUrl, String title) {
        shareHelper.shareWechatMomentsWithLink(content, web_url, imageUrl, title);
    }
}
