/*
 * Message keeps its body in two forms: msg, the JSON string, and msgO, the parsed object. msgO is
 * transient, so Gson never writes it. Each getter fills its form from the other when that form is
 * missing and caches the result, and each setter clears the other form so the two agree right
 * after a set. toJson and writeToParcel fill msg first, which lets the body survive serialization.
 * The Parcel path parses the JSON with fromJson and copies every field, leaving msgO to be rebuilt
 * lazily.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.sdk.param.MsgExtInfo;

import java.util.Map;

/**
 * One IM message as it travels between client and server: addressing, kind, times and the body
 * (msgO, sent as the JSON string msg). Crosses the process boundary as its JSON form.
 */
public class Message implements Parcelable {
    /**
     * Shared by fromJson, toJson and the body getters; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    private String cli_msgid;
    private String ser_msgid;
    private String from_cid;
    private String from_uid;
    private String to_cid;
    private String to_uid;
    private long group_id;
    private int kind;
    private String msg;
    /**
     * transient keeps Gson from writing or reading this field, so only msg carries the body in
     * JSON.
     */
    private transient Msg msgO;
    private long msgtime;
    private String secret_token;
    private Map<String, String> imgs;
    private String em;
    private MsgExtInfo extInfo;
    private SysMsgType msg_type;
    private int unread_num;
    private EmojiReplyMsgSource emojiReplyMsgSource;

    public Message() {
    }

    protected Message(Parcel in) {
        readFromParcel(in);
    }

    public static Message fromJson(String json) {
        return GSON.fromJson(json, Message.class);
    }

    /**
     * JSON form with the body written into msg.
     */
    public String toJson() {
        // Called for its side effect. Without it, a message set only through setMsgO would be
        // written with no body at all.
        getMsg();
        return GSON.toJson(this);
    }

    public String getCli_msgid() {
        return cli_msgid;
    }

    public void setCli_msgid(String cli_msgid) {
        this.cli_msgid = cli_msgid;
    }

    public String getSer_msgid() {
        return ser_msgid;
    }

    public void setSer_msgid(String ser_msgid) {
        this.ser_msgid = ser_msgid;
    }

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_cid() {
        return to_cid;
    }

    public void setTo_cid(String to_cid) {
        this.to_cid = to_cid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * The body as JSON; written from msgO when only the object was set.
     */
    public String getMsg() {
        // The result is cached, so once msg is filled, later changes to the Msg object are not
        // re-serialized; call setMsgO again to refresh it. For example, after setMsgO(m), the
        // first getMsg writes m as JSON, and later calls return that same string.
        if (msg == null && msgO != null) {
            msg = GSON.toJson(msgO);
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        this.msgO = null;
    }

    /**
     * The body as an object; read from msg when only the JSON was set.
     */
    public Msg getMsgO() {
        // A null or empty msg leaves msgO null. A parse failure is printed and also returns null,
        // and the parse is tried again on the next call.
        if (msgO == null && !TextUtils.isEmpty(msg)) {
            try {
                msgO = GSON.fromJson(msg, Msg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgO;
    }

    public void setMsgO(Msg msgO) {
        // Clearing msg makes the next getMsg serialize this object instead of returning an old
        // body.
        this.msgO = msgO;
        this.msg = null;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }

    public Map<String, String> getImgs() {
        return imgs;
    }

    public void setImgs(Map<String, String> imgs) {
        this.imgs = imgs;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public MsgExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(MsgExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public SysMsgType getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(SysMsgType msg_type) {
        this.msg_type = msg_type;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public EmojiReplyMsgSource getEmojiReplyMsgSource() {
        return emojiReplyMsgSource;
    }

    public void setEmojiReplyMsgSource(EmojiReplyMsgSource emojiReplyMsgSource) {
        this.emojiReplyMsgSource = emojiReplyMsgSource;
    }

    public void readFromParcel(Parcel source) {
        Message m = fromJson(source.readString());
        this.cli_msgid = m.cli_msgid;
        this.ser_msgid = m.ser_msgid;
        this.from_cid = m.from_cid;
        this.from_uid = m.from_uid;
        this.to_cid = m.to_cid;
        this.to_uid = m.to_uid;
        this.group_id = m.group_id;
        this.kind = m.kind;
        this.msg = m.msg;
        // Cleared so that getMsgO parses the msg just copied instead of keeping a body from before
        // the read.
        this.msgO = null;
        this.msgtime = m.msgtime;
        this.secret_token = m.secret_token;
        this.imgs = m.imgs;
        this.em = m.em;
        this.extInfo = m.extInfo;
        this.msg_type = m.msg_type;
        this.unread_num = m.unread_num;
        this.emojiReplyMsgSource = m.emojiReplyMsgSource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
