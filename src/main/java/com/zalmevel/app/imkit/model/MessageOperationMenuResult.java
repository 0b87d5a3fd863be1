package com.zalmevel.app.imkit.model;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.model.MessageOperationMenu;

import java.util.List;

/**
 * Reply of the message operation menu request: the status code (200 = ok) and the long-press
 * menu entries the server configures.
 */
public class MessageOperationMenuResult {

    private int code;
    @SerializedName("data")
    private List<MessageOperationMenu> messageOperationMenuList;

    public int getCode() {
        return code;
    }

    public List<MessageOperationMenu> getMessageOperationMenuList() {
        return messageOperationMenuList;
    }
}
