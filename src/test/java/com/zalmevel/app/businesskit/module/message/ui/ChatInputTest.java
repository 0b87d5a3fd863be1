package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The chat page's input sends to the conversation: Alice opens the chat with Bob as the app does,
 * types and taps send; the IM stand-in keeps the message and the page's list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        // What IMContext sets up at start: the kit (its emoji data) and user details.
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    /**
     * The emoji panel shows the shipped emoji (a tap types its key) and, on its "我的表情" page, the
     * stickers Alice collected on the backend; tapping one sends it to Bob.
     */
    @Test
    public void emojiPanelTypesEmojiAndSendsACollectedSticker() throws Exception {
        standin.backend.BackendServer backend = new standin.backend.BackendServer();
        try {
            backend.addUser("1", "a", "alice", "secret", "Alice");
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            EmOkHttp.initOkhttpToken(EmOkHttp.post().url(standin.backend.BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build()
                    .executeReturnJson().getJSONObject("data").getString("loginkey"));
            backend.area(standin.backend.StickerRoutes.class).addSticker("1", "a", "sticker-1", 120, 120, 2048);

            ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AppLandModeManager.getInstance().startConversation(from, bob);
            Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            chat.findViewById(R.id.et_func_emoji).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EmotionLayout panel = find(chat.getWindow().getDecorView(), EmotionLayout.class);
            panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            panel.layout(0, 0, 480, 800);

            java.util.ArrayList<View> smile = new java.util.ArrayList<>();
            panel.findViewsWithText(smile, ":smile:", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            ImageView cell = (ImageView) smile.get(0);
            assertNotNull("the emoji has its image", ((BitmapDrawable) cell.getDrawable()).getBitmap());
            cell.performClick();
            assertEquals(":smile:", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());

            java.util.ArrayList<View> tab = new java.util.ArrayList<>();
            panel.findViewsWithText(tab, "我的表情", View.FIND_VIEWS_WITH_TEXT);
            tab.get(0).performClick();
            ImlibTestBed.await(() -> panel.mSticker_adapter.getItemCount() == 1);
            panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            panel.layout(0, 0, 480, 800);
            java.util.ArrayList<View> sticker = new java.util.ArrayList<>();
            panel.findViewsWithText(sticker, "sticker-1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            sticker.get(0).performClick();
            ImlibTestBed.await(() -> {
                List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
                return history.size() == 1 && history.get(0).messageType == UIMessageType.TYPE_EXPRESSION;
            });
        } finally {
            backend.stop();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void typedTextIsSentAndShown() {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppLandModeManager.getInstance().startConversation(from, bob);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("the chat is started", intent);
        ActivityController<ConversationActivity> controller =
                Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        Activity chat = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = chat.findViewById(R.id.et_message_input);
        input.setText("hello");
        View send = chat.findViewById(R.id.et_btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals("the input is cleared", "", input.getText().toString());

        ImlibTestBed.await(() -> {
            List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
            return history.size() == 1 && "hello".equals(history.get(0).content);
        });
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView title = list.getChildAt(0).findViewById(R.id.et_item_title);
        assertTrue("the list shows the message", title.getText().toString().contains("hello"));
        controller.pause().stop().destroy();
    }
}
