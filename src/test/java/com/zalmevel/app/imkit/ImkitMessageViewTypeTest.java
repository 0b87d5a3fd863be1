/*
 * Checks MessageViewType, which turns a message into an int view type, groups view types into
 * kinds and inflates the view for a view type under a parent. The one-argument getMessageType is
 * compared with the form taking an extra int to show which types change their view type outside
 * the normal list. The second test sends a synthetic tap to a MessageTextView holding a clickable
 * span. It checks that the span fires, that the long-press listener does not and that the view is
 * not left pressed.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.chat.GrayTextMessageView;
import com.zalmevel.app.imkit.widget.chat.ImageMessageView;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imkit.widget.chat.RichTextMessageView;
import com.zalmevel.app.imkit.widget.chat.TextMessageView;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Which view draws a message in the message list: the kind follows the message type, and only
 * text gets the simple form outside the normal list; a tap on a link in message text opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitMessageViewTypeTest {

    /**
     * Only the message type is set, so every view choice seen here is driven by type alone.
     */
    private static UIMessage message(int type) {
        UIMessage message = new UIMessage();
        message.messageType = type;
        return message;
    }

    /**
     * This goes in two steps, message to view type and then view type to kind, so view types that
     * differ only in form share one kind.
     */
    private static int kind(int type) {
        return MessageViewType.getKindOfViewType(MessageViewType.getMessageType(message(type)));
    }

    @Test
    public void messageTypeSelectsView() {
        assertEquals(MessageViewType.KIND_TEXT, kind(UIMessageType.TYPE_TXT));
        assertEquals(MessageViewType.KIND_RICH_TEXT, kind(UIMessageType.TYPE_RICH_TXT));
        assertEquals(MessageViewType.KIND_GRAY, kind(UIMessageType.TYPE_REVOKE));
        // An expression message gets the image kind, not a kind of its own.
        assertEquals(MessageViewType.KIND_IMAGE, kind(UIMessageType.TYPE_EXPRESSION));
        assertEquals(MessageViewType.KIND_VIDEO, kind(UIMessageType.TYPE_MEDIA));
        // A type without its own view is drawn as text.
        assertEquals(MessageViewType.KIND_TEXT, kind(9999));
        // With only the type set, the resulting view type is not counted as one of the own-message
        // types.
        assertFalse(MessageViewType.isMine(MessageViewType.getMessageType(message(UIMessageType.TYPE_TXT))));

        // Outside the normal list (picking, burn preview) text takes the simple form; other kinds don't.
        int normal = MessageViewType.getMessageType(message(UIMessageType.TYPE_TXT));
        // With -2 as the second argument, text gets a different view type from the normal list but
        // keeps the same kind.
        int picking = MessageViewType.getMessageType(message(UIMessageType.TYPE_TXT), -2);
        assertNotEquals(normal, picking);
        assertEquals(MessageViewType.getKindOfViewType(normal), MessageViewType.getKindOfViewType(picking));
        // An expression message keeps one view type whatever the second argument.
        assertEquals(MessageViewType.getMessageType(message(UIMessageType.TYPE_EXPRESSION)),
                MessageViewType.getMessageType(message(UIMessageType.TYPE_EXPRESSION), -2));

        // The application context is enough for the parent the views are inflated under.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(MessageViewType.getMessageView(parent, normal) instanceof TextMessageView);
        assertTrue(MessageViewType.getMessageView(parent, MessageViewType.getMessageType(message(UIMessageType.TYPE_RICH_TXT))) instanceof RichTextMessageView);
        assertTrue(MessageViewType.getMessageView(parent, MessageViewType.getMessageType(message(UIMessageType.TYPE_REVOKE))) instanceof GrayTextMessageView);
        // A plain image message maps to ImageMessageView as well.
        assertTrue(MessageViewType.getMessageView(parent, MessageViewType.getMessageType(message(UIMessageType.TYPE_IMG))) instanceof ImageMessageView);
    }

    @Test
    public void tappingALinkInMessageTextOpensItWithoutALongPress() {
        // A set-up activity gives the text view a window, so touch dispatch and posted callbacks
        // run as on screen.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MessageTextView text = new MessageTextView(page);
        boolean[] opened = new boolean[1];
        boolean[] longPressed = new boolean[1];
        SpannableString link = new SpannableString("open");
        // The span covers the whole word, so a touch at (1, 1) lands on it.
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                opened[0] = true;
            }
        }, 0, link.length(), 0);
        text.setText(link, TextView.BufferType.SPANNABLE);
        text.setOnLongClickListener(v -> longPressed[0] = true);
        page.setContentView(text);
        ShadowLooper.idleMainLooper();

        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap well inside the long-press timeout.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advancing the clock to twice the long-press timeout gives any pending long-press
        // callback time to run, so the checks below mean something.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        assertTrue(opened[0]);
        assertFalse(longPressed[0]);
        // The view must not stay pressed once the up event has been handled.
        assertFalse(text.isPressed());
    }
}
