/*
 * Public fields are set and read directly, with no logic beyond toString.
 */
package com.aldator.timiclient.domain;

public class KDFShareInfo {
    public String click_url;
    public String title;
    public String info;
    public String pic_url;
    public int share_money;
    public int earn_money;

    public String kdfHomeUrl;
    public boolean isSharePic;
    public String cardId;
    public long openUserID;
    public String remark;
    public String qrPic;

    @Override
    public String toString() {
        // Only click_url, title, info and pic_url are printed; the other eight fields are left
        // out.
        return "KDFShareInfo{" +
                "click_url='" + click_url + '\'' +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", pic_url='" + pic_url + '\'' +
                '}';
    }
}
