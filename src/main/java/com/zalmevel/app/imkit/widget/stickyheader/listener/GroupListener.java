package com.zalmevel.app.imkit.widget.stickyheader.listener;

/**
 * Names the group (header) an item belongs to; items with equal names share one header.
 */
public interface GroupListener {

    /**
     * @return the group name, or null when the item has no header.
     */
    String getGroupName(int position);
}
