/*
 * Holds one entry of a message operation menu: display data (a name, an icon string and a
 * localIcon int), a func code, a link and a set of int flags, read and written through getters and
 * setters. An item is built in one of two ways. The four-argument constructor fills only name,
 * localIcon, func and showOrder; the eight-argument one fills the server-side fields. Any field
 * neither constructor fills stays null or 0 until a setter runs. Items order by showOrder through
 * compareTo, so sorting a list puts lower showOrder first.
 */
package com.zalmevel.app.imlib.model;

public class MessageOperationMenu implements Comparable<MessageOperationMenu> {
    private String[] attr;
    private String chatAttr;
    /**
     * func has no setter, and neither has localIcon, so both keep the values their constructor
     * gave; the no-argument constructor leaves both at 0.
     */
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
    /**
     * This is the only sort key compareTo uses, and setShowOrder can change it after construction,
     * so re-sort any list that holds the item after changing it.
     */
    private int showOrder;
    private int showType;
    private int unInChat;
    private java.util.List<com.zalmevel.app.imlib.model.MenuParam> urlParam;
    private int useInDetail;
    public static final int CAN_USER = 1;
    /**
     * Every field stays null or 0 here, so an item made this way gets its values only through the
     * setters that follow.
     */
    public MessageOperationMenu() {
    }
    /** A built-in menu item: its name, local icon, function (negative for built-in) and order. */
    public MessageOperationMenu(String name, int localIcon, int func, int showOrder) {
        // Only these four fields are set, so id, icon, attr, linkUrl and chatAttr stay null on
        // such an item, and readers of those getters must allow for that.
        this.name = name;
        this.localIcon = localIcon;
        this.func = func;
        this.showOrder = showOrder;
    }
    /** A menu item the server configured. */
    public MessageOperationMenu(String id, String name, String icon, int func, String[] attr, String linkUrl, int showOrder, String chatAttr) {
        // Each value is stored as given, with no checks. attr is kept by reference, so later
        // changes to the caller's array show through getAttr.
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
    public void setAttr(String[] attr) {
        this.attr = attr;
    }
    public void setChatAttr(String chatAttr) {
        this.chatAttr = chatAttr;
    }
    public void setGroupDetail(java.util.List groupDetail) {
        this.groupDetail = groupDetail;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setInstructId(String instructId) {
        this.instructId = instructId;
    }
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }
    public void setMenuSign(String menuSign) {
        this.menuSign = menuSign;
    }
    public void setMultiSelect(int multiSelect) {
        this.multiSelect = multiSelect;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }
    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }
    public void setShowType(int showType) {
        this.showType = showType;
    }
    public void setUnInChat(int unInChat) {
        this.unInChat = unInChat;
    }
    public void setUseInDetail(int useInDetail) {
        this.useInDetail = useInDetail;
    }

    /** Menus sort by showOrder. */
    @Override
    public int compareTo(MessageOperationMenu o) {
        // Integer.compare avoids the overflow that subtracting two large showOrder values could
        // cause. With showOrder 1 against 3 it returns a negative number, so the first item sorts
        // earlier. Two different items with equal showOrder compare as 0, so a stable sort keeps
        // their input order and a sorted set keeps only one of them.
        return Integer.compare(showOrder, o.showOrder);
    }
}
