/*
 * Nested K holds string keys; the ones containing %s are format templates that need one argument.
 */
package com.aldator.timiclient.utils;

public interface S {

    interface K {
        String STORE_PRODUCT = "store_product";
        String STORE_PRODUCT_LIST = "store_product_list";
        String STORE_PURCHASES = "store_purchases_%s";
        String LAST_PRODUCT = "last_product_%s";
        String WELFARE_LIST = "welfare_list_new";
        String LAST_WELFARE = "last_welfare_%s";
    }
}
