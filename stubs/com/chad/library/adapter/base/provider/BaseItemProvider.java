// Stand-in for BaseRecyclerViewAdapterHelper (not served by Maven Central): the type the tree's util.b names.
package com.chad.library.adapter.base.provider;

public abstract class BaseItemProvider<T, V> {
}
