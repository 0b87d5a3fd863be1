package com.zalmevel.app.businesskit.share.model;

/**
 * Result codes of the IM's join-group check for a shared group.
 */
public enum ResultTypeCode {
    CAN_JOIN_GROUP(0),
    ALREADY_JOINED_GROUP(1),
    GROUP_NOT_EXIST(2),
    GROUP_FULL(3);

    private final int code;

    ResultTypeCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
