/*
 * Event value that carries a single flag, isShowDialog, set when constructed.
 */
package com.zalmevel.app.businesskit.module.message.event;

public class EditAutoContentReplyEvent {

    public boolean isShowDialog;

    public EditAutoContentReplyEvent(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }
}
