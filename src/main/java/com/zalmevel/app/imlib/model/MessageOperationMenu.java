package com.zalmevel.app.imlib.model;

public class MessageOperationMenu implements Comparable<MessageOperationMenu> {
    private String[] attr;
    private String chatAttr;
    private int func;
    private java.util.List<String> groupDetail;
    private String icon;
    private android.net.Uri iconUri;
    private String id;
    private String instructId;
    private String linkUrl;
    private int localIcon;
    private String menuCode;
    private String menuSign;
    private int multiSelect;
    private String name;
    private int openMode;
    private int showOrder;
    private int showType;
    private int unInChat;
    private java.util.List<com.zalmevel.app.imlib.model.MenuParam> urlParam;
    private int useInDetail;
    public static final int CAN_USER = 1;
    public MessageOperationMenu() {
    }
    /** A built-in menu item: its name, local icon, function (negative for built-in) and order. */
    public MessageOperationMenu(String name, int localIcon, int func, int showOrder) {
        this.name = name;
        this.localIcon = localIcon;
        this.func = func;
        this.showOrder = showOrder;
    }
    /** A menu item the server configured. */
    public MessageOperationMenu(String id, String name, String icon, int func, String[] attr, String linkUrl, int showOrder, String chatAttr) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.func = func;
        this.attr = attr;
        this.linkUrl = linkUrl;
        this.showOrder = showOrder;
        this.chatAttr = chatAttr;
    }
    public String[] getAttr() {
        return attr;
    }
    public String getChatAttr() {
        return chatAttr;
    }
    public int getFunc() {
        return func;
    }
    public java.util.List<String> getGroupDetail() {
        return groupDetail;
    }
    public String getIcon() {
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
    public int getLocalIcon() {
        return localIcon;
    }
    public String getMenuCode() {
        return menuCode;
    }
    public String getMenuSign() {
        return menuSign;
    }
    public int getMultiSelect() {
        return multiSelect;
    }
    public String getName() {
        return name;
    }
    public int getOpenMode() {
        return openMode;
    }
    public int getShowOrder() {
        return showOrder;
    }
    public int getShowType() {
        return showType;
    }
    public int getUnInChat() {
        return unInChat;
    }
    public java.util.List<com.zalmevel.app.imlib.model.MenuParam> getUrlParam() {
        return urlParam;
    }
    public int getUseInDetail() {
        return useInDetail;
    }
    /** Runs the item on message; items override it. */
    public void onSelected(com.zalmevel.app.imlib.domain.UIMessage message) {
    }
    public void setAttr(String[] a0) {
        this.attr = a0;
    }
    public void setChatAttr(String a0) {
        this.chatAttr = a0;
    }
    public void setGroupDetail(java.util.List a0) {
        this.groupDetail = a0;
    }
    public void setIcon(String a0) {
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
    public void setMenuSign(String a0) {
        this.menuSign = a0;
    }
    public void setMultiSelect(int a0) {
        this.multiSelect = a0;
    }
    public void setName(String a0) {
        this.name = a0;
    }
    public void setOpenMode(int a0) {
        this.openMode = a0;
    }
    public void setShowOrder(int a0) {
        this.showOrder = a0;
    }
    public void setShowType(int a0) {
        this.showType = a0;
    }
    public void setUnInChat(int a0) {
        this.unInChat = a0;
    }
    public void setUseInDetail(int a0) {
        this.useInDetail = a0;
    }

    /** Menus sort by showOrder. */
    @Override
    public int compareTo(MessageOperationMenu o) {
        return Integer.compare(showOrder, o.showOrder);
    }
}
