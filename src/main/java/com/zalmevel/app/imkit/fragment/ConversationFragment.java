package com.zalmevel.app.imkit.fragment;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

/**
 * The chat page of one conversation. This holds the rules its lists share; the page itself is
 * hosted by the app's conversation container.
 */
public abstract class ConversationFragment extends UriFragment {

    /**
     * Whether a message can be ticked in select mode.
     *
     * @param selectMsgType 0 forward, 1 long-press batch select, 2 chosen for a web page
     */
    public static boolean isMessageSelectable(UIMessage message, int selectMsgType) {
        if (message == null || message.status == null || !message.status.isSuccess()) {
            return false;
        }
        switch (message.messageType) {
            case UIMessageType.TYPE_REVOKE:
            case UIMessageType.TYPE_SHAKE:
            case UIMessageType.TYPE_SESSION_INNER_NOTIFICATION:
            case UIMessageType.TYPE_MSG_BLOCK:
                return false;
            case UIMessageType.TYPE_CHAT_RECORD:
                return selectMsgType == 0;
            default:
                return true;
        }
    }
}
