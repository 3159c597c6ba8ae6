/*
 * Defines a serializable id and name pair for content channels, plus a fixed, read-only list of
 * them built once when the class loads. The list feeds the channel grid. A chosen entry is passed
 * between screens as an Intent or Bundle extra, which requires Serializable.
 */
package com.jalvorix.ad.sdk.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Channel implements Serializable {
    public final String id;
    public final String name;

    public Channel(String id, String name) {
        this.id = id;
        this.name = name;
    }
  
    /**
     * The static block wraps this list as unmodifiable, so any add or remove call throws
     * UnsupportedOperationException. The insertion order below is the order handed to the adapter.
     * The ids are neither sorted nor contiguous, and an entry's id is the channel id that
     * ContentFragment sends with the request.
     */
    public static final List<Channel> CHANNELS;

    static {
        List<Channel> channels = new ArrayList<>();
        channels.add(new Channel("1001", "娱乐"));
        channels.add(new Channel("1002", "体育"));
        channels.add(new Channel("1005", "手机"));
        channels.add(new Channel("1006", "财经"));
        channels.add(new Channel("1007", "汽车"));
        channels.add(new Channel("1008", "房产"));
        channels.add(new Channel("1009", "时尚"));
        channels.add(new Channel("1011", "文化"));
        channels.add(new Channel("1012", "军事"));
        channels.add(new Channel("1013", "科技"));
        channels.add(new Channel("1014", "健康"));
        channels.add(new Channel("1015", "母婴"));
        channels.add(new Channel("1016", "社会"));
        channels.add(new Channel("1017", "美食"));
        channels.add(new Channel("1018", "家居"));
        channels.add(new Channel("1019", "游戏"));
        channels.add(new Channel("1020", "历史"));
        channels.add(new Channel("1021", "时政"));
        channels.add(new Channel("1026", "猎奇"));
        channels.add(new Channel("1029", "萌宠"));
        channels.add(new Channel("1027", "旅游"));
        channels.add(new Channel("1031", "动漫"));
        channels.add(new Channel("1033", "生活"));
        CHANNELS = Collections.unmodifiableList(channels);
    }
}
