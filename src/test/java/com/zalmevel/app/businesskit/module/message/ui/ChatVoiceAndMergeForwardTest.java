/*
 * Drives the chat page under Robolectric against the IM test bed and checks what a peer receives.
 * ConversationActivity is started from ChatInputTest.chatIntent, and a peer opened with bed.peer
 * waits for the pushed message, whose "msg" string holds a JSON body with its type and data
 * entries. The voice test holds the record button for two seconds of looper time. The forward test
 * goes through the long-press menu, select mode, the forward dialog and the chat picker, which is
 * found by resolving the forward intent.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.domain.ChatTarget;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The chat page sends voice recordings, and its select mode forwards merged into one chat record. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceAndMergeForwardTest {
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    /** Alice holds the chat's voice button for two seconds and lets go: Bob gets a two-second voice message. */
    @Test
    public void heldVoiceButtonSendsAVoiceMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ImlibTestBed.Peer bob = bed.peer("b");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                ChatInputTest.chatIntent(ChatTarget.getSingleMsgTarget("1", "b"))).setup();
        Activity chat = controller.get();
        // Switches the input to voice mode; the press-to-record button must then be visible.
        chat.findViewById(R.id.et_func_voice).performClick();
        TextView button = chat.findViewById(R.id.et_tv_press_record);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Down and up carry the current uptime, and the looper advances two seconds between them,
        // so the recording lasts two seconds on the test clock.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // The push nests the message body as a JSON string under "message"; it is parsed to read
        // its type and the "2" length in its first data entry.
        JSONObject msg = new JSONObject(bob.awaitPush(11).getJSONObject("message").getString("msg"));
        assertEquals("3", msg.getString("type"));
        assertEquals("2", msg.getJSONArray("dt").getJSONObject(0).getJSONObject("video").getString("v"));
        bob.close();
        controller.pause().stop().destroy();
        // Destroying the chat must clear the global record listener.
        assertNull("the closed chat no longer records", WeaverContext.getCurrentRecordListener());
    }

    /** 多选 on one of two texts, tick the other, 转发 → 合并转发 → Carol: Carol gets one chat record. */
    @Test
    public void selectModeMergedForwardSendsOneChatRecord() throws Exception {
        bed.im.setUserName("1", "c", "Carol");
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        // The text to c makes c's chat exist, so the forward picker later lists two chats; b then
        // gets two texts, shown as two items.
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "c"), "hi Carol");
        ImlibTestBed.send(bob, "one");
        ImlibTestBed.send(bob, "two");
        ImlibTestBed.Peer carol = bed.peer("c");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, ChatInputTest.chatIntent(bob)).setup();
        Activity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 2);
        ChatInputTest.layout(list);
        // Long-pressing the first text and choosing 多选 selects it; tapping the second row ticks it
        // too.
        list.getChildAt(0).findViewById(R.id.et_tv_content).performLongClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "多选");
        list.getChildAt(1).performClick();
        click(chat.getWindow().getDecorView(), "转发");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "合并转发");
        // The forward intent is resolved through the package manager to learn which activity
        // handles it, and that activity is built with the intent.
        Intent forward = shadowOf(chat).getNextStartedActivity();
        ResolveInfo host = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(forward, 0);
        Activity picker = Robolectric.buildActivity(Class.forName(host.activityInfo.name).asSubclass(Activity.class), forward).setup().get();
        RecyclerView chats = ChatInputTest.findView(picker.getWindow().getDecorView(), RecyclerView.class);
        ImlibTestBed.await(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 2);
        ChatInputTest.layout(chats);
        // Taps the root of the row whose views contain "Carol", choosing c's chat as the target.
        for (int i = 0; i < chats.getChildCount(); i++) {
            ArrayList<View> named = new ArrayList<>();
            chats.getChildAt(i).findViewsWithText(named, "Carol", View.FIND_VIEWS_WITH_TEXT);
            if (!named.isEmpty()) {
                chats.getChildAt(i).findViewById(R.id.ll_root).performClick();
            }
        }
        // The first Button found under the picker sends the forward.
        ChatInputTest.findView(picker.getWindow().getDecorView(), android.widget.Button.class).performClick();
        JSONObject msg = new JSONObject(carol.awaitPush(11).getJSONObject("message").getString("msg"));
        // c's single push must be type 17 rather than one of the two texts.
        assertEquals("one chat record", "17", msg.getString("type"));
        carol.close();
        controller.pause().stop().destroy();
    }

    /** Taps the view under root whose text is text. */
    private static void click(View root, String text) {
        // Fails unless exactly one view matches, so an ambiguous label never taps the wrong view;
        // the looper is drained after the click so the next step sees its effects.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
