/*
 * Sorts messages being forwarded into entity, file and other lists, plus maps keyed by a module
 * string to id lists and message lists. Every field starts null.
 */
package com.zalmevel.app.imlib.sdk.param;

public class MsgForwardPremissionIds {
    public java.util.List<com.zalmevel.app.imlib.domain.UIMessage> entityMessageList;
    public java.util.List<com.zalmevel.app.imlib.domain.UIMessage> fileMessageList;
    public androidx.collection.ArrayMap<String,java.util.List<String>> moduleIdMap;
    public androidx.collection.ArrayMap<String,java.util.List<com.zalmevel.app.imlib.domain.UIMessage>> moduleMessageMap;
    public java.util.List<com.zalmevel.app.imlib.domain.UIMessage> otherMessageList;
    public MsgForwardPremissionIds() {
    }
}
