/*
 * Event holding one flag, inManagerView, which defaults to false.
 */
package com.zalmevel.app.imkit.event;

public class NotifyUserCollectEvent {

    public boolean inManagerView = false;

    public NotifyUserCollectEvent(){

    }


    public NotifyUserCollectEvent(boolean inManagerView) {
        this.inManagerView = inManagerView;
    }
}
