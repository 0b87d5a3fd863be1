package com.zalmevel.app.basekit.bean;

/**
 * What the left side of a {@link com.zalmevel.app.basekit.view.TopBar} shows: the back button
 * and an extra image loaded from a URL.
 */
public class LeftMenu {
    private boolean backViewVisible = true;
    private String left1ImageUrl;

    public void setBackViewVisible(boolean backViewVisible) {
        this.backViewVisible = backViewVisible;
    }

    public boolean isBackViewVisible() {
        return backViewVisible;
    }

    public void setLeft1ImageUrl(String left1ImageUrl) {
        this.left1ImageUrl = left1ImageUrl;
    }

    public String getLeft1ImageUrl() {
        return left1ImageUrl;
    }
}
