package com.jalvorix.ad.sdk.third.wina.item;

import android.content.Context;

import com.jalvorix.ad.sdk.api.bean.wina.content.WAdItem;

/** The feed row of an ad (content type 1). */
public class WinaAdItem extends WinaItem {
    public WinaAdItem(Context context, WAdItem item) {
        super(context, item);
    }

    @Override
    public int getContentType() {
        return 1;
    }
}
