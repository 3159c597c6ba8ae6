// Stand-in for the outside MobSDK/ShareSDK (not served by Maven Central): no share or sign-in service; an attempt answers as cancelled.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * share() and authorize() answer onCancel, as when the user backs out, unless a test has set an
 * answer with setTestAnswer: then they answer onComplete, and authorize() fills getDb().
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static boolean testComplete;
    private static String testUserId;
    private static String testToken;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public static void setTestAnswer(boolean complete, String userId, String token) {
        testComplete = complete;
        testUserId = userId;
        testToken = token;
    }

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * params is ignored and nothing is posted, whereas ShareSDK shares the content it holds.
     */
    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    public void authorize() {
        if (testComplete) {
            db.userId = testUserId;
            db.token = testToken;
        }
        answer(ACTION_AUTHORIZING);
    }

    /**
     * The listener hears at once, before share or authorize returns, with an empty result map and
     * never onError; ShareSDK answers only after the platform replies.
     */
    private void answer(int action) {
        if (listener == null) {
            return;
        }
        if (testComplete) {
            listener.onComplete(this, action, new HashMap<String, Object>());
        } else {
            listener.onCancel(this, action);
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public Object get(String key) {
            return params.get(key);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setWxUserName(String wxUserName) {
            params.put("wxUserName", wxUserName);
        }

        public void setWxPath(String wxPath) {
            params.put("wxPath", wxPath);
        }
    }
}
