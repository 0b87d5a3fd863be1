package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the "add to my watch list" request: the messages, and whether sensitive words were
 * confirmed.
 */
public class AddMsgWatchParam {

    public List<Msgs> msgs = new ArrayList<>();
    public int sensitiveWordconfirm;

    /**
     * One watched message with where it came from (sourceType 1 private, 2 group, 3 secret
     * private).
     */
    public static class Msgs {
        public String id;
        public int msgType;
        public String content;
        public Message msg;
        public long createTime;
        public InfoParam sender;
        public int sourceType;
        public String sessionName;
        public boolean isAnonymous;
        public InfoParam group;
        public InfoParam user;
    }
}
