/*
 * Holds two strings nested in MsgEntity and filled by Gson there; targetId has only a getter and
 * forwardSerialId only a setter.
 */
package com.zalmevel.app.imlib.model;

public class MsgEntityUps {
    private String targetId;
    private String forwardSerialId;
    public MsgEntityUps() {
    }
    public String getTargetId() {
        return targetId;
    }
    public void setForwardSerialId(String forwardSerialId) {
        this.forwardSerialId = forwardSerialId;
    }
}
