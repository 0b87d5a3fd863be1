/*
 * Checks static rules used by the message lists, each called directly on hand-built UIMessage
 * objects without any page. ConversationFragment.isMessageSelectable decides from the message and
 * a second int argument. EmojiUtils detects emoji-only text and swaps named emoji for Unicode.
 * ChooseMsgManager keeps choosing state across static calls from init until release.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imlib.domain.MessageStatus;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the message lists rest on: which messages can be ticked, emoji-only detection and the
 * web page's message-choosing state.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitMessageRulesTest {

    /**
     * Builds a message whose id is derived from the type, so type 17 gives id17; only type, status
     * and content feed the rules tested here.
     */
    private static UIMessage message(int type, MessageStatus status, String content) {
        UIMessage message = new UIMessage();
        message.id = "id" + type;
        message.messageType = type;
        message.status = status;
        message.content = content;
        return message;
    }

    @Test
    public void selectableMessages() {
        MessageStatus sent = MessageStatus.success();
        assertTrue(ConversationFragment.isMessageSelectable(message(1, sent, "hi"), 0));
        // This is the same text type as the line above but with a failed status, so the status
        // alone makes it unselectable.
        assertFalse(ConversationFragment.isMessageSelectable(message(1, new MessageStatus(MessageStatus.FAILED), "hi"), 0));
        assertFalse(ConversationFragment.isMessageSelectable(message(10, sent, ""), 0));
        // Type 17 with empty content is selectable when the second argument is 0 but not when it
        // is 1, so that argument can rule out a type on its own.
        assertTrue(ConversationFragment.isMessageSelectable(message(17, sent, ""), 0));
        assertFalse(ConversationFragment.isMessageSelectable(message(17, sent, ""), 1));
        // A null message is answered with false rather than an exception.
        assertFalse(ConversationFragment.isMessageSelectable(null, 0));
    }

    @Test
    public void emojiOnlyTextAndUnicodeForWebPages() {
        MessageStatus sent = MessageStatus.success();
        assertTrue(EmojiUtils.isAllEmojiSelectText(message(1, sent, ":smile: :thumbsup:")));
        assertFalse(EmojiUtils.isAllEmojiSelectText(message(1, sent, "ok :smile:")));
        // Type 2 is refused even with emoji-only content, so the check depends on the type as well
        // as the text.
        assertFalse(EmojiUtils.isAllEmojiSelectText(message(2, sent, ":smile:")));

        UIMessage text = message(1, sent, "done :thumbsup: at 10:30");
        EmojiUtils.emojiDataTransformForJsapi(text, false);
        // The named emoji is replaced in place by its UTF-16 surrogate pair, while the colon in
        // 10:30 stays as plain text.
        assertEquals("done \uD83D\uDC4D at 10:30", text.content);
        // An unknown name gives an empty string, not null.
        assertEquals("", EmojiUtils.getEmojiHex(":nothing:"));
    }

    @Test
    public void chooseMessagesStateLivesUntilRelease() throws Exception {
        // The arguments line up with the getters: 2 is read back by getIsPadFull, 9 by
        // getMaxSelectCount and the last "1" by getChatMode. The selected list accepts both a bare
        // id string and an object with msgId.
        ChooseMsgManager.init(2, new JSONArray("[\"a1\",{\"msgId\":\"b2\"}]"), "1,2", "", 9, "1");
        assertEquals(Integer.valueOf(2), ChooseMsgManager.getIsPadFull());
        assertEquals(Integer.valueOf(9), ChooseMsgManager.getMaxSelectCount());
        assertEquals("1", ChooseMsgManager.getChatMode());
        assertEquals(2, ChooseMsgManager.getSelectedMsgs().size());
        // The JSON order is kept, so index 1 is the object entry with msgId b2.
        assertEquals("b2", ChooseMsgManager.getSelectedMsgs().get(1).id);
        ChooseMsgManager.release();
        // release sets the selected list to null, not to an empty list.
        assertNull(ChooseMsgManager.getSelectedMsgs());
    }
}
