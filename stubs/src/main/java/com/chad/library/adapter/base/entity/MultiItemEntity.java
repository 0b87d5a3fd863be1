// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served at the 2.x API.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which view type it is. */
public interface MultiItemEntity {
    int getItemType();
}
