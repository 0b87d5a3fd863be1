/*
 * Describes one item pinned above the conversation list: its link, icon, display order and the
 * optional unread-count polling settings. Every field has a getter, but only isenable has a
 * setter, so the enabled flag is the one value code can change after the item is filled.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * One top-menu item. isenable 1 = shown, isforce 0 = the user may change it, countType 1 = show
 * an unread point fed from countUrl every countCycle seconds.
 */
public class GetTopConversationData {
    private String id;
    private String groupId;
    private String name;
    private String description;
    private String icon;
    private String linkUrl;
    private String countUrl;
    private int countCycle;
    /**
     * countCycle and countUrl matter only when this is 1. With any other value, no unread point is
     * polled for the item.
     */
    private int countType;
    private int showType;
    private int showorder;
    private int isenable;
    private int isforce;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCountUrl() {
        return countUrl;
    }

    public int getCountCycle() {
        return countCycle;
    }

    public int getCountType() {
        return countType;
    }

    public int getShowType() {
        return showType;
    }

    public int getShoworder() {
        return showorder;
    }

    public int getIsenable() {
        return isenable;
    }

    /**
     * Changes the shown state locally (1 means shown). This does not touch isforce, so callers
     * must check isforce themselves before letting a user change the item.
     */
    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public int getIsforce() {
        return isforce;
    }
}
