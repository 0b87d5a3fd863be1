/*
 * Serializable holder for chat settings, with no logic beyond storage. Each private field has a
 * getter and a setter that read or write it directly, with no checks, so negatives, odd codes and
 * null strings are kept as given. Fields with initializers hold those values on a newly
 * constructed object, and the rest start at 0 or null. The only derived value is isMultiTeam,
 * which reads the multiTeam code as a boolean.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatInfo implements Serializable {
    /**
     * Java serialization compares this number with the one in a serialized stream. Changing it
     * makes objects written under the old number fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7286064157933683947L;

    /**
     * The fields from here through linkMsgPreview have explicit starting values. All are 1 except
     * delMsg, which is 0, and the two limits below. A new ChatInfo reports these values until a
     * setter replaces them.
     */
    private int isChat = 1;
    private int onlineState = 1;
    private int readState = 1;
    private int copyMsg = 1;
    private int conGroup = 1;
    private int delMsg = 0;
    /**
     * revokeLimit starts at 300 and reEditTm at 3600. Both are plain ints with no unit or lower
     * bound enforced in this class, so 0 or a negative is stored as given.
     */
    private int revokeLimit = 300;
    private int reEditTm = 3600;
    private int shakeMsg = 1;
    private int multiTeam = 1;
    private int allowEmoji = 1;
    private int linkMsgPreview = 1;
    /**
     * Fields from here to the end have no initializer, so a new instance reports null for the
     * String and list fields and 0 for the ints. The exception is inputLimit.
     */
    private String chatName;
    private int isFileassist;
    private int isIdentity;
    /**
     * appVoiceToTextEnable is a String and appVoiceToText is an int. They are separate fields, so
     * setting one never updates the other.
     */
    private String appVoiceToTextEnable;
    private int appVoiceToText;
    private int msgAddPermissionType;

    private int securityChat;
    private int e9MsgOperate;
    /**
     * msgTypes is null until setMsgTypes is called. Callers iterating it need to handle that case.
     */
    private ArrayList<ChatInfoMsgTypes> msgTypes;
    private int externalSafety;
    /**
     * msgDelType, mergeForward and mergeForwardMax are held as text rather than ints. None of them
     * is parsed or range-checked here, and each stays null until set.
     */
    private String msgDelType;
    private String mergeForward;
    private String mergeForwardMax;
    private int msgHandleLater;
    /**
     * inputLimit is the only field in this block with a default: 12000. It is stored as an int
     * with no upper or lower bound applied by the setter.
     */
    private int inputLimit = 12000;
    private int relateEnable;
    private int videoCall;

    private int xiaoEAssistant;
    private int mergeRepetitiveReply;
    private int msgBackGround;

    public String getMsgDelType() {
        return msgDelType;
    }

    public void setMsgDelType(String msgDelType) {
        this.msgDelType = msgDelType;
    }

    public String getMergeForwardMax() {
        return mergeForwardMax;
    }

    public void setMergeForwardMax(String mergeForwardMax) {
        this.mergeForwardMax = mergeForwardMax;
    }

    public int getReEditTm() {
        return reEditTm;
    }

    public void setReEditTm(int reEditTm) {
        this.reEditTm = reEditTm;
    }

    public String getMergeForward() {
        return mergeForward;
    }

    public void setMergeForward(String mergeForward) {
        this.mergeForward = mergeForward;
    }

    public int getIsIdentity() {
        return isIdentity;
    }

    public void setIsIdentity(int isIdentity) {
        this.isIdentity = isIdentity;
    }

    public int getIsFileassist() {
        return isFileassist;
    }

    public void setIsFileassist(int isFileassist) {
        this.isFileassist = isFileassist;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public String getChatName() {
        return chatName;
    }


    public int getMsgHandleLater() {
        return msgHandleLater;
    }

    public void setMsgHandleLater(int msgHandleLater) {
        this.msgHandleLater = msgHandleLater;
    }

    public int getMsgBackGround() {
        return msgBackGround;
    }

    public void setMsgBackGround(int msgBackGround) {
        this.msgBackGround = msgBackGround;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getAllowEmoji() {
        return allowEmoji;
    }

    public void setAllowEmoji(int allowEmoji) {
        this.allowEmoji = allowEmoji;
    }

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getCopyMsg() {
        return copyMsg;
    }

    public void setCopyMsg(int copyMsg) {
        this.copyMsg = copyMsg;
    }

    public int getDelMsg() {
        return delMsg;
    }

    public void setDelMsg(int delMsg) {
        this.delMsg = delMsg;
    }

    public int getRevokeLimit() {
        return revokeLimit;
    }

    public void setRevokeLimit(int revokeLimit) {
        this.revokeLimit = revokeLimit;
    }

    public int getShakeMsg() {
        return shakeMsg;
    }

    public void setShakeMsg(int shakeMsg) {
        this.shakeMsg = shakeMsg;
    }

    public int getMultiTeam() {
        return multiTeam;
    }

    public void setMultiTeam(int multiTeam) {
        this.multiTeam = multiTeam;
    }

    /**
     * Boolean view of multiTeam that is true only for the exact value 1. For example, 1 gives
     * true, while 0, 2 and -1 all give false. Because multiTeam starts at 1, a new instance
     * returns true.
     */
    public boolean isMultiTeam() {
        return multiTeam == 1;
    }

    public int getConGroup() {
        return conGroup;
    }

    public void setConGroup(int conGroup) {
        this.conGroup = conGroup;
    }

    public int getSecurityChat() {
        return securityChat;
    }

    public void setSecurityChat(int securityChat) {
        this.securityChat = securityChat;
    }

    public int getMergeRepetitiveReply() {
        return mergeRepetitiveReply;
    }

    public void setMergeRepetitiveReply(int mergeRepetitiveReply) {
        this.mergeRepetitiveReply = mergeRepetitiveReply;
    }

    public int getXiaoEAssistant() {
        return xiaoEAssistant;
    }

    public void setXiaoEAssistant(int xiaoEAssistant) {
        this.xiaoEAssistant = xiaoEAssistant;
    }

    public int getLinkMsgPreview() {
        return linkMsgPreview;
    }

    public void setLinkMsgPreview(int linkMsgPreview) {
        this.linkMsgPreview = linkMsgPreview;
    }

    public int getE9MsgOperate() {
        return e9MsgOperate;
    }

    public void setE9MsgOperate(int e9MsgOperate) {
        this.e9MsgOperate = e9MsgOperate;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing elements through the result
     * changes this object's msgTypes.
     */
    public ArrayList<ChatInfoMsgTypes> getMsgTypes() {
        return msgTypes;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * up here. Passing null clears the field.
     */
    public void setMsgTypes(ArrayList<ChatInfoMsgTypes> msgTypes) {
        this.msgTypes = msgTypes;
    }

    public String getAppVoiceToTextEnable() {
        return appVoiceToTextEnable;
    }

    public void setAppVoiceToTextEnable(String appVoiceToTextEnable) {
        this.appVoiceToTextEnable = appVoiceToTextEnable;
    }

    public int getAppVoiceToText() {
        return appVoiceToText;
    }

    public void setAppVoiceToText(int appVoiceToText) {
        this.appVoiceToText = appVoiceToText;
    }

    public int getMsgAddPermissionType() {
        return msgAddPermissionType;
    }

    public void setMsgAddPermissionType(int msgAddPermissionType) {
        this.msgAddPermissionType = msgAddPermissionType;
    }

    public int getExternalSafety() {
        return externalSafety;
    }

    public void setExternalSafety(int externalSafety) {
        this.externalSafety = externalSafety;
    }

    public int getInputLimit() {
        return inputLimit;
    }

    public void setInputLimit(int inputLimit) {
        this.inputLimit = inputLimit;
    }

    public int getRelateEnable() {
        return relateEnable;
    }

    public void setRelateEnable(int relateEnable) {
        this.relateEnable = relateEnable;
    }
}
