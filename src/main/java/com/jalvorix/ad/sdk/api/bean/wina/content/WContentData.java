/*
 * Holds the feed answer as two lists, items and ads, inside a nested Data object. Nothing here
 * assigns the fields, so any of them may be null.
 */
package com.jalvorix.ad.sdk.api.bean.wina.content;

import java.util.List;

/** The feed answer: its items and ads. */
public class WContentData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<WContentItem> items;
        private List<WAdItem> ads;

        public List<WContentItem> getItems() {
            return items;
        }

        public List<WAdItem> getAds() {
            return ads;
        }
    }
}
