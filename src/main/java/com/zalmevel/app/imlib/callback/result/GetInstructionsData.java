package com.zalmevel.app.imlib.callback.result;

public class GetInstructionsData {
    private Object chatTrigger;
    private String desc;
    private Object instId;
    private String key;
    private String name;
    private int status;
    private int deleteStatus;

    public int getStatus() {
        return status;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }
    public Object getChatTrigger() {
        return chatTrigger;
    }
    public String getDesc() {
        return desc;
    }
    public Object getInstId() {
        return instId;
    }
    public String getKey() {
        return key;
    }
    public String getName() {
        return name;
    }
}
