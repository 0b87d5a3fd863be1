/*
 * Chooses and builds the view for each message in the list. getMessageType turns a message into an
 * int view type, and getKind maps message types to kinds. getMessageView unpacks that int back
 * into the kind and the flags and creates the matching message view. The packing in getMessageType
 * must stay in step with getKindOfViewType and isMine.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

/**
 * Maps a message to the view that draws it. A view type packs the kind of view with two flags:
 * whether the login user sent the message, and whether the simple (no reply area) text view is
 * wanted.
 */
public class MessageViewType {

    public static final int KIND_TEXT = 1;
    public static final int KIND_RICH_TEXT = 2;
    public static final int KIND_GRAY = 3;
    public static final int KIND_ENTITY = 4;
    public static final int KIND_IMAGE = 5;
    public static final int KIND_VIDEO = 6;
    public static final int KIND_VOICE = 7;
    public static final int KIND_FILE = 8;
    public static final int KIND_CHAT_RECORD = 9;

    /** Default display mode of the message list. */
    public static final int MODE_NORMAL = -1;

    /**
     * Flags use the two low bits; the kind is multiplied by 4 so that it never overlaps them.
     */
    private static final int FLAG_MINE = 1;
    private static final int FLAG_SIMPLE = 2;

    private MessageViewType() {
    }

    public static int getMessageType(UIMessage message) {
        return getMessageType(message, MODE_NORMAL);
    }

    /**
     * @param mode {@link #MODE_NORMAL}; any other mode (message picking, burn preview) draws text
     *             in the simple form.
     */
    public static int getMessageType(UIMessage message, int mode) {
        // A null message is looked up as messageType 0 and never counts as mine.
        int kind = getKind(message == null ? 0 : message.messageType);
        boolean mine = message != null && message.sender != null && message.sender.isLoginUser();
        // Example: an image message sent by the login user is 5*4 = 20, then 20|1 = 21.
        // getKindOfViewType gives 21/4 = 5, and isMine finds bit 1 set.
        int type = kind * 4;
        // Gray notices never carry the mine flag, so both sides share one view type, and
        // GrayTextMessageView is built without a side.
        if (mine && kind != KIND_GRAY) {
            type |= FLAG_MINE;
        }
        // Only plain text gets the simple flag. For example, a text from another user while
        // messages are being picked is 1*4|2 = 6.
        if (mode != MODE_NORMAL && kind == KIND_TEXT) {
            type |= FLAG_SIMPLE;
        }
        return type;
    }

    static int getKind(int messageType) {
        switch (messageType) {
            case UIMessageType.TYPE_RICH_TXT:
                return KIND_RICH_TEXT;
            case UIMessageType.TYPE_REVOKE:
            case UIMessageType.TYPE_SHAKE:
            case UIMessageType.TYPE_SESSION_INNER_NOTIFICATION:
                return KIND_GRAY;
            case UIMessageType.TYPE_ENTITY:
                return KIND_ENTITY;
            case UIMessageType.TYPE_FILE:
                return KIND_FILE;
            case UIMessageType.TYPE_CHAT_RECORD:
                return KIND_CHAT_RECORD;
            case UIMessageType.TYPE_IMG:
            case UIMessageType.TYPE_EXPRESSION:
                return KIND_IMAGE;
            case UIMessageType.TYPE_MEDIA:
                return KIND_VIDEO;
            case UIMessageType.TYPE_VOICE:
                return KIND_VOICE;
            // Any message type not listed here, known or not, is drawn as plain text.
            default:
                return KIND_TEXT;
        }
    }

    public static int getKindOfViewType(int viewType) {
        return viewType / 4;
    }

    public static boolean isMine(int viewType) {
        return (viewType & FLAG_MINE) != 0;
    }

    public static View getMessageView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        boolean mine = isMine(viewType);
        switch (getKindOfViewType(viewType)) {
            case KIND_RICH_TEXT:
                return new RichTextMessageView(context, mine);
            case KIND_GRAY:
                return new GrayTextMessageView(context);
            case KIND_ENTITY:
                return new EntityMessageView(context, mine);
            case KIND_IMAGE:
                return new ImageMessageView(context, mine);
            case KIND_VIDEO:
                return new VideoMessageView(context, mine);
            case KIND_VOICE:
                return new VoiceMessageView(context, mine);
            case KIND_FILE:
                return new FileMessageView(context, mine);
            case KIND_CHAT_RECORD:
                return new ChatRecordMessageView(context, mine);
            default:
                // This branch covers KIND_TEXT and any unknown kind, and it is the only place the
                // simple flag is read.
                return new TextMessageView(context, mine, (viewType & FLAG_SIMPLE) != 0);
        }
    }
}
