package com.zalmevel.app.imlib.utils;

public class RemindUtils {
    public Object isReminding;
    private String currentUrl;
    public static com.zalmevel.app.imlib.utils.RemindUtils getInstance() {
        // TODO-BODY
        return null;
    }
    public void release() {
        // TODO-BODY
    }
    public void remind(boolean a0, boolean a1, int a2) {
        // TODO-BODY
    }
    public void setCurrentUrl(String a0) {
        this.currentUrl = a0;
    }
}
