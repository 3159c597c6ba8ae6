/*
 * Holds a favorites-list reply as nested public fields, from the outer response wrapper through
 * results down to a list of favorites entries.
 */
package com.aldator.timiclient.sell;

import java.util.List;

public class ResponseFavorites {

    public TbkUatmFavoritesGetResponse tbk_uatm_favorites_get_response;

    public static class TbkUatmFavoritesGetResponse {

        public Results results;

        public static class Results {

            public List<TbkFavorites> tbk_favorites;

            /**
             * One entry per favorites group: its title, numeric id and an int type.
             */
            public static class TbkFavorites {
                public String favorites_title;
                public long favorites_id;
                public int type;
            }
        }
    }
}
