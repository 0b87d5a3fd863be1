/*
 * Serializable set of filter values with plain getters and setters and no logic. It holds a group
 * id and gType, a title, start and end times kept both as strings and as long values, entity, read
 * and deal status strings with matching int types, default read and deal settings, lists of sender
 * users and type strings, and five tab flags.
 */
package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.domain.MUser;

import java.io.Serializable;
import java.util.List;

public class SystemMessageFilterParam implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible class
     * changes; changing it makes older serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8725531832545102272L;

    private long groupId;

    private int gType;
    private String title;
    private String startTime;
    private String endTime;
    private String entityValue;
    private String readStatusValue;
    private String dealStatusValue;
    private int readType;
    private int handleType;
    /**
     * entityType starts at -1 rather than 0, so a fresh instance can be told apart from one whose
     * entity type was set to 0; every other int field starts at 0.
     */
    private int entityType = -1;


    /**
     * senders and types start as null, not empty, and their setters store the given list itself,
     * so later changes to that list show through the getters.
     */
    private List<MUser> senders;

    private List<String> types;


    //计算保存时间起始
    private long startTimeValue;
    /**
     * endTimeValue pairs with the endTime string, but nothing here keeps the string and long forms
     * in step; setting one leaves the other unchanged.
     */
    private long endTimeValue;

    //默认已读类型
    private int defaultReadType;
    //默认办结状态
    private int defaultHandlerType;

    /**
     * These strings sit beside the int fields defaultReadType and defaultHandlerType, and each
     * form is set on its own, with no conversion between them.
     */
    private String defaultReadStatusValue;
    private String defaultDealStatusValue;


    //设置是否使用服务端配置的tab
    private boolean isServerConfigTabs;
    /**
     * The four has_..._tab flags and isServerConfigTabs all start false, and nothing in this class
     * ties the tab flags to isServerConfigTabs.
     */
    private boolean has_unread_tab;
    private boolean has_read_tab;
    private boolean has_unwork_tab;
    private boolean has_work_tab;


    public boolean isServerConfigTabs() {
        return isServerConfigTabs;
    }

    public void setServerConfigTabs(boolean serverConfigTabs) {
        isServerConfigTabs = serverConfigTabs;
    }

    public boolean isHas_unread_tab() {
        return has_unread_tab;
    }

    public void setHas_unread_tab(boolean has_unread_tab) {
        this.has_unread_tab = has_unread_tab;
    }

    public boolean isHas_read_tab() {
        return has_read_tab;
    }

    public void setHas_read_tab(boolean has_read_tab) {
        this.has_read_tab = has_read_tab;
    }

    public boolean isHas_unwork_tab() {
        return has_unwork_tab;
    }

    public void setHas_unwork_tab(boolean has_unwork_tab) {
        this.has_unwork_tab = has_unwork_tab;
    }

    public boolean isHas_work_tab() {
        return has_work_tab;
    }

    public void setHas_work_tab(boolean has_work_tab) {
        this.has_work_tab = has_work_tab;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getgType() {
        return gType;
    }

    public void setgType(int gType) {
        this.gType = gType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEntityValue() {
        return entityValue;
    }

    public void setEntityValue(String entityValue) {
        this.entityValue = entityValue;
    }

    public String getReadStatusValue() {
        return readStatusValue;
    }

    public void setReadStatusValue(String readStatusValue) {
        this.readStatusValue = readStatusValue;
    }

    public String getDealStatusValue() {
        return dealStatusValue;
    }

    public void setDealStatusValue(String dealStatusValue) {
        this.dealStatusValue = dealStatusValue;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    /**
     * Returns -1 until setEntityType is called.
     */
    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getStartTimeValue() {
        return startTimeValue;
    }

    public void setStartTimeValue(long startTimeValue) {
        this.startTimeValue = startTimeValue;
    }

    public long getEndTimeValue() {
        return endTimeValue;
    }

    public void setEndTimeValue(long endTimeValue) {
        this.endTimeValue = endTimeValue;
    }

    public int getDefaultReadType() {
        return defaultReadType;
    }

    public void setDefaultReadType(int defaultReadType) {
        this.defaultReadType = defaultReadType;
    }

    public int getDefaultHandlerType() {
        return defaultHandlerType;
    }

    public void setDefaultHandlerType(int defaultHandlerType) {
        this.defaultHandlerType = defaultHandlerType;
    }

    public String getDefaultReadStatusValue() {
        return defaultReadStatusValue;
    }

    public void setDefaultReadStatusValue(String defaultReadStatusValue) {
        this.defaultReadStatusValue = defaultReadStatusValue;
    }

    public String getDefaultDealStatusValue() {
        return defaultDealStatusValue;
    }

    public void setDefaultDealStatusValue(String defaultDealStatusValue) {
        this.defaultDealStatusValue = defaultDealStatusValue;
    }

    public List<MUser> getSenders() {
        return senders;
    }

    public void setSenders(List<MUser> senders) {
        this.senders = senders;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
