package com.jalvorix.ad.sdk.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serializable so a channel can be put in Intent extras and fragment arguments, as ContentActivity
 * and ContentFragment do.
 */
public class Channel implements Serializable {
    public final String id;
    public final String name;

    public Channel(String id, String name) {
        this.id = id;
        this.name = name;
    }
  
    /**
     * List order is the grid's display order, not id order (1029 comes before 1027). The list is
     * read-only.
     */
    public static final List<Channel> CHANNELS;

    static {
        List<Channel> l = new ArrayList<>();
        l.add(new Channel("1001", "娱乐"));
        l.add(new Channel("1002", "体育"));
        l.add(new Channel("1005", "手机"));
        l.add(new Channel("1006", "财经"));
        l.add(new Channel("1007", "汽车"));
        l.add(new Channel("1008", "房产"));
        l.add(new Channel("1009", "时尚"));
        l.add(new Channel("1011", "文化"));
        l.add(new Channel("1012", "军事"));
        l.add(new Channel("1013", "科技"));
        l.add(new Channel("1014", "健康"));
        l.add(new Channel("1015", "母婴"));
        l.add(new Channel("1016", "社会"));
        l.add(new Channel("1017", "美食"));
        l.add(new Channel("1018", "家居"));
        l.add(new Channel("1019", "游戏"));
        l.add(new Channel("1020", "历史"));
        l.add(new Channel("1021", "时政"));
        l.add(new Channel("1026", "猎奇"));
        l.add(new Channel("1029", "萌宠"));
        l.add(new Channel("1027", "旅游"));
        l.add(new Channel("1031", "动漫"));
        l.add(new Channel("1033", "生活"));
        CHANNELS = Collections.unmodifiableList(l);
    }
}
