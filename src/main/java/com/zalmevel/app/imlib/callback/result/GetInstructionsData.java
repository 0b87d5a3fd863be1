/*
 * One quick instruction: its id, key, name and description, plus integer status, delete status and
 * chat trigger values. All are private and exposed only through getters, so only reflection-based
 * mapping fills them.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetInstructionsData {
    private int chatTrigger;
    private String desc;
    private String instId;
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
    public int getChatTrigger() {
        return chatTrigger;
    }
    public String getDesc() {
        return desc;
    }
    public String getInstId() {
        return instId;
    }
    public String getKey() {
        return key;
    }
    public String getName() {
        return name;
    }
}
