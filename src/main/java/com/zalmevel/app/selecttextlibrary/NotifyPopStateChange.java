package com.zalmevel.app.selecttextlibrary;

/** EventBus event asking open selection popups to change, e.g. "dismissAllPop". */
public class NotifyPopStateChange {
    private final String type;

    public NotifyPopStateChange(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
