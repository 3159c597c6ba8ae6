/*
 * Builds ShareSDK share requests for WeChat chat, WeChat Moments, QQ and Weibo, sends them, and
 * reports each outcome as a toast. Every share method fills a Platform.ShareParams and picks the
 * image source with isHttpUrl: a URL, a local path, or, for link shares without an image, the
 * bundled drawable. It then attaches a new listener from createListener and calls share.
 * getInstance shares one instance across the process, and its Handler posts each toast to the
 * thread that created the helper, whatever thread the SDK calls back on.
 */
package app.common.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.aldator.socialkit.R;

import java.util.HashMap;

public class ShareHelper {
    /**
     * Set once by getInstance and never replaced, so the first caller's context and handler serve
     * the whole process.
     */
    public static ShareHelper instance;
    public Context context;
    public Handler handler;

    public ShareHelper(Context context) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's Looper and throws when that
        // thread has none.
        this.handler = new Handler();
    }

    /**
     * synchronized so that two first calls cannot build two helpers; once an instance exists, the
     * context argument is ignored.
     */
    public synchronized static ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    /**
     * Each share gets its own listener, so no state carries over from one share to the next.
     */
    public final PlatformActionListener createListener() {
        return new PlatformActionListener() {
            public final void showToast(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // A missing WeChat app gets its own message; every other error shows one generic
                // failure toast.
                if (error instanceof WechatClientNotExistException) {
                    showToast("没有安装微信客户端");
                } else {
                    showToast("分享失败");
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showToast("取消分享");
            }
        };
    }

    /**
     * Decodes the drawable on each call and sends the bitmap itself rather than a path; the link
     * shares call this only when imageUrl is empty.
     */
    public final void setDefaultImage(Platform.ShareParams params) {
        params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.timi_share_img));
    }

    public void shareWechatMoments(String imageUrl) {
        shareImage(WechatMoments.NAME, imageUrl);
    }

    /** An image to a WeChat chat, as shareWechatMoments does to Moments. */
    public void shareWechat(String imageUrl) {
        shareImage(Wechat.NAME, imageUrl);
    }

    private void shareImage(String platformName, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        // With an empty imageUrl no image is set at all, unlike the link shares, which fall back
        // to the bundled drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (isHttpUrl(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imageUrl);
            }
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(createListener());
        platform.share(sp);
    }

    public void shareQq(String imageUrl) {
        // No share type is set here, unlike shareImage.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (isHttpUrl(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imageUrl);
            }
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(createListener());
        qq.share(sp);
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith("http");
        }
    }

    public void shareWeibo(String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (isHttpUrl(imageUrl)) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imageUrl);
            }
        }
        // Weibo image shares always carry this fixed caption.
        sp.setText("来自Timi时光记账");
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(createListener());
        weibo.share(sp);
    }

    public void shareQqWithLink(String sharedUserNick, String web_url, String imageUrl, String describe) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(sharedUserNick);
        // QQ takes the link through setTitleUrl, while the WeChat link shares use setUrl.
        sp.setTitleUrl(web_url);
        // A null describe ends the method before the platform is fetched, so nothing is shared and
        // no toast appears.
        if (describe == null) return;
        // Text over 200 characters is cut to its first 195 plus "...", so 250 characters become
        // 198; text of exactly 200 is kept whole.
        sp.setText((describe.length() > 200) ? (describe.substring(0, 195) + "...") : describe);
        if (TextUtils.isEmpty(imageUrl)) {
            setDefaultImage(sp);
        } else if (isHttpUrl(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImagePath(imageUrl);
        }
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(createListener());
        qq.share(sp);
    }

    public void shareWeiboWithLink(String title, String web_url, String imageUrl, String describe) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // With title "Trip", describe "cost 12" and url "u" this gives "#Trip# cost 12 u";
        // String.format writes a null argument as the word null.
        sp.setText(String.format("#%s# %s %s", title, describe, web_url));
        sp.setUrl(web_url);
        if (TextUtils.isEmpty(imageUrl)) {
            setDefaultImage(sp);
        } else if (isHttpUrl(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImagePath(imageUrl);
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(createListener());
        weibo.share(sp);
    }

    public void shareWechatWithLink(String sharedUserNick, String web_url, String imageUrl, String describe) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(sharedUserNick);
        sp.setUrl(web_url);
        // Same null stop and 200-character cut as the QQ link share.
        if (describe == null) return;
        sp.setText((describe.length() > 200) ? (describe.substring(0, 195) + "...") : describe);
        if (TextUtils.isEmpty(imageUrl)) {
            setDefaultImage(sp);
        } else if (isHttpUrl(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImagePath(imageUrl);
        }
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(createListener());
        wechat.share(sp);
    }

    public void shareWechatMomentsWithLink(String content, String web_url, String imageUrl, String title) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Moments cards get a title and a link but no text.
        sp.setTitle(title);
        sp.setUrl(web_url);
        if (TextUtils.isEmpty(imageUrl)) {
            setDefaultImage(sp);
        } else if (isHttpUrl(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImagePath(imageUrl);
        }
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(createListener());
        wechatMoments.share(sp);
    }
}
