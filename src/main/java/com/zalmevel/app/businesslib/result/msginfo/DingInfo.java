package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/** DING permissions of the message settings: may use DING, may create one (1 = yes). */
public class DingInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int isDing;
    private int isCreate;

    public int getIsDing() {
        return isDing;
    }

    public void setIsDing(int isDing) {
        this.isDing = isDing;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }
}
