/*
 * Holds the settings for one content request, built through the nested Builder and read by
 * JalvoRixContent when it calls the API. The constructor is private, so Builder is the only way to
 * create an instance. Fields not set on the builder keep Java defaults: null strings and zero
 * ints. The constants list the content types and list scenes, and the arrays let callers pick one
 * at random, as ContentFragment does.
 */
package com.jalvorix.ad.sdk.content;

public class ContentConfiguration {
    private String codeId;
    private int contentType;
    private int listScene;
    private int pageSize;
    /**
     * This is a single string. JalvoRixContent wraps it in a one-element list, so the request
     * always receives exactly one channel id entry.
     */
    private String channelIds;

    private ContentConfiguration() {
    }

    public String getCodeId() {
        return codeId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getListScene() {
        return listScene;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public static class Builder {
        private String codeId;
        private int contentType;
        private int listScene;
        private int pageSize;
        private String channelIds;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setListScene(int listScene) {
            this.listScene = listScene;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setChannelIds(String channelIds) {
            this.channelIds = channelIds;
            return this;
        }

        /**
         * The current builder values are copied into a new object. Changing or reusing the builder
         * afterwards does not affect configurations already built.
         */
        public ContentConfiguration build() {
            ContentConfiguration configuration = new ContentConfiguration();
            configuration.codeId = codeId;
            configuration.contentType = contentType;
            configuration.listScene = listScene;
            configuration.pageSize = pageSize;
            configuration.channelIds = channelIds;
            return configuration;
        }
    }

    public static final int CONTENT_TYPE_NEWS = 0;
    public static final int CONTENT_TYPE_PICTURE = 1;
    public static final int CONTENT_TYPE_VIDEO = 2;

    public static final int[] CONTENT_TYPE = {
            CONTENT_TYPE_NEWS,
            CONTENT_TYPE_PICTURE,
            CONTENT_TYPE_VIDEO
    };

    public static final int LIST_SCENE_DEFAULT = 0;
    /**
     * The scene values are not contiguous: 0 and 3.
     */
    public static final int LIST_SCENE_HOT = 3;

    public static final int[] LIST_SCENE = {
            LIST_SCENE_DEFAULT,
            LIST_SCENE_HOT
    };
}
