package com.zalmevel.app.util.event;

/** EventBus event: something of the given type changed. */
public class CommonChange {
    public final int type;

    public CommonChange(int type) {
        this.type = type;
    }
}
