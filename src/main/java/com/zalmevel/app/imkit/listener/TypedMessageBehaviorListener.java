/*
 * Callbacks through which views that list messages pass taps, downloads, forwards, saves,
 * expression actions and location jumps to a host, plus onNoDataReturn, which takes no arguments.
 * Image and video taps carry the whole message list and the index of the tapped entry. Image taps
 * also receive a map from string keys to messages.
 */
package com.zalmevel.app.imkit.listener;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;
import java.util.Map;

public interface TypedMessageBehaviorListener {

    void onMessageDownload(List<UIMessage> msgList);

    void onMessageForward(List<UIMessage> forwards);

    void onMessageClick(View view, UIMessage message);

    void onVideoClick(View view, List<UIMessage> message, int position);


    /**
     * 图片点击事件
     *
     * @param message 聊天消息
     * @param position 点击第几个图片/视频
     */
    void onImageClick(View view, List<UIMessage> message, int position, Map<String, UIMessage> map);

    void jumpToLocation(UIMessage findByMsgId);

    void onTopicIconClick(Activity activity, UIMessage message);

    /**
     * Spelled sendTotarget, which differs in case from ConversationBehaviorListener.sendToTarget,
     * so a class implementing both interfaces needs two methods.
     */
    void sendTotarget(UIMessage msg);

    void saveToPhone(UIMessage msg);

    void onAvatarClick(View view, UIMessage msgItem);

    void onMessageMoreClick(View view, UIMessage message);

    void addToExpression(UIMessage uiMessage);

    void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener menuListener, View view, UIMessage message);

    void onNoDataReturn();
}
