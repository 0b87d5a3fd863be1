package com.jaltenia.sdk.mobilecert.net.model.type;

/**
 * State of a certificate's seal as the list shows it.
 */
public enum SealStatus {
    NORMAL("正常"),
    DISABLE("已停用"),
    INVALID("已失效"),
    REVOKE("已吊销"),
    UNKNOWN("未知");

    private final String desc;

    SealStatus(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
