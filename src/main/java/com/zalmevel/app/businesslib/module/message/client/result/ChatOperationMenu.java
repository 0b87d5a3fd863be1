package com.zalmevel.app.businesslib.module.message.client.result;

import java.util.List;

/**
 * One entry of the chat window's "more" menu as the server lists it; children make a sub-menu.
 */
public class ChatOperationMenu {
    private String id;
    private int func;
    private String name;
    private String icon;
    private int showOrder;
    private List<ChatOperationMenu> children;

    public String getId() {
        return id;
    }

    public int getFunc() {
        return func;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public List<ChatOperationMenu> getChildren() {
        return children;
    }
}
