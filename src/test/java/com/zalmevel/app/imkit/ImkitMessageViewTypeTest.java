package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.zalmevel.app.imkit.widget.chat.GrayTextMessageView;
import com.zalmevel.app.imkit.widget.chat.ImageMessageView;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imkit.widget.chat.RichTextMessageView;
import com.zalmevel.app.imkit.widget.chat.TextMessageView;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which view draws a message in the message list: the kind follows the message type, and only
 * text gets the simple form outside the normal list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitMessageViewTypeTest {

    private static UIMessage message(int type) {
        UIMessage message = new UIMessage();
        message.messageType = type;
        return message;
    }

    private static int kind(int type) {
        return MessageViewType.getKindOfViewType(MessageViewType.getMessageType(message(type)));
    }

    @Test
    public void messageTypeSelectsView() {
        assertEquals(MessageViewType.KIND_TEXT, kind(UIMessageType.TYPE_TXT));
        assertEquals(MessageViewType.KIND_RICH_TEXT, kind(UIMessageType.TYPE_RICH_TXT));
        assertEquals(MessageViewType.KIND_GRAY, kind(UIMessageType.TYPE_REVOKE));
        assertEquals(MessageViewType.KIND_IMAGE, kind(UIMessageType.TYPE_EXPRESSION));
        assertEquals(MessageViewType.KIND_VIDEO, kind(UIMessageType.TYPE_MEDIA));
        // A type without its own view is drawn as text.
        assertEquals(MessageViewType.KIND_TEXT, kind(9999));
        assertFalse(MessageViewType.isMine(MessageViewType.getMessageType(message(UIMessageType.TYPE_TXT))));

        // Outside the normal list (picking, burn preview) text takes the simple form; other kinds don't.
        int normal = MessageViewType.getMessageType(message(UIMessageType.TYPE_TXT));
        int picking = MessageViewType.getMessageType(message(UIMessageType.TYPE_TXT), -2);
        assertNotEquals(normal, picking);
        assertEquals(MessageViewType.getKindOfViewType(normal), MessageViewType.getKindOfViewType(picking));
        assertEquals(MessageViewType.getMessageType(message(UIMessageType.TYPE_EXPRESSION)),
                MessageViewType.getMessageType(message(UIMessageType.TYPE_EXPRESSION), -2));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(MessageViewType.getMessageView(parent, normal) instanceof TextMessageView);
        assertTrue(MessageViewType.getMessageView(parent, MessageViewType.getMessageType(message(UIMessageType.TYPE_RICH_TXT))) instanceof RichTextMessageView);
        assertTrue(MessageViewType.getMessageView(parent, MessageViewType.getMessageType(message(UIMessageType.TYPE_REVOKE))) instanceof GrayTextMessageView);
        assertTrue(MessageViewType.getMessageView(parent, MessageViewType.getMessageType(message(UIMessageType.TYPE_IMG))) instanceof ImageMessageView);
    }
}
