package com.zalmevel.app.businesskit.module.message.model;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.domain.ConversationItem;

import java.util.List;

/**
 * The top-menu items shown above the conversation list, with their settings by item id and by
 * group id.
 */
public class TopConversationInfo {
    public final List<ConversationItem> itemList;
    public final ArrayMap<String, TopConversationItemInfo> infoMap;
    public final ArrayMap<String, TopConversationItemInfo> infoMapByGroupId;

    public TopConversationInfo(List<ConversationItem> itemList,
                               ArrayMap<String, TopConversationItemInfo> infoMap,
                               ArrayMap<String, TopConversationItemInfo> infoMapByGroupId) {
        this.itemList = itemList;
        this.infoMap = infoMap;
        this.infoMapByGroupId = infoMapByGroupId;
    }
}
