package com.zalmevel.app.imlib.model;

public class MessageOperationMenu {
    public Object com;
    public Object java;
    private String[] attr;
    private Object chatAttr;
    private int func;
    private java.util.List<String> groupDetail;
    private Object icon;
    private android.net.Uri iconUri;
    private String id;
    private String instructId;
    private String linkUrl;
    private Object localIcon;
    private String menuCode;
    private Object menuSign;
    private Object multiSelect;
    private Object name;
    private Object openMode;
    private Object showOrder;
    private Object showType;
    private Object unInChat;
    private java.util.List<com.zalmevel.app.imlib.model.MenuParam> urlParam;
    private Object useInDetail;
    public static final int CAN_USER = 1;
    public MessageOperationMenu() {
    }
    public MessageOperationMenu(String a0, Object a1, int a2, int a3) {
        // TODO-CTOR
    }
    public MessageOperationMenu(Object a0, Object a1, Object a2, int a3, String[] a4, String a5, Object a6, Object a7) {
        // TODO-CTOR
    }
    public String[] getAttr() {
        return attr;
    }
    public Object getChatAttr() {
        return chatAttr;
    }
    public int getFunc() {
        return func;
    }
    public java.util.List<String> getGroupDetail() {
        return groupDetail;
    }
    public Object getIcon() {
        return icon;
    }
    public android.net.Uri getIconUri() {
        return iconUri;
    }
    public String getId() {
        return id;
    }
    public String getInstructId() {
        return instructId;
    }
    public String getLinkUrl() {
        return linkUrl;
    }
    public Object getLocalIcon() {
        return localIcon;
    }
    public String getMenuCode() {
        return menuCode;
    }
    public Object getMenuSign() {
        return menuSign;
    }
    public Object getMultiSelect() {
        return multiSelect;
    }
    public Object getName() {
        return name;
    }
    public Object getOpenMode() {
        return openMode;
    }
    public Object getShowOrder() {
        return showOrder;
    }
    public Object getShowType() {
        return showType;
    }
    public Object getUnInChat() {
        return unInChat;
    }
    public java.util.List<com.zalmevel.app.imlib.model.MenuParam> getUrlParam() {
        return urlParam;
    }
    public Object getUseInDetail() {
        return useInDetail;
    }
    public void onSelected(com.zalmevel.app.imlib.domain.UIMessage a0) {
        // TODO-BODY
    }
    public void setAttr(String[] a0) {
        this.attr = a0;
    }
    public void setChatAttr(Object a0) {
        this.chatAttr = a0;
    }
    public void setGroupDetail(java.util.List a0) {
        this.groupDetail = a0;
    }
    public void setIcon(Object a0) {
        this.icon = a0;
    }
    public void setId(String a0) {
        this.id = a0;
    }
    public void setInstructId(String a0) {
        this.instructId = a0;
    }
    public void setLinkUrl(String a0) {
        this.linkUrl = a0;
    }
    public void setMenuCode(String a0) {
        this.menuCode = a0;
    }
    public void setMenuSign(Object a0) {
        this.menuSign = a0;
    }
    public void setMultiSelect(Object a0) {
        this.multiSelect = a0;
    }
    public void setName(Object a0) {
        this.name = a0;
    }
    public void setOpenMode(Object a0) {
        this.openMode = a0;
    }
    public void setShowOrder(Object a0) {
        this.showOrder = a0;
    }
    public void setShowType(Object a0) {
        this.showType = a0;
    }
    public void setUnInChat(Object a0) {
        this.unInChat = a0;
    }
    public void setUseInDetail(Object a0) {
        this.useInDetail = a0;
    }
}
