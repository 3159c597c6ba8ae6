/*
 * Describes welfare-store entries and the groups that hold them, acting as list rows whose view
 * type comes from the type string. A shared static map turns each known type into a row type.
 */
package com.aldator.timiclient.network.model;

import android.support.v4.util.ArrayMap;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Map;

/**
 * 福利商城： 福利列表
 */
public class ResponseStoreWelfares implements MultiItemEntity {

    // type 到列表条目类型的映射
    public static final Map<String, Integer> types = new ArrayMap<>();

    static {
        // The map fills once, when the class first loads, and every instance shares it.
        types.put("group", 0);
        // A null type maps to 0; ArrayMap allows null keys, so a welfare with no type is handled.
        types.put(null, 0);
        types.put("pic", 2);
        types.put("text_pic", 6);
        // A "vip" type maps to row type 100.
        types.put("vip", 100);
    }

    public int welfare_id;
    public String welfare_name;
    public String welfare_intro;
    public String welfare_pic;
    public String welfare_link;
    public String welfare_action;
    public long create_time;
    public long update_time;
    public String type; // text_pic-> 福利 vip ： 积分商城 pic：加息

    public List<ResponseStoreWelfares> data;
    public String title;
    public String desc;
    public String link;

    public List<ProductInfo> list; //用于福利商城未登录状态

    public boolean isNewer;
    public ProductInfo item;
    public List<ResponseStoreProducts> products;

    @Override
    public int getItemType() {
        // Without an item the row type is always 0, whatever type says.
        if (item == null)
            return 0;
        // Unknown type strings fall back to 0, so "pic" gives 2 but "banner" gives 0.
        return types.containsKey(type) ? types.get(type) : 0;
    }

    public static class ProductInfo {
        public int id;
        public String title;
        public String intro;
        public String link;
        public String pic;
        public String action;
    }
}
