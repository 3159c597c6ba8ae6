package com.jalvorix.ad.sdk.api.bean.wina.content;

import java.util.List;

/** One feed entry: a news, image set or video part (each may be missing). */
public class WContentItem {
    private Entry news;
    private Entry image;
    private Entry video;

    public Entry getNews() {
        return news;
    }

    public Entry getImage() {
        return image;
    }

    public Entry getVideo() {
        return video;
    }

    /** Title, description, images, link and (for video) duration in seconds. */
    public static class Entry {
        private String title;
        private String desc;
        private List<String> images;
        private String url;
        private long duration;

        public String getTitle() {
            return title;
        }
        public String getDesc() {
            return desc;
        }
        public List<String> getImages() {
            return images;
        }
        public String getUrl() {
            return url;
        }
        public long getDuration() {
            return duration;
        }
    }
}
