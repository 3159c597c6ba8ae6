package com.jalvorix.ad.sdk.third.wina.item;

import android.content.Context;

import com.jalvorix.ad.sdk.api.bean.wina.content.WContentItem;

/** The feed row of a news (content type 3). */
public class WinaNewsItem extends WinaItem {
    public WinaNewsItem(Context context, WContentItem.Entry item) {
        super(context, item);
    }

    @Override
    public int getContentType() {
        return 3;
    }
}
