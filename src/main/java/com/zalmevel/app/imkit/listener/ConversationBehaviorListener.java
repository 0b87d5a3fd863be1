/*
 * Collects the callbacks a conversation screen raises toward its host. They cover taps on
 * messages, media, avatars, replies and pinned messages, expression actions, send, forward, revoke
 * and block events, text input changes, and confirming or cancelling a selection. Only three
 * members return a value: onFilePreviewClick and openConversationDialogFragment return a boolean,
 * and getNewUIMessage returns a UIMessage when given one.
 */
package com.zalmevel.app.imkit.listener;

import android.text.Editable;
import android.view.View;

import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;

import java.util.List;

public interface ConversationBehaviorListener {

    boolean onFilePreviewClick(View v, UIMessage msgItem);

    /**
     * onMessageTranformTopic, onAvatarClick, onMessageClick, onTopicIconClick, onForwardMessage,
     * onCombineForwardMessage, voiceTTs, addMsgWatch and addToDo have the same signatures as in
     * ChatRecordBehaviorListener, so a class implementing both interfaces serves each of them with
     * one method.
     */
    void onMessageTranformTopic(UIMessage fromMessage);

    void onQuickMediaClick(String mediaId, View view);

    void onSendExpressionClick(ExpressionDatas.ExpressionItem item);

    void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener menuListener, View view, UIMessage message);

    void addToExpression(UIMessage message);

    void onMessageRevoke(UIMessage message);

    void onAvatarClick(View view, UIMessage msgItem);

    void refreshConversationContainerFragmentMemberCount(GroupInfo groupInfo);

    void onTopMessageClick(UIMessage message, ChatTarget chatTarget);

    void onReplyMessageClick(View view, String fromMessageId, ChatTarget chatTarget);

    void onMessageSend(UIMessage message);

    void onMessageForward(UIMessage message, List<ChatTarget> targets);

    void onMessageBlocked(UIMessage uiMessage);

    void onUnSupportMsgClick(UIMessage message);

    boolean openConversationDialogFragment(ChatTarget chatTarget, String fromText,  String id);

    void onImageClick(View view, List<UIMessage> message, List<String> imgList, int position, String oid, ChatTarget chatTarget);

    void onVideoClick(View view, UIMessage message);

    void onMessageClick(View view, UIMessage message);

    void jumpToLocation(UIMessage message);

    void onTxtImgItemClick(View view, UITxtImgMessage msgItem);

    void saveToPhone(UIMessage msg);

    UIMessage getNewUIMessage(UIMessage msg);

    void voiceTTs(UIMessage msg);

    void sendToTarget(UIMessage msg);

    void onForwardMessage(List<UIMessage> forwards);

    void onCombineForwardMessage(List<UIMessage> forwards);

    void onTopicIconClick(View topicIcon, UIMessage msgItem);

    void onCancelJsSelectMsg();

    void onSureJsSelectMsg();

    void onTextInputChanged(Editable s);

    /**
     * Unlike the ChatRecordBehaviorListener variant, this overload takes a single ChatTarget, so
     * an implementer of both interfaces must write two separate methods.
     */
    void onMultiMessageCombineToTopic(List<UIMessage> forwards, ChatTarget target);

    void onBindPhoneStatusForTopic(UIMessage msg);

    void addMsgWatch(ChatTarget target, List<UIMessage> selectMsgs, int chatVoiceSize);

    void addToDo(ChatTarget chatTarget, List<UIMessage> msgs);
}
