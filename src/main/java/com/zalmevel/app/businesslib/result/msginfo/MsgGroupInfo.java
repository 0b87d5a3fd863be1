/*
 * Serializable holder for group settings, kept as fifteen private fields with a direct getter and
 * setter each. Setters store any int or string without range checks. The first eleven ints have
 * explicit starting values, while entityQuickEntryApp starts as null and the last three ints start
 * at 0. A new object therefore reports those defaults until callers overwrite them.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class MsgGroupInfo implements Serializable {
    /**
     * Identifies this class's serialized form. Altering it makes earlier serialized MsgGroupInfo
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 3914806844463691392L;

    /**
     * Default values: isCreate, isAnon, isShare, isSearch, canGroup, topicNotice and revokeMemMsg
     * start at 1. memberLimit, isSetRule, isTopic and topMsg start at 0.
     */
    private int isCreate = 1;
    /**
     * memberLimit starts at 0. This class gives 0 no special meaning, and the setter accepts
     * negatives too.
     */
    private int memberLimit = 0;
    private int isAnon = 1;
    private int isShare = 1;
    private int isSearch = 1;
    private int canGroup = 1;
    private int isSetRule = 0;
    private int isTopic = 0;
    private int topMsg = 0;
    private int topicNotice = 1;
    private int revokeMemMsg = 1;

    /**
     * Plain string with no format checked here. It is null on a new instance.
     */
    private String entityQuickEntryApp;

    /**
     * These three ints have no initializer, so each is 0 until set. Nothing here bounds them or
     * ties them to each other.
     */
    private int newMemberMsgLimit;
    private int revokeNewMemberMsgTime;
    private int innerAddExternal;

    public String getEntityQuickEntryApp() {
        return entityQuickEntryApp;
    }

    public void setEntityQuickEntryApp(String entityQuickEntryApp) {
        this.entityQuickEntryApp = entityQuickEntryApp;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public int getIsAnon() {
        return isAnon;
    }

    public void setIsAnon(int isAnon) {
        this.isAnon = isAnon;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public int getCanGroup() {
        return canGroup;
    }

    public void setCanGroup(int canGroup) {
        this.canGroup = canGroup;
    }

    public int getIsSetRule() {
        return isSetRule;
    }

    public void setIsSetRule(int isSetRule) {
        this.isSetRule = isSetRule;
    }

    public int getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(int isTopic) {
        this.isTopic = isTopic;
    }

    public int getTopMsg() {
        return topMsg;
    }

    public void setTopMsg(int topMsg) {
        this.topMsg = topMsg;
    }

    public int getNewMemberMsgLimit() {
        return newMemberMsgLimit;
    }

    public void setNewMemberMsgLimit(int newMemberMsgLimit) {
        this.newMemberMsgLimit = newMemberMsgLimit;
    }

    public int getRevokeNewMemberMsgTime() {
        return revokeNewMemberMsgTime;
    }

    public void setRevokeNewMemberMsgTime(int revokeNewMemberMsgTime) {
        this.revokeNewMemberMsgTime = revokeNewMemberMsgTime;
    }

    public int getInnerAddExternal() {
        return innerAddExternal;
    }

    public void setInnerAddExternal(int innerAddExternal) {
        this.innerAddExternal = innerAddExternal;
    }

    public int getRevokeMemMsg() {
        return revokeMemMsg;
    }

    public void setRevokeMemMsg(int revokeMemMsg) {
        this.revokeMemMsg = revokeMemMsg;
    }

    public int getTopicNotice() {
        return topicNotice;
    }

    public void setTopicNotice(int topicNotice) {
        this.topicNotice = topicNotice;
    }
}
