/*
 * Drives WeaverIMClient the way the app does, against a new ImlibTestBed for every test: user a
 * logs in through the client, and other users act through protocol peers. Notices are captured by
 * a NoticeHandler that appends tagged arrays to a shared list, and awaitEvent waits for and
 * removes the first entry of a kind, so each event is consumed once. setUp registers that handler
 * and the user-info provider. tearDown unregisters the handler, logs out and stops the servers, so
 * nothing carries over into the next test.
 */
package com.zalmevel.app.imlib;

import static com.zalmevel.app.imlib.ImlibTestBed.CID;
import static com.zalmevel.app.imlib.ImlibTestBed.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.ipc.IRequestCallback;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM jobs through WeaverIMClient as the app calls it, against the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImlibWeaverIMClientTest {
    private ImlibTestBed bed;
    /**
     * A copy-on-write list, so awaitEvent can iterate while the handler appends without a
     * concurrent-modification failure.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    /**
     * Each entry is an array whose first element names the kind; the rest depend on it: message
     * holds message and target, read holds target, reader and ids, invited and kicked hold group
     * and users (inviter and caller are dropped), autoLoginFailed holds the reason.
     */
    private final NoticeHandler recorder = new NoticeHandler() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget chatTarget) {
            events.add(new Object[]{"message", message, chatTarget});
        }

        @Override
        public void onMessageReadStatusChanged(ChatTarget chatTarget, User reader, List<String> msgIds) {
            events.add(new Object[]{"read", chatTarget, reader, msgIds});
        }

        @Override
        public void onPeopleInvited(Group group, User inviter, List<User> users) {
            events.add(new Object[]{"invited", group, users});
        }

        @Override
        public void onPeopleBeKickGroup(Group group, User whoCall, List<User> users) {
            events.add(new Object[]{"kicked", group, users});
        }

        @Override
        public void onAutoLoginFailed(int reason) {
            events.add(new Object[]{"autoLoginFailed", reason});
        }
    };

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        WeaverIMClient.registerNoticeHandler(recorder);
        // Pages left open by earlier tests still draw member avatars when groups change.
        ImlibTestBed.registerImUserInfo();
    }

    @After
    public void tearDown() {
        WeaverIMClient.unregisterNoticeHandler(recorder);
        WeaverIMClient.getInstance().logout();
        bed.stop();
    }

    private Object[] awaitEvent(String kind) {
        // Waits up to 30 s; only the first matching entry is returned, and later entries of the
        // same kind stay for later calls.
        Object[][] found = new Object[1][];
        await(() -> {
            for (Object[] e : events) {
                if (kind.equals(e[0])) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        // Arrays compare by identity, so this removes exactly the entry that was found.
        events.remove(found[0]);
        return found[0];
    }

    private UIMessage send(ChatTarget target, String text) {
        // Collects every state the send reports; the wait ends only when the latest one is a
        // success, and that last state is returned. Its id is the server's message id, as the
        // ser_msgid asserts below rely on.
        List<UIMessage> states = new ArrayList<>();
        WeaverIMClient.getInstance().sendMessage(target, MsgObject.getTextObject(text), new SendMessageCallback() {
            @Override
            public void onMessageAction(UIMessage message) {
                states.add(message);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }
        });
        await(() -> !states.isEmpty() && states.get(states.size() - 1).status.isSuccess());
        return states.get(states.size() - 1);
    }

    private GroupInfo createGroupWithB() throws Exception {
        return ImlibTestBed.createGroup("Team", Collections.singletonList(new User(CID, "b")));
    }

    @Test
    public void loginUsesTheBackendTokenAndTheServerItNames() {
        // A successful login means exactly one token fetch, the server seeing a online, the
        // connection reported up and the display name Alice that setUp gave to user a.
        User me = bed.loginA();

        assertEquals(new User(CID, "a"), me);
        assertEquals(1, bed.tokenRequests);
        assertTrue(bed.im.isOnline(CID, "a"));
        assertTrue(ConnectionManager.isConnected());
        assertEquals("Alice", WeaverIMClient.getInstance().getCurrentUserInfo().getName());
    }

    @Test
    public void loginWithATokenTheServerNeverIssuedFails() {
        // The backend will hand out a token the ImServer never issued; the server's ERR_TOKEN code
        // must reach onError unchanged, and a must stay offline.
        bed.nextTokenOverride = "forged";
        ErrorMsg[] error = new ErrorMsg[1];
        WeaverIMClient.getInstance().setLoginParams(CID, "a", TokenRequest.newInstance(), ImServerType.test);
        WeaverIMClient.getInstance().loginIm(false, new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                throw new AssertionError("logged in with a forged token");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                error[0] = errorMsg;
            }
        });
        await(() -> error[0] != null);

        assertEquals(standin.im.ImServer.ERR_TOKEN, error[0].getErrorCode());
        assertTrue(!bed.im.isOnline(CID, "a"));
    }

    @Test
    public void singleMessagesGoBothWays() throws Exception {
        bed.loginA();
        ImlibTestBed.Peer b = bed.peer("b");

        UIMessage sent = send(ChatTarget.getSingleMsgTarget(CID, "b"), "hello Bob");
        // The push b waits for here, opcode 11, carries a ser_msgid equal to the id the sender's
        // client reports, which shows both sides name the message the same way.
        JSONObject atB = b.awaitPush(11);
        assertEquals(sent.id, atB.getJSONObject("message").getString("ser_msgid"));
        assertTrue(atB.getJSONObject("message").getString("msg").contains("hello Bob"));

        b.sendText(0, "hi Alice");
        // b's reply arrives as a message notice whose target is the single chat with b and not
        // with a.
        Object[] received = awaitEvent("message");
        assertEquals("hi Alice", ((UIMessage) received[1]).content);
        assertEquals(ChatTarget.getSingleMsgTarget(CID, "b"), received[2]);
        b.close();
    }

    @Test
    public void groupMessagesReachTheOtherMember() throws Exception {
        bed.loginA();
        ImlibTestBed.Peer b = bed.peer("b");
        GroupInfo group = createGroupWithB();
        // b must see a push, opcode 37, naming the new group before group messages are tested,
        // which shows b was added at creation.
        assertEquals(group.groupId, b.awaitPush(37).getLong("group_id"));

        // A group message reaches b as a push with opcode 12 that carries the group id, unlike the
        // single-chat push above.
        send(ChatTarget.getGroupMsgTarget(group.groupId), "hello team");
        JSONObject atB = b.awaitPush(12);
        assertEquals(group.groupId, atB.getLong("group_id"));
        assertTrue(atB.getJSONObject("message").getString("msg").contains("hello team"));

        b.sendText(group.groupId, "hi team");
        Object[] received = awaitEvent("message");
        assertEquals("hi team", ((UIMessage) received[1]).content);
        assertEquals(ChatTarget.getGroupMsgTarget(group.groupId), received[2]);
        b.close();
    }

    @Test
    public void groupInfoAndMembersAddAndRemove() throws Exception {
        bed.loginA();
        GroupInfo group = createGroupWithB();
        WeaverIMClient client = WeaverIMClient.getInstance();

        // blockingGet waits on the test thread; the creator a is the host, and a plus b make two
        // members.
        GroupInfo info = client.getGroupInfo(group.groupId).blockingGet();
        assertEquals("Team", info.groupName);
        assertEquals(2, info.memberCount);
        assertEquals("a", info.host.getUid());

        boolean[] invited = new boolean[1];
        client.inviteToGroup(group.groupId, 0, Collections.singletonList(new User(CID, "c")), new Callback() {
            @Override
            public void onSuccess() {
                invited[0] = true;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }
        });
        // c is added through an invite, after which the member list shows three entries.
        await(() -> invited[0]);
        assertEquals(3, client.getGroupMemberList(group.groupId, -1).blockingGet().dataList.size());

        GroupMemberOperateResult[] kicked = new GroupMemberOperateResult[1];
        client.kickGroupMember(group.groupId, Collections.singletonList(new GroupMember(CID, "c", 1)),
                new ResultCallback<GroupMemberOperateResult>() {
                    @Override
                    public void onSuccess(GroupMemberOperateResult result) {
                        kicked[0] = result;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        throw new AssertionError(errorMsg.toString());
                    }
                });
        // Both the kick's result callback and the kicked notice are awaited; the notice carries c
        // alone as the removed users.
        await(() -> kicked[0] != null);
        Object[] kickEvent = awaitEvent("kicked");
        assertEquals(Collections.singletonList(new User(CID, "c")), kickEvent[2]);
        List<GroupMember> members = client.getGroupMemberList(group.groupId, -1).blockingGet().dataList;
        // After the kick, the remaining members are listed as a then b.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(members.get(0).getUid(), members.get(1).getUid()));
    }

    @Test
    public void conversationListAndHistory() throws Exception {
        bed.loginA();
        ImlibTestBed.Peer b = bed.peer("b");
        ChatTarget withB = ChatTarget.getSingleMsgTarget(CID, "b");
        send(withB, "first");
        b.sendText(0, "second");
        // The wait for b's message ensures it is stored before history is searched.
        awaitEvent("message");

        List<UIMessage> history = WeaverIMClient.getInstance().searchMessage(withB, null, 10, 1).blockingGet();
        // History comes back newest first: b's reply "second" before a's own "first".
        assertEquals(Arrays.asList("second", "first"), Arrays.asList(history.get(0).content, history.get(1).content));

        List<ConversationItem> conversations = WeaverIMClient.getInstance().getConversationList().blockingGet();
        assertEquals(1, conversations.size());
        assertEquals(withB, conversations.get(0).chatTarget);
        // Only b's incoming message counts as unread; a's own sent message does not.
        assertEquals(1, conversations.get(0).unreadCount);
        b.close();
    }

    @Test
    public void readStatusReachesTheSender() throws Exception {
        bed.loginA();
        ImlibTestBed.Peer b = bed.peer("b");
        ChatTarget withB = ChatTarget.getSingleMsgTarget(CID, "b");

        UIMessage sent = send(withB, "please read");
        b.awaitPush(11);
        // b reports a's message as read with opcode 15; a receives a read notice naming b as
        // reader and the one message id.
        b.request(15, new JSONObject().put("to_cid", CID).put("to_uid", "a").put("msg_ids", new org.json.JSONArray().put(sent.id)));
        Object[] read = awaitEvent("read");
        assertEquals(new User(CID, "b"), read[2]);
        assertEquals(Collections.singletonList(sent.id), read[3]);

        String fromB = b.sendText(0, "to be read").getString("ser_msgid");
        awaitEvent("message");
        // The reverse direction: a marks b's message read through the client, and b receives
        // opcode 16 naming that id and a as reader.
        WeaverIMClient.getInstance().markMessageReadByIds(withB, Collections.singletonList(fromB), null, false);
        JSONObject notice = b.awaitPush(16);
        assertEquals(fromB, notice.getJSONArray("msg_ids").getString(0));
        assertEquals("a", notice.getJSONObject("user").getString("uid"));
        b.close();
    }

    @Test
    public void withdrawReplacesTheMessageForThePeer() throws Exception {
        bed.loginA();
        ImlibTestBed.Peer b = bed.peer("b");
        ChatTarget withB = ChatTarget.getSingleMsgTarget(CID, "b");
        UIMessage sent = send(withB, "oops");
        b.awaitPush(11);

        boolean[] done = new boolean[1];
        WeaverIMClient.getInstance().withdrawMessage(withB, sent, new Callback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }
        });
        await(() -> done[0]);
        // The withdraw reaches b as another opcode 11 push with the same ser_msgid, kind 10, and
        // text that no longer contains the withdrawn words.
        JSONObject replaced = b.awaitPush(11).getJSONObject("message");
        assertEquals(sent.id, replaced.getString("ser_msgid"));
        assertEquals(10, replaced.getInt("kind"));
        assertTrue(!replaced.getString("msg").contains("oops"));
        b.close();
    }

    @Test
    public void droppedConnectionLogsInAgainAndAFailedReloginIsReported() {
        bed.loginA();
        List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
        ConnectionStatusListener listener = (last, current) -> statuses.add(current);
        // The listener is registered after login, so only transitions caused by the dropped
        // connection are recorded.
        WeaverIMClient.registerConnectionStatusListener(listener);
        try {
            bed.im.dropConnection(CID, "a");
            // Exactly three transitions are expected: disconnected, connecting, connected, after
            // which a is online again.
            await(() -> statuses.size() >= 3);
            assertEquals(Arrays.asList(ConnectionStatus.DISCONNECTED, ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
            assertTrue(bed.im.isOnline(CID, "a"));

            // With the server stopped, relogin cannot succeed; the failure is reported as a
            // negative reason and the last status is disconnected.
            bed.im.stop();
            Object[] failed = awaitEvent("autoLoginFailed");
            assertTrue((int) failed[1] < 0);
            assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
        } finally {
            // Unregistering in finally keeps this listener out of later tests even when an
            // assertion fails.
            WeaverIMClient.unregisterConnectionStatusListener(listener);
        }
    }

    @Test
    public void aRequestMadeWhileLoggingInIsAnsweredAfterTheLogin() throws Exception {
        // Uses the engine directly, without WeaverIMClient: a request sent right after login,
        // before the login answers, must still get code 0, as must the login itself.
        LibHandlerStub engine = LibHandlerStub.getInstance();
        String[] replies = new String[2];
        engine.login(new JSONObject().put("im_server_host", bed.im.host()).put("im_server_port", bed.im.port())
                .put("token", bed.im.issueToken()).put("cid", CID).put("uid", "a").toString(), new IRequestCallback.Stub() {
                    @Override
                    public void onResult(String json) {
                        replies[0] = json;
                    }
                });
        engine.request(SdkOpCode.kOPCheckFriendSwitch.getCode(), "{}", new IRequestCallback.Stub() {
            @Override
            public void onResult(String json) {
                replies[1] = json;
            }
        });
        await(() -> replies[0] != null && replies[1] != null);
        assertEquals(0, new JSONObject(replies[0]).getInt("code"));
        assertEquals(0, new JSONObject(replies[1]).getInt("code"));
    }

    @Test
    public void serverErrorsReachTheCallbacksFailure() {
        bed.loginA();
        ErrorMsg[] error = new ErrorMsg[1];
        // No group with this id exists; the server's ERR_NOT_FOUND code must arrive in onError.
        WeaverIMClient.getInstance().getGroupInfo(424242L, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                throw new AssertionError("no such group");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                error[0] = errorMsg;
            }
        });
        await(() -> error[0] != null);
        assertEquals(standin.im.ImServer.ERR_NOT_FOUND, error[0].getErrorCode());
    }

    @Test
    public void aQuickTopicGroupKeepsTheMessageItIsAbout() {
        bed.loginA();
        com.zalmevel.app.imlib.callback.result.RelInfoSource source = new com.zalmevel.app.imlib.callback.result.RelInfoSource();
        source.flag = 0;
        source.mid = "m42";
        com.zalmevel.app.imlib.model.CreateGroupExt ext = new com.zalmevel.app.imlib.model.CreateGroupExt();
        ext.setSource(source);
        GroupInfo[] created = new GroupInfo[1];
        // The ext with its source is passed at creation, and the group info fetched afterwards
        // must still carry source.mid.
        WeaverIMClient.getInstance().createQuickTopicGroup(null, "About m42", 0, new ArrayList<>(Collections.singletonList(new User(CID, "b"))), ext,
                new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo info) {
                        created[0] = info;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        throw new AssertionError(errorMsg.toString());
                    }
                });
        await(() -> created[0] != null);

        GroupInfo info = WeaverIMClient.getInstance().getGroupInfo(created[0].groupId).blockingGet();
        assertNotNull(info.ext);
        assertEquals("m42", info.ext.source.mid);
    }

    @Test
    public void theAppGoesToTheBackgroundWhenTheOlderOfTwoVisibleScreensStopsLast() {
        List<Boolean> changes = new ArrayList<>();
        com.zalmevel.app.imlib.callback.AppBackgroundCallback callback = new com.zalmevel.app.imlib.callback.AppBackgroundCallback() {
            @Override
            public void onAppBackgroundChanged(boolean foreground) {
                changes.add(foreground);
            }
        };
        bed.app.registerActivityLifecycleCallbacks(callback);
        try {
            org.robolectric.android.controller.ActivityController<android.app.Activity> below =
                    org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create().start().resume();
            org.robolectric.android.controller.ActivityController<android.app.Activity> above =
                    org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create().start().resume();
            above.pause().stop();
            below.pause().stop();
            below.start();
            // below resuming brings the app to the foreground (true); above resuming changes
            // nothing; above stopping while below is visible changes nothing; below stopping sends
            // it to the background (false); restarting below brings it back (true).
            assertEquals(Arrays.asList(true, false, true), changes);
        } finally {
            bed.app.unregisterActivityLifecycleCallbacks(callback);
        }
    }

    @Test
    public void pinnedConversationsSortFirstThenNewestFirst() throws Exception {
        bed.loginA();
        ImlibTestBed.Peer b = bed.peer("b");
        ImlibTestBed.Peer c = bed.peer("c");
        b.sendText(0, "older");
        awaitEvent("message");
        // Keeps the two messages' timestamps at least a whole second apart, so ordering by time
        // separates them.
        Thread.sleep(1100);
        c.sendText(0, "newer");
        awaitEvent("message");
        ChatTarget withB = ChatTarget.getSingleMsgTarget(CID, "b");
        ChatTarget withC = ChatTarget.getSingleMsgTarget(CID, "c");

        List<ConversationItem> byTime = WeaverIMClient.getInstance().getConversationList().blockingGet();
        // Without pinning, the newest conversation, with c, comes first.
        assertEquals(Arrays.asList(withC, withB), Arrays.asList(byTime.get(0).chatTarget, byTime.get(1).chatTarget));

        // Pinning the older conversation with b moves it ahead of the newer one with c.
        WeaverIMClient.getInstance().setConversationTopStatus(withB, 1).blockingAwait();
        List<ConversationItem> pinned = WeaverIMClient.getInstance().getConversationList().blockingGet();
        assertEquals(Arrays.asList(withB, withC), Arrays.asList(pinned.get(0).chatTarget, pinned.get(1).chatTarget));
        assertNotNull(pinned.get(0).chatTarget);
        b.close();
        c.close();
    }
}
