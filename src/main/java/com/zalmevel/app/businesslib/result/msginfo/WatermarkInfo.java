/*
 * Serializable holder for watermark settings: five int fields that all start at 0, plus an untyped
 * config value. Each field is read and written directly through its own getter and setter, with no
 * checks.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class WatermarkInfo implements Serializable {
    private static final long serialVersionUID = 6846827567717782039L;

    private int isWatermark;
    private int chatList;
    private int chatWindow;
    private int chatInfo;
    private int imagePreview;
    /**
     * config is typed Object, so any value can be stored, and readers must check or cast its type.
     * If the stored object is not Serializable, Java serialization of the whole WatermarkInfo
     * throws NotSerializableException.
     */
    private Object config;

    public int getIsWatermark() {
        return isWatermark;
    }

    public void setIsWatermark(int isWatermark) {
        this.isWatermark = isWatermark;
    }

    public int getChatList() {
        return chatList;
    }
    
    public void setChatList(int chatList) {
        this.chatList = chatList;
    }

    public int getChatWindow() {
        return chatWindow;
    }
    
    public void setChatWindow(int chatWindow) {
        this.chatWindow = chatWindow;
    }

    public int getChatInfo() {
        return chatInfo;
    }
    
    public void setChatInfo(int chatInfo) {
        this.chatInfo = chatInfo;
    }

    public int getImagePreview() {
        return imagePreview;
    }
    
    public void setImagePreview(int imagePreview) {
        this.imagePreview = imagePreview;
    }

    public Object getConfig() {
        return config;
    }

    /**
     * Stores the reference as given, without copying. Later changes to a mutable config object are
     * therefore visible through getConfig.
     */
    public void setConfig(Object config) {
        this.config = config;
    }
}
