package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/** One message type of the chat settings: its id and the text shown for it. */
public class ChatInfoMsgTypes implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
