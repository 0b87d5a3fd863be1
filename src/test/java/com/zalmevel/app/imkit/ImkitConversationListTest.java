/*
 * Runs ConversationListFragment against ImlibTestBed with user a logged in, while the test itself
 * acts as user b over a raw socket to the bed's IM server. setUp registers a provider that names
 * users, reads the bed's private im field by reflection to get the host and port, and signs b in
 * with a token from that server. The test sends a message as b before the fragment exists, then
 * checks the row and marks everything read, both in the view and on the server. Next it narrows
 * and widens the list with side-menu groups, and finally sends a second message to see the list
 * and the listener update.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.provider.IUserInfoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import standin.im.ImServer;

/**
 * The message tab's conversation list on the IM stand-in: a message from Bob shows as an unread
 * row, mark-all-read clears it on the server, a side-menu group narrows the list and a new
 * message reaches the receive listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitConversationListTest {
    private ImlibTestBed bed;
    private Socket bob;
    private BufferedReader bobIn;
    private ActivityController<FragmentActivity> hostController;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        // What the business kit registers at start: users' names for avatars and titles.
        WeaverIMClient.registerUserInfoProvider(new IUserInfoProvider() {
            @Override
            public <T extends User> Single<UserInfo> getUserInfo(T user) {
                // Uid b gets the title the row is checked for, and every other uid gets the other
                // name.
                return Single.just(new UserInfo(user, "b".equals(user.getUid()) ? "Bob" : "Alice", null));
            }

            @Override
            public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
                List<UserInfo> infos = new ArrayList<>();
                for (T user : users) {
                    // Each per-user Single is already complete, so blockingGet returns at once.
                    infos.add(getUserInfo(user).blockingGet());
                }
                return Single.just(infos);
            }
        }, null);
        // The bed keeps its server in the private field im, and reflection reads it so the test
        // can open a second client connection.
        java.lang.reflect.Field field = ImlibTestBed.class.getDeclaredField("im");
        field.setAccessible(true);
        ImServer im = (ImServer) field.get(bed);
        bob = new Socket(im.host(), im.port());
        bobIn = new BufferedReader(new InputStreamReader(bob.getInputStream(), StandardCharsets.UTF_8));
        // Opcode 1 with a token issued by the server signs b in on this socket, so later sends
        // come from b.
        bobSends(new JSONObject().put("opcode", 1).put("token", im.issueToken()).put("cid", "1").put("uid", "b"));
    }

    @After
    public void tearDown() throws Exception {
        if (hostController != null) {
            // Unregisters the list's IM listener.
            hostController.pause().stop().destroy();
        }
        WeaverIMClient.registerUserInfoProvider(null, null);
        bob.close();
        bed.stop();
    }

    /** Writes one request as Bob and waits for its reply (pushes are skipped). */
    private void bobSends(JSONObject request) throws Exception {
        OutputStream out = bob.getOutputStream();
        // Each request is one JSON line, and nanoTime gives each one a fresh seq.
        out.write((request.put("seq", System.nanoTime()).toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        String line;
        // Lines with push 1 are messages the server sends unasked. The first line without that
        // flag is this request's reply, and it must carry code 0.
        while ((line = bobIn.readLine()) != null) {
            JSONObject reply = new JSONObject(line);
            if (reply.optInt("push") != 1) {
                assertEquals(0, reply.getInt("code"));
                return;
            }
        }
    }

    private void bobSendsText(String text) throws Exception {
        JSONObject msg = new JSONObject().put("type", "1").put("scid", "1").put("suid", "b")
                .put("dt", new JSONArray().put(new JSONObject().put("txt", new JSONObject().put("v", text))));
        // Opcode 10 sends the text message to uid a in company 1, with a cli_msgid that differs on
        // each send.
        bobSends(new JSONObject().put("opcode", 10).put("message", new JSONObject().put("cli_msgid", "c" + System.nanoTime())
                .put("kind", 1001).put("msg", msg.toString()).put("to_cid", "1").put("to_uid", "a")));
    }

    /**
     * A RecyclerView creates rows only after layout, so the list is measured and laid out at 480
     * by 800 before its first row is read.
     */
    private static TextView rowText(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void conversationsShowMarkReadFilterAndRefresh() throws Exception {
        // Sent before the fragment is added, so the row must come from the conversation list the
        // fragment loads rather than from a live push.
        bobSendsText("hi Alice");
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        ConversationListFragment fragment = new ConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final List<UIMessage> received = new ArrayList<>();
        fragment.setOnReceiveMessageListener(received::add);

        // Waits for the fragment's list, which loads asynchronously.
        ImlibTestBed.await(() -> fragment.getConversationList().size() == 1);
        RecyclerView list = host.findViewById(R.id.et_conversation_recycler);
        assertEquals("Bob", rowText(list, R.id.et_conversation_title).getText().toString());
        // One unread message shows as the text 1.
        assertEquals("1", rowText(list, R.id.et_conversation_unread).getText().toString());

        fragment.onMarkAllRead();
        assertEquals(View.GONE, rowText(list, R.id.et_conversation_unread).getVisibility());
        final int[] serverUnread = {-1};
        // Fetches the conversation list from the server again, to check that mark-all-read reached
        // the server and not only the row.
        WeaverIMClient.getInstance().getConversationList().subscribe(items -> serverUnread[0] = items.get(0).unreadCount);
        ImlibTestBed.await(() -> serverUnread[0] == 0);

        // Group 7 holds no conversation here, so the filtered list is empty and the empty view
        // shows.
        fragment.refreshSessionSelect(new GetSessionMenuConfigData("7"));
        assertTrue(fragment.isInvokeList());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.et_conversation_empty).getVisibility());
        // The all-groups id lifts the filter and brings the one conversation back.
        fragment.refreshSessionSelect(new GetSessionMenuConfigData(GetSessionMenuConfigData.ALL_GROUP_ID));
        assertFalse(fragment.isInvokeList());
        assertEquals(1, list.getAdapter().getItemCount());

        // After mark-all-read, a new message must bring the unread count back to exactly 1.
        bobSendsText("are you there?");
        // The push of the first message may still reach the listener, so look for the new one.
        ImlibTestBed.await(() -> fragment.getConversationList().get(0).unreadCount == 1
                && !received.isEmpty() && "are you there?".equals(received.get(received.size() - 1).content));
    }
}
