package com.jalvorix.ad.sdk.api.bean.wina.content;

/** An ad in the feed. */
public class WAdItem extends WContentItem.Entry {
}
