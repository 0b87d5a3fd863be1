/*
 * Plain mutable holder with a getter and setter per field and no checks, so null URLs and a zero
 * resource id are kept just as set.
 */
package com.zalmevel.app.basekit.bean;

/**
 * What the right side of a {@link com.zalmevel.app.basekit.view.TopBar} shows: up to three image
 * buttons, each from a URL or (slot 1) a drawable resource.
 */
public class RightMenu {
    /**
     * Starts false, so the right side is off until set true, unlike LeftMenu, whose back button
     * starts visible.
     */
    private boolean rightViewVisible;
    /**
     * Stays 0 when never set. Slot 1 keeps this id and right1ImageUrl side by side, and both may
     * be set at once.
     */
    private int right1ImageResId;
    private String right1ImageUrl;
    private String right2ImageUrl;
    private String right3ImageUrl;

    public void setRightViewVisible(boolean rightViewVisible) {
        this.rightViewVisible = rightViewVisible;
    }

    public boolean isRightViewVisible() {
        return rightViewVisible;
    }

    public void setRight1ImageResId(int right1ImageResId) {
        this.right1ImageResId = right1ImageResId;
    }

    public int getRight1ImageResId() {
        return right1ImageResId;
    }

    public void setRight1ImageUrl(String right1ImageUrl) {
        this.right1ImageUrl = right1ImageUrl;
    }

    public String getRight1ImageUrl() {
        return right1ImageUrl;
    }

    public void setRight2ImageUrl(String right2ImageUrl) {
        this.right2ImageUrl = right2ImageUrl;
    }

    public String getRight2ImageUrl() {
        return right2ImageUrl;
    }

    public void setRight3ImageUrl(String right3ImageUrl) {
        this.right3ImageUrl = right3ImageUrl;
    }

    public String getRight3ImageUrl() {
        return right3ImageUrl;
    }
}
