package com.zalmevel.app.businesslib.result;

/** The user's "deal with later" settings: auto reply on/off, its type and the reply text. */
public class DealLaterConfig {

    public int autoReplyEnable;
    public int autoReplyType;
    public String quickReplyContent;
}
