package com.jalvorix.ad.sdk.third.wina.item;

import android.content.Context;

import com.jalvorix.ad.sdk.api.bean.wina.content.WContentItem;

/** The feed row of an image set (content type 2). */
public class WinaImageItem extends WinaItem {
    public WinaImageItem(Context context, WContentItem.Entry item) {
        super(context, item);
    }

    @Override
    public int getContentType() {
        return 2;
    }
}
