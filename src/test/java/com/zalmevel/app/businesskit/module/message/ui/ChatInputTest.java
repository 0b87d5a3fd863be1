/*
 * Exercises the chat page end to end under Robolectric. Before each test, user a is logged in on
 * the IM bed, the kit is initialised and user details are registered. A test opens a conversation
 * as the app does, through startConversation, then replays the recorded intent into
 * ConversationActivity. Messages come from bed peers or from the client's own sends. They are
 * checked in the client's stored history via searchMessage and in the RecyclerView after a manual
 * layout. Some tests start an HTTP backend and log in for a token. Async results are polled with
 * ImlibTestBed.await, and the main looper is idled after clicks so that posted work runs.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.media.view.SampleVideo;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imkit.widget.chat.AbstractMessageView;
import com.zalmevel.app.imkit.widget.chat.GrayTextMessageView;
import com.zalmevel.app.imkit.widget.chat.FileMessageView;
import com.zalmevel.app.imkit.widget.chat.ImageMessageView;
import com.zalmevel.app.imkit.widget.chat.TextMessageView;
import com.zalmevel.app.imkit.widget.chat.VoiceMessageView;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.backend.BackendServer;
import standin.backend.MessageRoutes;

/**
 * The chat page's input sends to the conversation: Alice opens the chat with Bob as the app does,
 * types and taps send; the IM stand-in keeps the message and the page's list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    /**
     * Created for each test in setUp and stopped in tearDown; tests also use its backend and IM
     * server directly.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        // Login comes first, then the kit and the user details that resolve sender names such as
        // Bob.
        bed.loginA();
        // What IMContext sets up at start: the kit (its emoji data) and user details.
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so peers and servers from one test are not
        // left running into the next.
        bed.stop();
    }

    /**
     * The emoji panel shows the shipped emoji (a tap types its key) and, on its "我的表情" page, the
     * stickers Alice collected on the backend; tapping one sends it to Bob.
     */
    @Test
    public void emojiPanelTypesEmojiAndSendsACollectedSticker() throws Exception {
        // A separate HTTP backend for the sticker calls; the finally block stops it even when an
        // assertion fails.
        standin.backend.BackendServer backend = new standin.backend.BackendServer();
        try {
            backend.addUser("1", "a", "alice", "secret", "Alice");
            // The API host is a static field, so every later HTTP call in the run goes to this
            // backend.
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            // Cookies are cleared first, then alice logs in, and the returned loginkey becomes the
            // token for the following requests.
            EmOkHttp.initOkhttpToken(EmOkHttp.post().url(standin.backend.BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build()
                    .executeReturnJson().getJSONObject("data").getString("loginkey"));
            // Adds one 120 by 120 sticker of 2048 bytes under ids 1 and a; the 我的表情 page should
            // list exactly this one.
            backend.area(standin.backend.StickerRoutes.class).addSticker("1", "a", "sticker-1", 120, 120, 2048);

            ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AppLandModeManager.getInstance().startConversation(from, bob);
            // startConversation only records an intent; it is replayed here to build the real chat
            // activity.
            Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Opening the emoji panel posts work, hence the idle before searching for the panel.
            chat.findViewById(R.id.et_func_emoji).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EmotionLayout panel = find(chat.getWindow().getDecorView(), EmotionLayout.class);
            // The panel is measured and laid out at 480 by 800 by hand so that its cells exist to
            // be found by text.
            panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            panel.layout(0, 0, 480, 800);

            java.util.ArrayList<View> smile = new java.util.ArrayList<>();
            // Emoji cells carry their key as content description, which is how the smile cell is
            // found.
            panel.findViewsWithText(smile, ":smile:", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            ImageView cell = (ImageView) smile.get(0);
            assertNotNull("the emoji has its image", ((BitmapDrawable) cell.getDrawable()).getBitmap());
            cell.performClick();
            // Tapping the cell puts its key into the message input.
            assertEquals(":smile:", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());

            java.util.ArrayList<View> tab = new java.util.ArrayList<>();
            panel.findViewsWithText(tab, "我的表情", View.FIND_VIEWS_WITH_TEXT);
            tab.get(0).performClick();
            // The collected stickers load from the backend asynchronously, so the adapter is
            // polled for its single item and the panel is laid out again to create the cell.
            ImlibTestBed.await(() -> panel.mSticker_adapter.getItemCount() == 1);
            panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            panel.layout(0, 0, 480, 800);
            java.util.ArrayList<View> sticker = new java.util.ArrayList<>();
            panel.findViewsWithText(sticker, "sticker-1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            sticker.get(0).performClick();
            // Success is read from stored history: exactly one message with Bob, of expression
            // type.
            ImlibTestBed.await(() -> {
                List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
                return history.size() == 1 && history.get(0).messageType == UIMessageType.TYPE_EXPRESSION;
            });
        } finally {
            backend.stop();
        }
    }

    /**
     * Depth-first search that tests the view itself first, then each child in order, and returns
     * the first match or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition also requires a ViewGroup, so a leaf ends the search without a cast.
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
        // Once the input holds text, the send button must be visible.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The input is cleared at the click itself, before the send completes.
        assertEquals("the input is cleared", "", input.getText().toString());

        // The send completes later, so stored history is polled until its single message reads
        // hello.
        ImlibTestBed.await(() -> {
            List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
            return history.size() == 1 && "hello".equals(history.get(0).content);
        });
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        // The adapter fills after the store, so it is polled separately, and rows only exist once
        // the list is laid out.
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        TextView content = list.getChildAt(0).findViewById(R.id.et_tv_content);
        assertEquals("the list shows the message", "hello", content.getText().toString());
        // Taking the activity through destroy closes the chat before the next test.
        controller.pause().stop().destroy();
    }

    /**
     * Same depth-first search as find, with the ViewGroup check outside the loop; it is used on
     * the player, preview and forward pages.
     */
    static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Bob's text, picture, file and voice arrive; Alice opens the chat with him as the app does:
     * the message views list them oldest on top, each with Bob's name, the file with its name.
     */
    @Test
    public void receivedMessagesAreListedInTimeOrder() throws Exception {
        ImlibTestBed.Peer peer = bed.peer("b");
        // Bob sends four messages in sequence; the rows are later expected in this same order,
        // oldest first.
        peer.send(0, 1, new JSONObject().put("txt", new JSONObject().put("v", "hi Alice")));
        peer.send(0, 2, new JSONObject().put("img", new JSONObject().put("src", "img-1").put("nm", "a.png").put("w", "40").put("h", "30")));
        peer.send(0, 4, new JSONObject().put("file", new JSONObject().put("src", "file-1").put("nm", "report.pdf").put("s", "12").put("ft", "pdf")));
        peer.send(0, 3, new JSONObject().put("video", new JSONObject().put("src", "voice-1").put("nm", "v.amr").put("v", "3")));
        peer.close();

        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(bob)).setup();
        RecyclerView list = controller.get().findViewById(R.id.et_list_recycler);
        // All four items must reach the adapter before the rows are inspected.
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 4);
        // Bob's messages may still be arriving as pushes, each reloading the list: wait until all four rows show.
        ImlibTestBed.await(() -> {
            layout(list);
            return list.getChildCount() == 4;
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Child order need not match screen order, so rows are sorted by top edge to read them
        // oldest first.
        rows.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        assertTrue(rows.get(0) instanceof TextMessageView);
        assertEquals("hi Alice", ((TextView) rows.get(0).findViewById(R.id.et_tv_content)).getText().toString());
        assertTrue(rows.get(1) instanceof ImageMessageView);
        assertTrue(rows.get(2) instanceof FileMessageView);
        assertEquals("report.pdf", ((TextView) rows.get(2).findViewById(R.id.et_tv_file_name)).getText().toString());
        assertTrue(rows.get(3) instanceof VoiceMessageView);
        // Each row shows its sender field, and each must come to read Bob.
        for (View row : rows) {
            TextView sender = row.findViewById(R.id.et_tv_sender);
            assertEquals(View.VISIBLE, sender.getVisibility());
            // The name comes from the user details, which load after the row is drawn.
            ImlibTestBed.await(() -> "Bob".equals(sender.getText().toString()));
        }
        controller.pause().stop().destroy();
    }

    /**
     * In the chat with Bob: tapping his file row downloads the file from the backend and opens it;
     * a long-press on Alice's own sticker shows the message menu, whose withdraw replaces the
     * message by the withdraw notice for both. The chat is the current chat while it is open, and
     * Bob's message shown there is marked read.
     */
    @Test
    public void fileTapDownloadsAndLongPressWithdraws() throws Exception {
        // The file body is 15 bytes, which matches the size "15" Bob sends, and the download is
        // checked against this length.
        byte[] pdf = "%PDF-1.4 report".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Serves the file-1 download path on the bed's backend with status 200 and exactly these
        // bytes.
        bed.backend.createContext("/api/app/file/valid/remotedownload/file-1", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        ImlibTestBed.Peer peer = bed.peer("b");
        peer.send(0, 4, new JSONObject().put("file", new JSONObject().put("src", "file-1").put("nm", "report.pdf").put("s", "15").put("ft", "pdf")));
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        // Alice's own sticker, sent and confirmed before the chat opens, so the list starts with
        // two items.
        sendSticker(bob);

        // The current chat is recorded before opening, so the end can check that closing restores
        // it.
        ChatTarget before = WeaverContext.getCurrentChatTarget();
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(bob)).setup();
        Activity chat = controller.get();
        // Setting up the activity alone makes Bob's chat the current one.
        assertEquals(bob, WeaverContext.getCurrentChatTarget());
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // Bob's shown message is marked read: the server tells him.
        assertEquals(1, peer.awaitPush(16).getJSONArray("msg_ids").length());
        View fileRow = rowOf(list, FileMessageView.class);
        fileRow.findViewById(R.id.et_file_content).performClick();
        // the tap opens the download page, which fetches the file
        Robolectric.buildActivity(com.zalmevel.app.businesskit.file.activity.FileDownLoadActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        // The download page writes to a temp path; polling its length until it equals 15 shows the
        // whole body arrived.
        File downloaded = new File(FileDownLoadConfig.getInstance().getLoadedTempFilePath());
        ImlibTestBed.await(() -> downloaded.length() == pdf.length);
        assertEquals("report.pdf", downloaded.getName());
        // and, as a message's file, copied from there to the download folder
        ImlibTestBed.await(() -> new File(FileDownLoadConfig.getInstance().getAbsulteFilePath()).length() == pdf.length);

        // clickStickerMenu idles a second after the tap, so the withdraw has run when it returns.
        clickStickerMenu(list, "撤销");
        // Bob is told: his copy of the message becomes the withdraw notice (kind 10).
        JSONObject push;
        // Other pushes of code 11 may come first, so pushes are read until one carries kind 10.
        do {
            push = peer.awaitPush(11);
        } while (push.getJSONObject("message").optInt("kind") != 10);
        // Locally the sticker row is replaced: a gray notice row appears and no image row is left.
        ImlibTestBed.await(() -> {
            layout(list);
            return rowOf(list, GrayTextMessageView.class) != null && rowOf(list, ImageMessageView.class) == null;
        });
        peer.close();
        controller.pause().stop().destroy();
        assertEquals("the closed chat is no longer current", before, WeaverContext.getCurrentChatTarget());
    }

    /**
     * Alice forwards her chat with Bob (two texts and Bob's file) to Carol as one merged record: Carol
     * gets one chat-record message, and its row in Alice's chat with Carol opens the chat-record page
     * with the three messages, the file by its name.
     */
    @Test
    public void mergedForwardArrivesAsOneRecordThatOpens() throws Exception {
        // Gives user c a name on the IM server, which the chat-record page and rows rely on.
        bed.im.setUserName("1", "c", "Carol");
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ChatTarget carol = ChatTarget.getSingleMsgTarget("1", "c");
        ImlibTestBed.send(bob, "one");
        ImlibTestBed.send(bob, "two");
        ImlibTestBed.Peer fromBob = bed.peer("b");
        fromBob.send(0, 4, new JSONObject().put("file", new JSONObject().put("src", "file-1").put("nm", "report.pdf").put("s", "15").put("ft", "pdf")));
        fromBob.close();
        // The history read here is what gets forwarded; the record page must later show all three
        // messages from it.
        List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
        ImlibTestBed.Peer peer = bed.peer("c");
        WeaverIMClient.getInstance().forwardMsg(java.util.Collections.singletonList(carol), bob, history, 1).blockingGet();
        JSONObject push = peer.awaitPush(11);
        // The push's msg field is itself a JSON string and is parsed again to read its type, which
        // must be "17".
        assertEquals("17", new JSONObject(push.getJSONObject("message").getString("msg")).getString("type"));
        peer.close();

        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(carol)).setup();
        Activity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        list.getChildAt(0).findViewById(R.id.et_chat_record_content).performClick();
        Intent recordPage = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the chat-record page is started", recordPage);
        // The record page's class is not named in the test, so it is resolved from the intent
        // through the package manager.
        ResolveInfo host = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(recordPage, 0);
        Activity record = Robolectric.buildActivity(Class.forName(host.activityInfo.name).asSubclass(Activity.class), recordPage).setup().get();
        RecyclerView rows = record.findViewById(R.id.et_recycler_view);
        ImlibTestBed.await(() -> {
            layout(rows);
            return rows.getChildCount() == 3;
        });
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A file row shows the file name in its own field while et_file_content is visible;
            // any other row shows its text.
            TextView shown = row.findViewById(R.id.et_file_content).getVisibility() == View.VISIBLE
                    ? row.findViewById(R.id.et_tv_file_name) : row.findViewById(R.id.et_tv_content);
            texts.add(shown.getText().toString());
        }
        // Order is not checked, only that all three entries are present; the list is printed if
        // the check fails.
        assertTrue(texts.toString(), texts.contains("one") && texts.contains("two") && texts.contains("report.pdf"));
        controller.pause().stop().destroy();
    }

    /**
     * Long-press on Bob's text opens its menu: watch stores the message with the backend, translate
     * shows the backend's translation under the text, add-FAQ adds it to the IM server's questions.
     */
    @Test
    public void textMenuWatchesAndTranslates() throws Exception {
        // A separate backend for the menu's HTTP calls; finally stops it and clears cookies so
        // later tests start logged out.
        BackendServer backend = new BackendServer();
        try {
            backend.addUser("1", "a", "alice", "secret", "Alice");
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
            // The backend answers a translation request for this exact text with the given
            // translation.
            backend.area(MessageRoutes.class).putTranslation("hello Alice", "你好 Alice");
            ImlibTestBed.Peer peer = bed.peer("b");
            peer.send(0, 1, new JSONObject().put("txt", new JSONObject().put("v", "hello Alice")));
            peer.close();

            ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
            ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(bob)).setup();
            RecyclerView list = controller.get().findViewById(R.id.et_list_recycler);
            ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
            layout(list);
            clickTextMenu(list, "关注");
            // Watch is checked on the backend: the watched list for ids 1 and a must hold one
            // entry.
            ImlibTestBed.await(() -> backend.area(MessageRoutes.class).watched("1", "a").length() == 1);
            clickTextMenu(list, "翻译");
            ImlibTestBed.await(() -> {
                layout(list);
                // The translation goes in its own view under the text, which must be visible and
                // contain the backend's answer.
                TextView translation = list.getChildAt(0).findViewById(R.id.tv_txt_translate);
                return translation.getVisibility() == View.VISIBLE && translation.getText().toString().contains("你好 Alice");
            });
            clickTextMenu(list, "添加问答");
            // Add-FAQ is checked on the bed's IM server, where ids 1 and a must have one question.
            ImlibTestBed.await(() -> bed.im.faqs("1", "a").size() == 1);
            controller.pause().stop().destroy();
        } finally {
            backend.stop();
            EmOkHttp.removeAllCookie();
        }
    }

    /**
     * A web page asks for chat history (selectSyncChatHistory): the chat opens in history-select
     * mode, the tapped message is ticked and confirming hands its id back.
     */
    @Test
    public void historySelectReturnsTheTickedMessages() {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ImlibTestBed.send(bob, "pick me");
        ImlibTestBed.send(bob, "not me");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Holds the callback's two arguments so the test can read them after the result is
        // delivered: the all flag, then the ids.
        final Object[] result = new Object[2];
        AppLandModeManager.getInstance().startConversationWithSelectHistory(from, bob, (all, ids) -> {
            result[0] = all;
            result[1] = ids;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The history-select chat is started for a result, so the request is taken from the
        // for-result record.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, new Intent(request.intent)).setup();
        Activity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // In select mode the functional keyboard is hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.et_functional_keyboard).getVisibility());
        View picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.et_tv_content);
            if ("pick me".equals(content.getText().toString())) {
                picked = list.getChildAt(i);
            }
        }
        // Tapping the message row ticks it; if no row reads pick me, picked is null and this call
        // fails.
        picked.performClick();
        ArrayList<View> confirm = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        assertTrue(chat.isFinishing());
        // Robolectric does not route the result back on its own, so the chat's result code and
        // intent are handed to the starter, and the looper is idled for the callback.
        shadowOf(from).receiveResult(request.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, result[0]);
        List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet();
        // History order is not assumed: the id comes from whichever of the two entries reads pick
        // me.
        String pickedId = "pick me".equals(history.get(0).content) ? history.get(0).id : history.get(1).id;
        assertEquals(java.util.Collections.singletonList(pickedId), result[1]);
        controller.pause().stop().destroy();
    }

    /** Long-presses the text of the list's first row and taps the entry named name in its menu. */
    private static void clickTextMenu(RecyclerView list, String name) {
        // The text menu is a PopupWindow, so the latest one the application showed is taken as the
        // menu.
        list.getChildAt(0).findViewById(R.id.et_tv_content).performLongClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the text menu shows", menu);
        android.view.ViewGroup items = (android.view.ViewGroup) menu.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the missing entry's name when no menu item matches.
        throw new AssertionError("no " + name + " in the menu");
    }

    /** The chat shows the newest page of its history; scrolling up to its top loads the older page. */
    @Test
    public void olderMessagesLoadOnScroll() {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        // Sends 55 texts so that the history is longer than the first page.
        for (int i = 1; i <= 55; i++) {
            ImlibTestBed.send(bob, "m" + i);
        }
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(bob)).setup();
        RecyclerView list = controller.get().findViewById(R.id.et_list_recycler);
        // The first page holds 50 of the 55 messages.
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 50);
        layout(list);
        // Scrolling to position 49, the far end of the 50 loaded rows, makes the page load the
        // older messages; the count then reaches 55, that is 50 plus the 5 older ones.
        list.scrollToPosition(49);
        ImlibTestBed.await(() -> {
            layout(list);
            return list.getAdapter().getItemCount() == 55;
        });
        controller.pause().stop().destroy();
    }

    /** Tapping Bob's video row opens the player on the video file the server holds for it, not on its bare name. */
    @Test
    public void videoTapPlaysTheServersFile() throws Exception {
        ImlibTestBed.Peer peer = bed.peer("b");
        peer.send(0, 7, new JSONObject().put("media", new JSONObject().put("src", "video-1").put("nm", "clip.mp4")
                .put("s", "2048").put("w", "320").put("h", "240").put("d", "5").put("ext", "mp4")));
        peer.close();
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                chatIntent(ChatTarget.getSingleMsgTarget("1", "b"))).setup();
        Activity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        // Tapping the video thumbnail starts the player page.
        list.getChildAt(0).findViewById(R.id.et_img_content).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the player is started", play);
        Activity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player's source, set before playback starts (which waits for the enter transition).
        SampleVideo video = findView(player.getWindow().getDecorView(), SampleVideo.class);
        // The source is read from the private url field through reflection, because playback, and
        // with it any public state, waits for the enter transition.
        java.lang.reflect.Field url = SampleVideo.class.getDeclaredField("url");
        url.setAccessible(true);
        String source = (String) url.get(video);
        // The source must be the server's download path for video-1 under the current host, not
        // the file name clip.mp4.
        assertTrue(source, source.startsWith(NewAPIConst.HOST + "/api/app/file/valid/remotedownload/video-1"));
        controller.pause().stop().destroy();
    }

    /** Bob's burn-after-reading picture (des "1") shows in the chat; a tap opens the burn preview on it. */
    @Test
    public void burnPictureTapOpensTheBurnPreview() throws Exception {
        ImlibTestBed.Peer peer = bed.peer("b");
        // Built by hand so the des field can be set to "1"; the body is nested as a JSON array
        // under dt.
        JSONObject msg = new JSONObject().put("type", "2").put("scid", "1").put("suid", "b").put("des", "1")
                .put("dt", new org.json.JSONArray().put(new JSONObject().put("img", new JSONObject().put("src", "img-1").put("nm", "a.png").put("w", "40").put("h", "30"))));
        // The whole message, with its body as a string and addressed to user a with id 1, goes out
        // through the peer's request.
        peer.request(10, new JSONObject().put("message", new JSONObject().put("cli_msgid", "c1").put("kind", 1001)
                .put("msg", msg.toString()).put("to_cid", "1").put("to_uid", "a")));
        peer.close();
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                chatIntent(ChatTarget.getSingleMsgTarget("1", "b"))).setup();
        Activity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        rowOf(list, ImageMessageView.class).findViewById(R.id.et_img_content).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(BurnMessagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the message as the burn_msg extra, still carrying des "1".
        UIMessage burn = preview.getParcelableExtra("burn_msg");
        assertEquals("1", burn.des);
        Activity page = Robolectric.buildActivity(BurnMessagePreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the preview shows the picture", findView(page.getWindow().getDecorView(), ImageMessageView.class));
        controller.pause().stop().destroy();
    }

    /**
     * Alice's sticker in her chat with Bob is forwarded from its menu to the chat ticked in the forward page
     * and to the group she picks in its 我的群组 page.
     */
    @Test
    public void menuForwardSendsToThePickedChatAndGroup() throws Exception {
        bed.im.setUserName("1", "c", "Carol");
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        // A text to Carol first, so a chat with her exists for the forward page to list.
        ImlibTestBed.send(ChatTarget.getSingleMsgTarget("1", "c"), "hi Carol");
        sendSticker(bob);
        // A group with Bob, whose groupId is used at the end to look for the forwarded sticker.
        long team = ImlibTestBed.createGroup("Team", java.util.Collections.singletonList(new com.zalmevel.app.imlib.model.User("1", "b"))).groupId;
        ImlibTestBed.Peer carol = bed.peer("c");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(bob)).setup();
        Activity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.et_list_recycler);
        ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        clickStickerMenu(list, "转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the forward page is started", forward);
        ResolveInfo host = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(forward, 0);
        Activity picker = Robolectric.buildActivity(Class.forName(host.activityInfo.name).asSubclass(Activity.class), forward).setup().get();
        RecyclerView chats = findView(picker.getWindow().getDecorView(), RecyclerView.class);
        // The forward page's list loads asynchronously, so it is polled until its adapter exists
        // and holds three entries.
        ImlibTestBed.await(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 3);
        layout(chats);
        // Ticks only the row whose texts include Carol, by clicking its ll_root.
        for (int i = 0; i < chats.getChildCount(); i++) {
            View row = chats.getChildAt(i);
            ArrayList<View> named = new ArrayList<>();
            row.findViewsWithText(named, "Carol", View.FIND_VIEWS_WITH_TEXT);
            if (!named.isEmpty()) {
                row.findViewById(R.id.ll_root).performClick();
            }
        }
        ArrayList<View> myGroups = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(myGroups, "我的群组", View.FIND_VIEWS_WITH_TEXT);
        myGroups.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 我的群组 page is a fragment; the app's fragment manager reports it as current.
        View groupsPage = com.zalmevel.app.basekit.util.AppFragmentInterfaceManager.getInstance().getCurrentFragment().requireView();
        RecyclerView groups = findView(groupsPage, RecyclerView.class);
        ImlibTestBed.await(() -> groups.getAdapter().getItemCount() == 1);
        layout(groups);
        // Ticking a group updates its checkbox later, so the first row is laid out again until
        // cb_select reads checked.
        groups.getChildAt(0).findViewById(R.id.ll_root).performClick();
        ImlibTestBed.await(() -> {
            layout(groups);
            return ((com.zalmevel.app.util.dialog.CustomCheckBox) groups.getChildAt(0).findViewById(R.id.cb_select)).isChecked();
        });
        ArrayList<View> confirm = new ArrayList<>();
        groupsPage.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the groups page confirms, the picker's first Button sends the forward.
        findView(picker.getWindow().getDecorView(), android.widget.Button.class).performClick();
        JSONObject push;
        // Pushes to Carol are read until one carries message type "21".
        do {
            push = carol.awaitPush(11);
        } while (!"21".equals(new JSONObject(push.getJSONObject("message").getString("msg")).getString("type")));
        carol.close();
        // The group's stored history must come to include an expression message.
        ImlibTestBed.await(() -> WeaverIMClient.getInstance().searchMessage(ChatTarget.getGroupMsgTarget(team), null, 20, 1)
                .blockingGet().stream().anyMatch(m -> m.messageType == UIMessageType.TYPE_EXPRESSION));
        controller.pause().stop().destroy();
    }

    /**
     * Sends an expression message and waits until the callback reports success; an error leaves
     * sent false, so the wait never sees success.
     */
    private static void sendSticker(ChatTarget target) {
        final boolean[] sent = new boolean[1];
        WeaverIMClient.getInstance().sendMessage(target, MsgObject.getExpressionObject("smile", 40, 40, 10, "exp-1"), new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                sent[0] = message.status.isSuccess();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
        ImlibTestBed.await(() -> sent[0]);
    }

    /** Long-presses the sticker row of the list and taps the entry named name in its message menu. */
    private static void clickStickerMenu(RecyclerView list, String name) {
        // The sticker is the first ImageMessageView row; the cast to AbstractMessageView gives
        // access to its popupMenu.
        AbstractMessageView sticker = (AbstractMessageView) rowOf(list, ImageMessageView.class);
        sticker.findViewById(R.id.et_image_layout).performLongClick();
        assertNotNull("the message menu shows", sticker.popupMenu);
        RecyclerView menu = sticker.popupMenu.getContentView().findViewById(R.id.et_menu_container);
        // The popup's menu list is not laid out in the test, so it is measured at 480 wide and up
        // to 800 high, which creates its item rows.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, 800);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.et_tv_title);
            if (name.equals(title.getText().toString())) {
                menu.getChildAt(i).findViewById(R.id.et_menu_layout).performClick();
                // The menu runs the picked entry 600 ms after the tap.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no " + name + " in the message menu");
    }

    /**
     * Returns the first laid-out child of the given type, or null; rows outside the layout are not
     * seen.
     */
    private static View rowOf(RecyclerView list, Class<?> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the chat the way the app does and returns the intent it recorded, for building
     * ConversationActivity.
     */
    static Intent chatIntent(ChatTarget target) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppLandModeManager.getInstance().startConversation(from, target);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lays the list out on a phone-sized screen, as the window would. */
    static void layout(RecyclerView list) {
        // After the 480 by 1600 layout, the looper is idled so that work posted during layout,
        // such as binding rows, runs before the list is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
