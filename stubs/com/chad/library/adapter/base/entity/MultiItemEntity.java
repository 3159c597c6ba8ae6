// Stand-in for BaseRecyclerViewAdapterHelper (not served by Maven Central): the members the app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
