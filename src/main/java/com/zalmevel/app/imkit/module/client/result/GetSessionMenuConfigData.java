package com.zalmevel.app.imkit.module.client.result;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.util.List;

/**
 * One conversation group of the home side menu: its id, name, switch, and the conversation ids
 * it holds. The id "-99" stands for all conversations.
 */
public class GetSessionMenuConfigData {

    public static final String ALL_GROUP_ID = "-99";

    private String groupId;
    private String groupName;
    private int enabled = 1;
    private List<String> sessionIds;

    public GetSessionMenuConfigData() {
    }

    public GetSessionMenuConfigData(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getEnabled() {
        return enabled;
    }

    public List<String> getSessionIds() {
        return sessionIds;
    }

    public boolean isAllGroup() {
        return ALL_GROUP_ID.equals(groupId);
    }

    /** Whether a conversation belongs to this group: every one does for the "-99" group. */
    public boolean contains(ConversationItem item) {
        if (isAllGroup()) {
            return true;
        }
        return item != null && sessionIds != null && sessionIds.contains(item.id);
    }

    /** A group shows in the side menu when it has an id and the business kit is present. */
    public static boolean isVisible(IGetBusinessKitService service, String groupId) {
        return !TextUtils.isEmpty(groupId) && (ALL_GROUP_ID.equals(groupId) || service != null);
    }
}
