/*
 * Holds a favorites-item reply as nested public fields: the outer object wraps a response, the
 * response wraps results, and results carry the list of items. Each item keeps its links, shop and
 * seller data, image URLs, price strings, commission rate, event window, status and sales volume.
 */
package com.aldator.timiclient.sell;

import java.util.List;

public class ResponseFavoriteItems {

    public TbkUatmFavoritesItemGetResponse tbk_uatm_favorites_item_get_response;

    public static class TbkUatmFavoritesItemGetResponse {

        public Results results;

        public static class Results {

            public List<UatmTbkItem> uatm_tbk_item;

            /**
             * Prices and the rate are kept as String, so any arithmetic on them needs parsing
             * first; IDs and volume are long.
             */
            public static class UatmTbkItem {

                public String click_url;
                public String item_url;
                public long seller_id;
                public String shop_title;

                /**
                 * The image URLs sit one level down, so reading them means going through
                 * small_images.string rather than a direct list.
                 */
                public static class SmallImages {
                    public List<String> string;
                }

                public long num_iid;
                public String title;
                public String pict_url;
                public SmallImages small_images;
                public String reserve_price;
                public String zk_final_price;
                public String zk_final_price_wap;
                public String tk_rate;
                public String event_start_time;
                public String event_end_time;
                public long status;
                public int type;
                public int user_type;
                public String provcity;
                public long volume;
                public String nick;
            }
        }
    }
}
