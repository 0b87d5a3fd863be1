package com.zalmevel.app.imlib.domain;

public class UISysMessage {
    public java.util.List<com.zalmevel.app.imlib.domain.AtLink> atLinkList;
    public EntityInfo entityInfo;
    public long group;
    public com.zalmevel.app.imlib.model.Message originMessage;
    public UserInfo sender;
    public String taskId;
    public int tpl;
}
