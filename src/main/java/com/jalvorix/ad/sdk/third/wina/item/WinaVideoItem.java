package com.jalvorix.ad.sdk.third.wina.item;

import android.content.Context;

import com.jalvorix.ad.sdk.api.bean.wina.content.WContentItem;

/** The feed row of a video (content type 4). */
public class WinaVideoItem extends WinaItem {
    public WinaVideoItem(Context context, WContentItem.Entry item) {
        super(context, item);
    }

    @Override
    public int getContentType() {
        return 4;
    }
}
