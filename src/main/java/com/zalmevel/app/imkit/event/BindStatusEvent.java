package com.zalmevel.app.imkit.event;

/**
 * Result of the phone binding page; 1 means bound.
 */
public class BindStatusEvent {

    public int status;

    public BindStatusEvent(int status) {
        this.status = status;
    }
}
