/*
 * Robolectric tests that drive three imkit pages: single-chat settings, the forwarded chat-records
 * view and the login-client list. The IM side is an ImlibTestBed logged in as user "a" of company
 * "1". Pages that make HTTP calls also get a BackendServer, whose URL is written into
 * NewAPIConst.HOST before the test logs in to it. Each test attaches its fragment through host(),
 * acts on the views and then polls with ImlibTestBed.await until the page or the server state
 * changes, because the pages load and save asynchronously. A test that starts a backend stops it
 * and clears the cookies in finally, so the next test begins with no session.
 */
package com.zalmevel.app.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import standin.backend.BackendServer;
import standin.backend.ImkitRoutes;

/**
 * Single-chat settings, the chat-records view and the login-clients list on the IM and backend
 * stand-ins, logged in as Alice.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitChatScreensTest {
    /**
     * Built fresh for each test and stopped after it; its im member is used to seed devices and
     * chat records and to read the server's copy of user state.
     */
    private ImlibTestBed bed;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a new bed, logs in as user a and registers user info, so no
        // conversation or device carries over between tests.
        bed = new ImlibTestBed();
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    /**
     * Runs a bare FragmentActivity through setup, then adds the fragment to the content view with
     * commitNow, so the fragment's views can be found on the activity as soon as this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; it returns null when
     * none matches, so a later performClick on the result throws NullPointerException if the
     * dialog lacks that button.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Blocks until the client's session lookup for the target finishes; the second test relies on
     * this throwing a RuntimeException while no conversation exists.
     */
    private static ConversationItem session(ChatTarget target) {
        return WeaverIMClient.getInstance().loadSessionByChatTarget(target).blockingGet();
    }

    @Test
    public void singleChatSettingsShowThePeerAndMuteTheChat() {
        // Sending "hello" first creates the conversation, so session(bob) can be read; device type
        // 5 for Bob is what makes the status icon turn to the online drawable.
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ImlibTestBed.send(bob, "hello");
        bed.im.addDevice("1", "b", 5);
        SingleChatInfoFragment fragment = new SingleChatInfoFragment();
        fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
        FragmentActivity host = host(fragment);
        TextView name = host.findViewById(R.id.et_tv_username);
        // The peer's name arrives asynchronously, so the test polls for "Bob" rather than reading
        // the text once.
        ImlibTestBed.await(() -> "Bob".contentEquals(name.getText()));
        ImageView status = host.findViewById(R.id.user_status);
        ImlibTestBed.await(() -> status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.et_online_status_online);
        View disturb = host.findViewById(R.id.et_switch_disturb);
        // The switch only becomes enabled once the settings have loaded, so the starting state is
        // read after that: mute is off.
        ImlibTestBed.await(disturb::isEnabled);
        assertFalse(session(bob).disturb);

        // One click turns mute on, and the wait passes only when the conversation read back from
        // the client has disturb set.
        disturb.performClick();
        ImlibTestBed.await(() -> session(bob).disturb);
    }

    @Test
    public void singleChatSettingsBeforeAnyMessageStartTheConversation() {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        SingleChatInfoFragment fragment = new SingleChatInfoFragment();
        fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
        FragmentActivity host = host(fragment);
        View disturb = host.findViewById(R.id.et_switch_disturb);
        ImlibTestBed.await(disturb::isEnabled);
        // A RuntimeException from session() counts as "not yet", so this wait ends only once a
        // conversation exists with mute off.
        ImlibTestBed.await(() -> {
            try {
                return !session(bob).disturb;
            } catch (RuntimeException noConversationYet) {
                return false;
            }
        });
    }

    @Test
    public void singleChatSettingsClearTheCallersHistory() throws Exception {
        ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
        ImlibTestBed.send(bob, "hello");
        BackendServer backend = new BackendServer();
        try {
            // The company allows clearing a chat (chatInfo.delMsg), as the app reads it at start.
            backend.addUser("1", "a", "alice", "secret", "Alice");
            // Points the HTTP client at the local backend and drops any old cookies, so the login
            // below opens a session on this server only.
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            // The loginkey from the login answer becomes the token sent on later requests,
            // including the message-info fetch.
            EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
            backend.area(ImkitRoutes.class).setMsgInfo(new JSONObject().put("chatInfo", new JSONObject().put("delMsg", 1)));
            // Fetches the message settings from the backend; the wait then holds the test until
            // ChatInfoUtils reports the flag, because the page reads it when it builds its rows.
            CommonRequestHelper.getHelper().getMsgInfo();
            ImlibTestBed.await(ChatInfoUtils::isChatInfoDelMsg);

            SingleChatInfoFragment fragment = new SingleChatInfoFragment();
            fragment.setUri(Uri.parse("weaver://single?cid=1&uid=b"));
            FragmentActivity host = host(fragment);
            TextView name = host.findViewById(R.id.et_tv_username);
            ImlibTestBed.await(() -> "Bob".contentEquals(name.getText()));
            View clear = host.findViewById(R.id.et_clear_chat_history);
            assertEquals(View.VISIBLE, clear.getVisibility());
            // Clicking the row opens a confirm dialog; the button whose text is 确定 is then clicked
            // in the newest dialog.
            clear.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            textView(dialog.getWindow().getDecorView(), "确定").performClick();
            // Passes once a message search in Bob's chat comes back empty, that is, once the
            // earlier "hello" has been deleted.
            ImlibTestBed.await(() -> WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet().isEmpty());
        } finally {
            // Runs even when an assertion fails, so the server and its cookies never leak into
            // later tests.
            backend.stop();
            EmOkHttp.removeAllCookie();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void chatRecordViewListsTheForwardedMessages() throws Exception {
        // Three records, each wrapping a text message "line i" as a JSON string under msg, sent
        // from b to a, with msgtime rising by one for each i.
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JSONObject msg = new JSONObject().put("type", "1").put("scid", "1").put("suid", "b")
                    .put("dt", new JSONArray().put(new JSONObject().put("txt", new JSONObject().put("v", "line " + i))));
            records.add(new JSONObject().put("ser_msgid", "r" + i).put("cli_msgid", "c" + i).put("kind", 1001)
                    .put("msg", msg.toString()).put("from_cid", "1").put("from_uid", "b").put("to_cid", "1")
                    .put("to_uid", "a").put("msgtime", 1700000000 + i));
        }
        // Stored under "rec1", which is the msg_id the fragment's URI asks for below.
        bed.im.putChatRecord("rec1", records);
        ChatRecordMsgFragment fragment = new ChatRecordMsgFragment();
        fragment.setUri(Uri.parse("weaver://record/1?msg_id=rec1&cid=1&uid=b"));
        FragmentActivity host = host(fragment);
        RecyclerView list = host.findViewById(R.id.et_recycler_view);
        // The unchecked cast is needed because getAdapter() returns the raw adapter type.
        BaseQuickAdapter<UIMessage, ?> adapter = (BaseQuickAdapter<UIMessage, ?>) list.getAdapter();
        ImlibTestBed.await(() -> adapter.getData().size() == 3);
        // The record with the largest msgtime (i = 2) is expected at position 0 of the adapter's
        // data.
        assertEquals("line 2", adapter.getData().get(0).content);
    }

    @Test
    public void loginClientsListTheDesktopAndLockItThroughTheBackend() throws Exception {
        // The rows take their colours from the theme service.
        bed.im.addDevice("1", "a", 5);
        // The earlier addDevice gives Alice a second device of type 5; the logout step at the end
        // removes it and keeps device 1.
        BackendServer backend = new BackendServer();
        try {
            backend.addUser("1", "a", "alice", "secret", "Alice");
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
            ImkitRoutes routes = backend.area(ImkitRoutes.class);
            // Registers one unlocked "pc" client for Alice, so the list should show exactly one
            // row.
            routes.setClient("1", "a", "pc", false);

            // Starts with an empty list, so the one row can only have come from the backend.
            FragmentActivity host = host(LoginClientListFragment.newInstance(new ArrayList<>()));
            RecyclerView list = host.findViewById(R.id.client_list);
            ImlibTestBed.await(() -> list.getAdapter().getItemCount() == 1);
            // A RecyclerView binds no rows until it is measured and laid out; without this,
            // getChildAt(0) would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            TextView lock = list.getChildAt(0).findViewById(R.id.client_lock_status);
            ImlibTestBed.await(() -> lock.getVisibility() == View.VISIBLE);

            // The first lock needs a confirm dialog; the wait then checks the backend's own lock
            // state, not the screen.
            lock.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            textView(dialog.getWindow().getDecorView(), "确定").performClick();
            ImlibTestBed.await(() -> routes.isLocked("1", "a", "pc"));
            // The page takes the new state from the answer, which its toast announces.
            ImlibTestBed.await(() -> "锁定成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // Clicks within 500 ms of the last are dropped; let that time pass.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            // The second click unlocks with no confirm dialog, and the wait reads the backend
            // state again.
            lock.performClick();
            ImlibTestBed.await(() -> !routes.isLocked("1", "a", "pc"));

            // With a PC online, the phone-notification switch turns them off after a confirm.
            TextView disturb = host.findViewById(R.id.et_tvDisturb);
            // This text appears only once a PC is shown online; the switch then asks for a confirm
            // before it changes.
            ImlibTestBed.await(() -> "移动端通知已开启".contentEquals(disturb.getText()));
            host.findViewById(R.id.et_btnDisturbLayout).performClick();
            textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            ImlibTestBed.await(() -> "移动端通知已关闭".contentEquals(disturb.getText()));
            // After the switch is turned off, the IM server's push value for user a reads 1.
            assertEquals(1, bed.im.appPushOf("1", "a"));

            // Logging out the desktop row removes device 5 from Alice's devices, while device 1
            // stays.
            list.getChildAt(0).findViewById(R.id.client_logout).performClick();
            textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            ImlibTestBed.await(() -> !bed.im.devicesOf("1", "a").contains(5));
            assertTrue(bed.im.devicesOf("1", "a").contains(1));
        } finally {
            // Stops the backend and clears the cookies whether or not the test passed.
            backend.stop();
            EmOkHttp.removeAllCookie();
        }
    }
}
