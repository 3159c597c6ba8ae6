/*
 * Builds share requests for the ShareSDK platforms from data that arrives either as query
 * parameters of a URI (parse) or as a JSON string (parseFromJson). Both parsers fill the same
 * fields and map a short target name to a ShareSDK platform name through setShareInfoPlatForms.
 * shareParams then turns the stored fields into a Platform.ShareParams: setContent chooses which
 * fields to copy for the chosen platform, and setBase64Pic picks one image source by priority. The
 * platform must be set before shareParams is called, or setContent copies nothing but the share
 * type.
 */
package com.lanbelio.view.webpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanbelio.algorithm.base64.Base64Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareInfo implements Serializable {
    /**
     * 分享到目标
     * */
    private String platform;

    private String title;
    private String desc;
    private String icon;
    private String link;
    private String pic;
    /**
     * Holds a file path, not Base64 text: parseFromJson decodes the Base64 image, saves it and
     * stores the String that Base64Utils.saveBitmap returns, which setBase64Pic later hands to
     * setImagePath.
     */
    private String picBase64;
    /**
     * Filled only through its setter; when present it wins over every other image source in
     * setBase64Pic.
     */
    private Bitmap picBitmap;

    private String type;
    private String target_id;
    /**
     * Filled only by parse, from the platforms query parameter.
     */
    private String those_platforms;



    // For wx mini program
    private String appId;
    private String path;


    /**
     * Returns true for any non-empty string starting with http, so https URLs also count; empty or
     * null gives false.
     */
    private static boolean isImgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http");
    }

    public String getAppId() {
        return appId;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getPath() {
        return path;
    }

    public String getPic() {
        return pic;
    }

    public String getPicBase64() {
        return picBase64;
    }

    public Bitmap getPicBitmap() {
        return picBitmap;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getThose_platforms() {
        return those_platforms;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicBase64(String picBase64) {
        this.picBase64 = picBase64;
    }

    public void setPicBitmap(Bitmap picBitmap) {
        this.picBitmap = picBitmap;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setThose_platforms(String those_platforms) {
        this.those_platforms = those_platforms;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Platform.ShareParams shareParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Share type 2 is the starting value; setContent may replace it with 4 or 11 on the WeChat
        // paths.
        sp.setShareType(2);
        setContent(getPlatform(), sp);
        return sp;
    }

    /**
     * Missing query parameters leave the matching fields null, since getQueryParameter returns
     * null for them; picBase64 is not filled on this path.
     */
    public static ShareInfo parse(String uri, Context context) {
        ShareInfo shareInfo = new ShareInfo();

        Uri uriL = Uri.parse(uri);
        String title = uriL.getQueryParameter("title");
        shareInfo.setTitle(title);

        String type = uriL.getQueryParameter("type");
        shareInfo.setType(type);

        String targetID = uriL.getQueryParameter("target_id");
        shareInfo.setTarget_id(targetID);

        String desc = uriL.getQueryParameter("desc");
        shareInfo.setDesc(desc);

        String icon = uriL.getQueryParameter("icon");
        shareInfo.setIcon(icon);

        String link = uriL.getQueryParameter("link");
        shareInfo.setLink(link);

        String pic = uriL.getQueryParameter("pic");

        String appId = uriL.getQueryParameter("app_id");
        shareInfo.setAppId(appId);

        String path = uriL.getQueryParameter("path");
        shareInfo.setPath(path);

        String theosePlatform = uriL.getQueryParameter("platforms");
        shareInfo.setThose_platforms(theosePlatform);

        // The literal value base64 is not stored as pic; any other value, null included, is.
        if (!"base64".equals(pic)) {
            shareInfo.setPic(pic);
        }

        // The target comes from the to parameter here, whereas the JSON form reads a platform key.
        String platform = uriL.getQueryParameter("to");
        if (!TextUtils.isEmpty(platform)) {
            setShareInfoPlatForms(platform, shareInfo);

        }

        return shareInfo;
    }

    /**
     * optString returns an empty string for absent keys, so fields end up empty rather than null.
     * Any exception, from bad JSON or from decoding and saving the image, is printed, and the
     * object is returned with whatever fields were set before it.
     */
    public static ShareInfo parseFromJson(Context context, String json) {
        ShareInfo shareInfo = new ShareInfo();

        JSONObject item;
        try {
            item = new JSONObject(json);
            String type = item.optString("type");
            shareInfo.setType(type);

            String targetID = item.optString("target_id");
            shareInfo.setTarget_id(targetID);

            String title = item.optString("title");
            shareInfo.setTitle(title);

            String desc = item.optString("desc");
            shareInfo.setDesc(desc);

            String icon = item.optString("icon");
            shareInfo.setIcon(icon);

            String link = item.optString("link");
            shareInfo.setLink(link);

            String pic = item.optString("pic");

            String appId = item.optString("app_id");
            shareInfo.setAppId(appId);

            String path = item.optString("path");
            shareInfo.setPath(path);

            String platform = item.optString("platform");

            String picBase64 = item.optString("pic_base64");

            // An inline Base64 image takes precedence: it is decoded to a bitmap and saved, and
            // pic is then ignored; otherwise pic is stored as given.
            if (!TextUtils.isEmpty(picBase64)) {
                String picSavePath = Base64Utils.saveBitmap(context, Base64Utils.base64ToBitmap(picBase64));
                shareInfo.setPicBase64(picSavePath);
            } else {
                shareInfo.setPic(pic);
            }

            setShareInfoPlatForms(platform, shareInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return shareInfo;

    }

    /**
     * Maps the incoming names QQ, QQZone, weibo, WXSceneSession and WXSceneTimeline to ShareSDK
     * platform names. An empty or unknown name leaves platform unchanged, so on a fresh object it
     * stays null.
     */
    private static void setShareInfoPlatForms(String platform, ShareInfo shareInfo) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        switch (platform) {
            case "QQ":
                shareInfo.setPlatform(QQ.NAME);
                break;
            case "QQZone":
                shareInfo.setPlatform(QZone.NAME);
                break;
            case "weibo":
                shareInfo.setPlatform(SinaWeibo.NAME);
                break;
            case "WXSceneSession":
                shareInfo.setPlatform(Wechat.NAME);
                break;
            case "WXSceneTimeline":
                shareInfo.setPlatform(WechatMoments.NAME);
                break;
            default:
                break;
        }
    }

    /**
     * Sets at most one image source, and the first match wins: bitmap, then saved Base64 file
     * path, then pic URL, then icon. For example, with pic empty and icon set to a local path, the
     * icon is passed as image URL and, because it does not start with http, also as image path.
     */
    private void setBase64Pic(Platform.ShareParams sp) {
        if (getPicBitmap() != null) {
            sp.setImageData(getPicBitmap());

        } else if (!TextUtils.isEmpty(getPicBase64())) {
            sp.setImagePath(picBase64);
        } else if (!TextUtils.isEmpty(getPic())) {
            sp.setImageUrl(getPic());
        } else if (!TextUtils.isEmpty(getIcon())) {
            sp.setImageUrl(getIcon());
            if (!isImgUrl(getIcon())) {
                sp.setImagePath(getIcon());
            }
        }

    }

    /**
     * Only one of the three platform branches can match, since plat equals at most one name; a
     * platform outside them leaves sp with just its share type.
     */
    private void setContent(String plat, Platform.ShareParams sp) {


        // Weibo gets a single text: the title alone, the link alone, or both joined without a
        // separator. For example, title Hi and link L gives HiL.
        if (SinaWeibo.NAME.equals(plat)) {
            if (!TextUtils.isEmpty(getTitle())) {
                sp.setText(getTitle());
            }

            if (!TextUtils.isEmpty(getLink())) {
                sp.setText(getLink());
            }

            if (!TextUtils.isEmpty(getLink()) && !TextUtils.isEmpty(getTitle())) {
                sp.setText(getTitle() + getLink());
            }

            setBase64Pic(sp);

        }

        // For QQ and QZone, the title and description are attached only when a link exists;
        // without a link only the image is set.
        if (QZone.NAME.equals(plat) || QQ.NAME.equals(plat)) {
            if (!TextUtils.isEmpty(getLink())) {
                sp.setTitleUrl(getLink());

                if (!TextUtils.isEmpty(getTitle())) {
                    sp.setTitle(getTitle());
                }
                setBase64Pic(sp);
                if (!TextUtils.isEmpty(getDesc())) {
                    sp.setText(getDesc());
                }
            } else {
                setBase64Pic(sp);
            }

        }

        if (Wechat.NAME.equals(plat) || WechatMoments.NAME.equals(plat)) {
            // A non-empty appId selects the mini program path only for Wechat; Moments with an
            // appId falls through to the link or image-only cases.
            if (!TextUtils.isEmpty(getAppId()) && Wechat.NAME.equals(plat)) {
                // mini program share
                sp.setShareType(11);
                if (!TextUtils.isEmpty(getTitle())) {
                    sp.setTitle(getTitle());
                }
                if (!TextUtils.isEmpty(getAppId())) {
                    sp.setWxUserName(getAppId());
                }
                if (!TextUtils.isEmpty(getPath())) {
                    sp.setWxPath(getPath());
                }
                setBase64Pic(sp);
                if (!TextUtils.isEmpty(getLink())) {
                    sp.setUrl(getLink());
                }
                if (!TextUtils.isEmpty(getDesc())) {
                    sp.setText(getDesc());
                }
            } else if (!TextUtils.isEmpty(getLink())) {
                sp.setShareType(4);
                if (!TextUtils.isEmpty(getTitle())) {
                    sp.setTitle(getTitle());
                }
                if (!TextUtils.isEmpty(getDesc())) {
                    sp.setText(getDesc());
                }
                if (!TextUtils.isEmpty(getLink())) {
                    sp.setUrl(getLink());
                }
                setBase64Pic(sp);

            } else {
                setBase64Pic(sp);
            }
        }

    }

}
