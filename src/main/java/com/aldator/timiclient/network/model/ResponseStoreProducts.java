/*
 * Describes one product in the welfare store, whose rates and discounts arrive as integer
 * percentages and are read back as fractions. It also serves as a list row, with its view type
 * chosen by purchase state. The data field nests a full list of products in the same type.
 */
package com.aldator.timiclient.network.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 福利商城活期， 定期产品列表
 */
public class ResponseStoreProducts implements MultiItemEntity {
    public int product_id;
    public String product_name;
    public String product_intro;
    public int product_month;//%
    public int product_month_discount;//%
    public int product_month_credits;//分
    public int product_month_extension; //%
    public int product_3year;//%
    public int product_3year_discount;//%
    public int product_3year_credits;//分
    public int product_3year_extension;//%
    public int product_year;//%
    public int product_year_discount;//%
    public int product_year_credits;//分
    public int product_year_extension; //%
    public int product_forever;//%
    public int product_forever_discount;//%
    public int product_forever_extension; //%
    public int is_purchased; //0 是未订购， 1 是已订购
    public long create_time;
    public long update_time;
    public long expire_time;

    /**
     * Nested list of products; the outer object wraps it the same way each entry is shaped.
     */
    public List<ResponseStoreProducts> data;

    /**
     * Only exactly 1 counts as purchased; 0 or any other value reads false.
     */
    public boolean is_purchased() {
        return is_purchased == 1;
    }

    /**
     * Turns an integer percent into a fraction: 350 becomes 3.5 and 5 becomes 0.05.
     */
    public double getProduct_month() {
        return product_month * 0.01;
    }

    public double getProduct_year() {
        return product_year * 0.01;
    }

    public double getProduct_3year() {
        return product_3year * 0.01;
    }

    public double getProduct_forever() {
        return product_forever * 0.01;
    }

    public double getProduct_month_discount() {
        return product_month_discount * 0.01;
    }

    public double getProduct_3year_discount() {
        return product_3year_discount * 0.01;
    }

    public double getProduct_3year_extension() {
        return product_3year_extension * 0.01;
    }

    public double getProduct_year_discount() {
        return product_year_discount * 0.01;
    }

    public double getProduct_forever_discount() {
        return product_forever_discount * 0.01;
    }

    /**
     * Credits are returned unscaled, unlike the percentage getters.
     */
    public int getProduct_month_credits() {
        return product_month_credits;
    }

    public int getProduct_3year_credits() {
        return product_3year_credits;
    }

    public int getProduct_year_credits() {
        return product_year_credits;
    }

    /**
     * Row type is 1 when purchased and 0 otherwise, so is_purchased of 0 or 2 both give 0.
     */
    @Override
    public int getItemType() {
        int productType = 0; //未订购
        if (is_purchased()) {
            productType = 1;
        }
        return productType;
    }
}
