package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.domain.UISearchSessionItem;

/**
 * One row of the search screens: a session (chat or group) found, with its member count, the
 * number of matching messages and the chat type; loadStatus marks a placeholder row still loading.
 */
public class CustomSearchModel {

    public UISearchSessionItem uiSearchSessionItem;
    public int memberCount;
    public int totalCount;
    public int chatType;
    public String loadStatus;
}
