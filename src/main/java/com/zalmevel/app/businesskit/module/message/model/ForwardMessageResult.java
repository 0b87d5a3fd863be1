package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.Collection;
import java.util.List;

/**
 * 消息转发结果
 * 
 *
 * 封装消息转发操作的结果，包括成功状态、失败信息和相关数据
 */
public class ForwardMessageResult {

    /** 成功状态 */
    public static final int SUCCESS = 3;
    /** 添加分享失败状态 */
    public static final int ADD_SHARE_FAILED = 1;
    /** 发送失败状态 */
    public static final int SEND_FAILED = 2;

    /** 消息列表 */
    public final Collection<UIMessage> messageList;
    /** 结果状态：1：添加分享失败，2：发送失败，3：成功 */
    private final int status;
    /** 失败信息 */
    private final String message;
    /** 新消息列表 */
    public final Collection<UIMessage> newMessageList;
    /** 聊天目标列表 */
    public final List<ChatTarget> chatTargetList;

    /**
     * 构造函数
     * 
     * @param status 结果状态
     * @param messageList 消息列表
     * @param newMessageList 新消息列表
     * @param chatTargetList 聊天目标列表
     * @param message 失败信息
     */
    private ForwardMessageResult(int status, Collection<UIMessage> messageList, Collection<UIMessage> newMessageList, List<ChatTarget> chatTargetList, String message) {
        // The constructor is private, so status is always one of the three constants set by the
        // factories below. The collections are stored as passed.
        this.status = status;
        this.messageList = messageList;
        this.newMessageList = newMessageList;
        this.chatTargetList = chatTargetList;
        this.message = message;
    }

    /**
     * 创建添加分享失败结果
     * 
     * @param messageList 消息列表
     * @param message 失败信息
     * @return ForwardMessageResult对象
     */
    public static ForwardMessageResult addShareFailed(Collection<UIMessage> messageList, String message) {
        // Only success fills newMessageList and chatTargetList. Failure results leave both null,
        // so read them only after isSuccess.
        return new ForwardMessageResult(ADD_SHARE_FAILED, messageList, null, null, message);
    }

    /**
     * 创建转发失败结果
     * 
     * @param messageList 消息列表
     * @return ForwardMessageResult对象
     */
    public static ForwardMessageResult forwardFailed(Collection<UIMessage> messageList) {
        // Send failures carry an empty message rather than null.
        return new ForwardMessageResult(SEND_FAILED, messageList, null, null, "");
    }

    /**
     * 创建成功结果
     * 
     * @param messageList 消息列表
     * @param newMessageList 新消息列表
     * @param chatTargetList 聊天目标列表
     * @return ForwardMessageResult对象
     */
    public static ForwardMessageResult success(Collection<UIMessage> messageList, Collection<UIMessage> newMessageList, List<ChatTarget> chatTargetList) {
        return new ForwardMessageResult(SUCCESS, messageList, newMessageList, chatTargetList, "");
    }

    /**
     * 判断是否成功
     * 
     * @return 是否成功
     */
    public boolean isSuccess(){
        // Exactly one of isSuccess, isAddShareFailed and isSendFailed is true, because only the
        // three factories create instances.
        return status == SUCCESS;
    }

    /**
     * 判断是否添加分享失败
     * 
     * @return 是否添加分享失败
     */
    public boolean isAddShareFailed(){
        return status == ADD_SHARE_FAILED;
    }

    /**
     * 判断是否发送失败
     * 
     * @return 是否发送失败
     */
    public boolean isSendFailed(){
        return status == SEND_FAILED;
    }

    /**
     * 获取失败信息
     * 
     * @return 失败信息
     */
    public String getMessage(){
        return message;
    }

}
