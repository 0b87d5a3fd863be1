/*
 * Drives the chat page under Robolectric as the signed-in user. Each test opens a one-to-one chat
 * with user b through the app's own start path, acts on its views, and then polls the IM client's
 * history until the sent message appears. Setup logs in and initialises the IM kit before any chat
 * opens. The long-text test passes the full-text page's result back to the chat itself, because
 * Robolectric does not deliver activity results on its own.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.keyboard.FunctionalKeyboard;
import com.zalmevel.app.imkit.widget.QuickSelectPhotoView;
import com.zalmevel.app.imkit.ui.RichTextActivity;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The chat input's expand button opens the full-text input with the text typed so far; the text
 * written there comes back into the chat's input and is sent from it. The photo panel's album
 * sends the pictures picked in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLongTextTest {
    /**
     * Peer of every chat in this class; the same target both starts the chat and queries its
     * history, so the two must stay equal.
     */
    private final ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
    private ImlibTestBed bed;
    private ActivityController<ConversationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Order is login, kit init, then user-info registration; openChat relies on all three
        // being done.
        bed = new ImlibTestBed();
        bed.loginA();
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each bed made in setUp is stopped.
        bed.stop();
    }

    /**
     * Starts the chat the way the app does: startConversation on a plain host activity only
     * records an intent, which is then replayed into a ConversationActivity. The controller is
     * kept in a field so the test can destroy the activity at its end.
     */
    private Activity openChat() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppLandModeManager.getInstance().startConversation(from, bob);
        controller = Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Drains what setup posted to the main looper before any view is used.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void fullTextInputWritesBackAndIsSent() {
        Activity chat = openChat();

        EditText input = chat.findViewById(R.id.et_message_input);
        input.setText("first line");
        // The click must start the full-text page for a result; a plain start would leave
        // getNextStartedActivityForResult null and fail the assertNotNull.
        chat.findViewById(R.id.et_input_long_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the full-text input is opened for its result", started);
        assertEquals(RichTextActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric does not start the page itself, so it is built from the captured intent; its
        // input being prefilled with "first line" shows the typed text travels in that intent.
        RichTextActivity page = Robolectric.buildActivity(RichTextActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText full = page.findViewById(R.id.et_rich_input);
        assertEquals("first line", full.getText().toString());
        full.append("\nsecond line");
        // Closing the page sets its result; receiveResult hands that code and intent to the chat
        // as onActivityResult would, which is what writes the combined text back.
        page.findViewById(R.id.et_rich_close).performClick();
        shadowOf(chat).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("first line\nsecond line", input.getText().toString());

        chat.findViewById(R.id.et_btn_send).performClick();
        // Sending is asynchronous, so the history is polled until exactly one message holds the
        // full two-line text.
        ImlibTestBed.await(() -> {
            List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
            return history.size() == 1 && "first line\nsecond line".equals(history.get(0).content);
        });
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void albumPicturesAreSent() throws Exception {
        Activity chat = openChat();
        FunctionalKeyboard keyboard = chat.findViewById(R.id.et_functional_keyboard);
        keyboard.showQuickSelectPhoto();
        // The album entry is taken as the first child of the panel's second child, so this depends
        // on the panel's layout order.
        ViewGroup panel = find(keyboard, QuickSelectPhotoView.class);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(0).performClick();

        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real 4x3 JPEG is written to a temp file so the uri handed back points at a decodable
        // image.
        File picture = Files.createTempFile("photo", ".jpg").toFile();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Returns the file as RESULT_OK with its file uri, the shape a gallery result takes.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImlibTestBed.await(() -> {
            List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
            // 2: a picture
            return history.size() == 1 && history.get(0).messageType == 2;
        });
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search that returns the first view, root included, that is an instance of type,
     * or null when none is. A match that is not a ViewGroup makes the cast throw
     * ClassCastException.
     */
    private static ViewGroup find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return (ViewGroup) root;
        }
        // The instanceof check ends the loop at once for leaf views, so only containers are
        // descended into.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ViewGroup found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
