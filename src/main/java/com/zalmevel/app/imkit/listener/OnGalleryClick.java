/*
 * Single callback that hands a host the list of string ids from a gallery tap.
 */
package com.zalmevel.app.imkit.listener;

import java.util.List;

public interface OnGalleryClick {
    void onGalleryClick(List<String> idList);
}
