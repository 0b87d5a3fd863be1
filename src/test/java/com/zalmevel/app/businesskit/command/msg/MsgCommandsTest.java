/*
 * Calls message-page bridge commands on a BridgeTestBed and checks their effects outside the page:
 * the vibrator shadow, the static Constants.commonGetParamData string, an EventBus event and
 * messages stored by the IM client. For each test the test object registers itself on the default
 * EventBus, so the event from commonNotifyResultToNative lands in a field. The two IM tests also
 * start an ImlibTestBed and log in as user a before calling the bridge. Each of them stops that
 * bed in a finally block.
 */
package com.zalmevel.app.businesskit.command.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.zalmevel.app.businesskit.command.BridgeTestBed;
import com.zalmevel.app.businesskit.event.CommandNotifyResultToNativeEvent;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.backend.SearchRoutes;

/**
 * Message-page commands: vibrate, parameters passed between native code and a page, sending a person card, and the
 * members of a group note.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCommandsTest {

    private BridgeTestBed bed;
    /**
     * Last CommandNotifyResultToNativeEvent seen on the default bus; it stays null until
     * onNotified runs.
     */
    private CommandNotifyResultToNativeEvent notified;

    /**
     * This handler only receives events while the object is registered, which setUp does.
     */
    @Subscribe
    public void onNotified(CommandNotifyResultToNativeEvent event) {
        notified = event;
    }

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The param string is static, so it is emptied after each test to keep later
        // commonGetParamFromNative calls from seeing this test's data.
        Constants.commonGetParamData = "";
        EventBus.getDefault().unregister(this);
        bed.close();
    }

    @Test
    public void startVibrateVibratesForTheDurationAsked() throws Exception {
        Vibrator vibrator = (Vibrator) bed.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is sent as the string 450 and the shadow reports 450 ms, so the command
        // reads it as a number.
        assertEquals(0, bed.call("startVibrate", new JSONObject().put("duration", "450")).getInt("errCode"));
        assertEquals(450, shadowOf(vibrator).getMilliseconds());
        // no duration: the 300 ms default
        bed.call("startVibrate", new JSONObject());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void commonParamFromNativeHandsOverTheParamsForThatId() throws Exception {
        // Params that native code left for a page, kept as one JSON string whose sys_id names the
        // request they belong to.
        Constants.commonGetParamData = new JSONObject().put("sys_id", "7").put("title", "Weekly").toString();
        // Asking with id 7 matches sys_id 7. The answer's params keep title but leave out sys_id.
        JSONObject answer = bed.call("commonGetParamFromNative", new JSONObject().put("id", "7").put("type", "1"));
        assertEquals(0, answer.getInt("errCode"));
        JSONObject params = answer.getJSONObject("params");
        assertEquals("Weekly", params.getString("title"));
        assertFalse(params.has("sys_id"));
    }

    @Test
    public void commonNotifyResultToNativeHandsThePageResultToNativeCode() throws Exception {
        JSONObject answer = bed.call("commonNotifyResultToNative", new JSONObject().put("id", "9").put("type", "1")
                .put("data", new JSONObject().put("ok", true)));
        assertEquals(0, answer.getInt("errCode"));
        // The event is already in the field when call returns, with the id and data object the
        // page sent.
        assertEquals("9", notified.getId());
        assertEquals(true, notified.getData().getBoolean("ok"));
    }

    @Test
    public void sendUserCardSendsTheCardOfTheEmployeeAskedFor() throws Exception {
        ImlibTestBed im = new ImlibTestBed();
        try {
            im.loginA();
            // the IM bed's own token server took the server setting: back to the app backend
            NewAPIConst.HOST = bed.backend.url();
            // Company id 1 is shared by the login, the employee record and the single-chat target
            // read below.
            com.zalmevel.app.businesslib.module.login.client.LoginClient.saveLoginCid("1");
            // Registers employee c of company 1 with the bridge backend, so sendUserCard can find
            // the card it sends.
            bed.backend.area(SearchRoutes.class).addEmployee("1", "c", "Carol King", false);
            // target.toUser names who receives the card; sendMode.uids lists whose card is sent.
            JSONObject answer = bed.call("sendUserCard", new JSONObject().put("target", new JSONObject().put("toUser", "b"))
                    .put("sendMode", new JSONObject().put("uids", new JSONArray().put("c"))));
            // The answer text is the failure message, so a non-zero errCode shows what the command
            // replied.
            assertEquals(answer.toString(), 0, answer.getInt("errCode"));
            // Reads back the single chat with b in company 1. The card is expected as exactly one
            // message of type TYPE_GROUP_SHARE.
            List<UIMessage> sent = WeaverIMClient.getInstance()
                    .searchMessage(ChatTarget.getSingleMsgTarget("1", "b"), null, 10, 1).blockingGet();
            assertEquals(1, sent.size());
            assertEquals(com.zalmevel.app.imlib.domain.UIMessageType.TYPE_GROUP_SHARE, sent.get(0).messageType);
        } finally {
            im.stop();
        }
    }

    @Test
    public void getGroupNoteMembersAnswersTheUsersWhoWroteTheNotesEntries() throws Exception {
        ImlibTestBed im = new ImlibTestBed();
        ChatTarget group = null;
        try {
            im.loginA();
            // Creates the group with b of company 1 as its listed member; its groupId becomes the
            // targetId string the note commands use.
            GroupInfo lunch = ImlibTestBed.createGroup("Lunch", Collections.singletonList(new User("1", "b")));
            NewAPIConst.HOST = bed.backend.url();
            String gid = String.valueOf(lunch.groupId);
            group = ChatTarget.getGroupMsgTarget(lunch.groupId);
            // Alice starts the note in the group chat: the note page reports it, the app sends it there.
            WeaverContext.setCurrentChatTarget(group);
            bed.send("addGroupNoteDataCallback", new JSONObject().put("noteId", "n1").put("targetId", gid)
                    .put("title", "Lunch order").put("cid", "1").put("uid", "a").put("total", "1")
                    .put("detail", new JSONArray().put(new JSONObject().put("cid", "1").put("uid", "a").put("index", "1")
                            .put("content", "rice"))));
            ChatTarget chat = group;
            // The note message is sent asynchronously, so this polls until exactly one message is
            // in the group.
            ImlibTestBed.await(() -> WeaverIMClient.getInstance().searchMessage(chat, null, 10, 1).blockingGet().size() == 1);
            // Bob's app sends the note with his entry added.
            JSONObject txt = new JSONObject().put("v", "Lunch order").put("id", "n1").put("gid", gid).put("total", 2)
                    .put("user", new JSONObject().put("c", "1").put("u", "a"))
                    .put("lc", new JSONArray()
                            .put(new JSONObject().put("c", "rice").put("i", "1").put("u", new JSONObject().put("c", "1").put("u", "a")))
                            .put(new JSONObject().put("c", "noodles").put("i", "2").put("u", new JSONObject().put("c", "1").put("u", "b"))));
            // Wraps the note in an IM message of type 24 from b of company 1. Its txt carries the
            // note id, the group id, a total of 2 and an lc list with one entry from a and one
            // from b.
            JSONObject msg = new JSONObject().put("type", "24").put("ver", "1").put("dev", "4").put("scid", "1").put("suid", "b")
                    .put("dt", new JSONArray().put(new JSONObject().put("txt", txt)));
            ImlibTestBed.Peer bob = im.peer("b");
            // Peer b sends request 10, carrying the message for the group with kind 1001. The test
            // expects code 0 back.
            assertEquals(0, bob.request(10, new JSONObject().put("message", new JSONObject().put("cli_msgid", "c1")
                    .put("kind", 1001).put("group_id", lunch.groupId).put("msg", msg.toString()))).getInt("code"));

            // Only the message from b holds both entries, so the two members come from it: a for
            // entry 1, then b for entry 2.
            JSONObject answer = bed.call("getGroupNoteMembers", new JSONObject().put("noteId", "n1").put("targetId", gid));
            assertEquals(answer.toString(), 0, answer.getInt("errCode"));
            JSONArray members = answer.getJSONArray("members");
            assertEquals(2, members.length());
            assertEquals("a", members.getJSONObject(0).getString("uid"));
            assertEquals("b", members.getJSONObject(1).getString("uid"));
            bob.close();
        } finally {
            // Clears the chat target set above so it does not outlive this test.
            WeaverContext.removeChatTarget(group);
            im.stop();
        }
    }
}
