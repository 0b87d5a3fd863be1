/*
 * Declares callbacks through which chat record views hand user actions on messages to a host. They
 * cover taps on a message, a rich image, an avatar, a topic icon or a notice image, and actions on
 * a set of selected messages such as forwarding, combining, converting, speech and to-do entries.
 * The interface holds no state and fixes no call order.
 */
package com.zalmevel.app.imkit.listener;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

public interface ChatRecordBehaviorListener {

    void onMessageClick(View view, UIMessage uiMessage);

    void onRichImageViewClick(Activity activity, UIMessage uiMessage, List<ImageInfo> imgList, int position, int imgType);

    void onAvatarClick(View view, UIMessage uiMessage);

    void onTopicIconClick(View topicIcon, UIMessage uiMessage);

    void onNoticeImageClick(View view, UIMessage uiMessage);

    void onForwardMessage(List<UIMessage> forwards);

    void onCombineForwardMessage(List<UIMessage> forwards);

    void onMultiMessageCombineToTopic(List<UIMessage> list, ChatTarget chatTarget, ChatTarget merge2ChatTarget);

    void onMessageTranformTopic(UIMessage uiMessage);

    void voiceTTs(UIMessage msg);

    void addMsgWatch(ChatTarget target, List<UIMessage> selectMsgs, int chatVoiceSize);

    void addToDo(ChatTarget chatTarget, List<UIMessage> msgs);


}
