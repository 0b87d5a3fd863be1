/*
 * Serializable bag of setters and getters for one notification-click request. No code here checks
 * that the filled fields fit the type, so readers should check type before reading the target
 * fields. If the object is stored by Java serialization, ChatTarget, Message and RemindDataValue
 * must also be serializable, or writing fails.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;

import java.io.Serializable;

/**
 * What a notification click asks for (EmptyActivity): its type (2 chat, 3 message, 4 reminder,
 * 5 page) and the target, kept with CacheAPI until the main screen handles it.
 */
public class EmptyParam implements Serializable {
    /**
     * A fixed version id keeps stored instances readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, which is none of the listed request types, until setType is called.
     */
    private int type;
    private String url;
    private String menuId;
    private String currentCid;
    private String currentUid;
    private ChatTarget chatTarget;
    private Message message;
    private RemindDataValue remindDataValue;
    private boolean front;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getCurrentCid() {
        return currentCid;
    }

    public void setCurrentCid(String currentCid) {
        this.currentCid = currentCid;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public RemindDataValue getRemindDataValue() {
        return remindDataValue;
    }

    public void setRemindDataValue(RemindDataValue remindDataValue) {
        this.remindDataValue = remindDataValue;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }
}
