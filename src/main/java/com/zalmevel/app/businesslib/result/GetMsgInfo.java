/*
 * Bundles the message notification settings: a switch string, a deploy environment string, an
 * integer cross flag and six nested info objects. The constructor fills every nested object with a
 * fresh default instance, so a new GetMsgInfo returns null from those getters only if a setter
 * later stores null. The scalar fields get no defaults: functionSwitch and deployEnv start as null
 * and sysCross starts at 0.
 */
package com.zalmevel.app.businesslib.result;

import com.zalmevel.app.businesslib.result.msginfo.AiConfig;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfo;
import com.zalmevel.app.businesslib.result.msginfo.DingInfo;
import com.zalmevel.app.businesslib.result.msginfo.FileInfo;
import com.zalmevel.app.businesslib.result.msginfo.MsgGroupInfo;
import com.zalmevel.app.businesslib.result.msginfo.WatermarkInfo;

import java.io.Serializable;

/**
 * 获取消息通知信息
 */
public class GetMsgInfo implements Serializable {
    /**
     * Fixed serial version, so instances written by one build can still be read by another as long
     * as the field layout stays compatible.
     */
    private static final long serialVersionUID = -1336309624954765771L;
    private String functionSwitch;
    private DingInfo dingInfo;
    /**
     * Unlike the other nested objects this field is public, so callers can replace it directly
     * without setChatInfo; both routes write the same field.
     */
    public ChatInfo chatInfo;
    private MsgGroupInfo groupInfo;
    private int sysCross;
    private FileInfo fileInfo;
    private WatermarkInfo watermarkInfo;
    private String deployEnv;
    private AiConfig aiConfig;

    /**
     * Because each nested object is created here, callers can take one from its getter and work on
     * the returned object in place without first calling a setter.
     */
    public GetMsgInfo(){
    	dingInfo = new DingInfo();
    	chatInfo = new ChatInfo();
    	groupInfo = new MsgGroupInfo();
        fileInfo = new FileInfo();
        watermarkInfo = new WatermarkInfo();
        aiConfig = new AiConfig();
    }

    /**
     * aiConfig and functionSwitch have getters but no setters, so aiConfig keeps the instance made
     * in the constructor and functionSwitch stays null unless something outside these methods
     * writes it.
     */
    public AiConfig getAiConfig() {
        return aiConfig;
    }

    public String getFunctionSwitch() {
        return functionSwitch;
    }

    public String getDeployEnv() {
        return deployEnv;
    }

    public void setDeployEnv(String deployEnv) {
        this.deployEnv = deployEnv;
    }

    /**
     * 获取钉钉信息类
     *
     * @return DingInfo 钉钉信息类
     */
    public DingInfo getDingInfo() {
        return dingInfo;
    }

    /**
     * 设置钉钉信息类
     */
    public void setDingInfo(DingInfo dingInfo) {
        this.dingInfo = dingInfo;
    }

    /**
     * 获取Chat信息类
     *
     * @return ChatInfo chat信息
     */
    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /**
     * 设置chat信息类
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public MsgGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(MsgGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }


    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public WatermarkInfo getWatermarkInfo() {
        return watermarkInfo;
    }

    public void setWatermarkInfo(WatermarkInfo watermarkInfo) {
        this.watermarkInfo = watermarkInfo;
    }

    /**
     * Returns 0 when setSysCross was never called, because the primitive field has no other
     * default.
     */
    public int getSysCross(){
        return sysCross;
    }

    public void setSysCross(int sysCross){
        this.sysCross = sysCross;
    }
}
