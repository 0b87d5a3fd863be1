package com.zalmevel.app.businesskit.module.me.model;

import android.text.TextUtils;

/**
 * One menu of the quick-menu settings (a launcher shortcut when open): title, icon, the page it
 * opens and its order (sortId; the fixed scan and card menus have -10 and -11). Two entries are the
 * same menu when their menu ids are equal, so a saved (deserialized) entry matches the listed one.
 */
public class QuickMenuSetVo {

    private String title;
    private String iconUrl;
    private String content;
    private long sortId;
    private String menuId;
    private String openUrl;
    private boolean open;
    private transient boolean showTopMore;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSortId() {
        return sortId;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getOpenUrl() {
        return openUrl == null ? "" : openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isShowTopMore() {
        return showTopMore;
    }

    public void setShowTopMore(boolean showTopMore) {
        this.showTopMore = showTopMore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuickMenuSetVo)) {
            return false;
        }
        return TextUtils.equals(menuId, ((QuickMenuSetVo) o).menuId);
    }

    @Override
    public int hashCode() {
        return menuId == null ? 0 : menuId.hashCode();
    }
}
