/*
 * Checks the @-mention flow in a group chat under Robolectric. Setup logs in, starts the IM kit,
 * names user c and creates group "Team" with b and c. mentionBobAndSend opens that group's chat,
 * inserts "@" to raise the member picker, picks b, finishes the text and sends it, then returns
 * the message read back from history. The two tests differ only in b's display name and check that
 * the stored text carries b's id in a ":@b;" token, with one mention entry holding b's id and
 * name.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Mentions in a group chat: Alice types "@" in the chat of group "Team", picks Bob in the member
 * picker that opens, and sends; the IM stand-in keeps a text that mentions Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMentionTest {
    private ImlibTestBed bed;
    /**
     * Made in setUp; its groupId is the target each chat here opens.
     */
    private GroupInfo group;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        // Only c is named here; b's name is "Bob" unless a test sets it.
        bed.im.setUserName("1", "c", "Carol");
        bed.loginA();
        WeaverIM.init(RuntimeEnvironment.getApplication());
        ImlibTestBed.registerImUserInfo();
        group = ImlibTestBed.createGroup("Team", Arrays.asList(new User("1", "b"), new User("1", "c")));
    }

    @After
    public void tearDown() {
        // Resets the user-info provider to null before stopping the bed, so this class's provider
        // does not carry into later tests.
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
    }

    @Test
    public void typedAtPicksBobAndTheSentTextMentionsHim() {
        UIMessage sent = mentionBobAndSend("Bob");
        // The shown "@Bob " is stored as ":@b; ", built from b's id, so the display name does not
        // appear in the text.
        assertEquals("hi :@b; lunch?", sent.content);
        // The mention list sits in the text of the first data entry of the message body; exactly
        // one entry, for b, must be there.
        List<Aus> mentioned = sent.message.getMsgO().getDt().get(0).getTxt().getAus();
        assertEquals(1, mentioned.size());
        assertEquals("b", mentioned.get(0).getId());
        assertEquals("Bob", mentioned.get(0).getNm());
    }

    @Test
    public void aNameEndingInParenthesesIsSentAsAMention() {
        // The name ending in "(Dev)" is set after setup; the stored text must match the plain-name
        // case, so the brackets do not alter the token.
        bed.im.setUserName("1", "b", "Bob(Dev)");
        assertEquals("hi :@b; lunch?", mentionBobAndSend("Bob(Dev)").content);
    }

    /** Types "hi @", picks Bob (shown as bobName) in the picker, adds "lunch?" and sends. */
    private UIMessage mentionBobAndSend(String bobName) {
        ChatTarget team = ChatTarget.getGroupMsgTarget(group.groupId);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppLandModeManager.getInstance().startConversation(from, team);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("the chat is started", intent);
        FragmentActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = chat.findViewById(R.id.et_message_input);
        input.setText("hi ");
        input.setSelection(3);
        // Inserting at the cursor on the editable, instead of calling setText, acts like typing;
        // the picker is expected to open in response.
        input.getText().insert(3, "@");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull("typing @ opens the member picker", picker);
        RecyclerView list = picker.findViewById(R.id.et_recycler_view);
        BaseQuickAdapter<GroupMember, ?> adapter = (BaseQuickAdapter<GroupMember, ?>) list.getAdapter();
        // Members load asynchronously, so the test waits until b is in the adapter before taking
        // its position.
        ImlibTestBed.await(() -> indexOf(adapter, "b") >= 0);
        int bob = indexOf(adapter, "b");
        // Calls the item-child click listener directly with b's position instead of tapping a
        // laid-out row; the confirm button then applies the choice.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, list, bob);
        picker.findViewById(R.id.et_ivConfirmSelected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming completes the "@" to b's display name followed by one space.
        assertEquals("hi @" + bobName + " ", input.getText().toString());

        input.getText().append("lunch?");
        chat.findViewById(R.id.et_btn_send).performClick();
        // Waits until the group's history holds one message, then reads it again to return it.
        ImlibTestBed.await(() -> WeaverIMClient.getInstance().searchMessage(team, null, 20, 1).blockingGet().size() == 1);
        return WeaverIMClient.getInstance().searchMessage(team, null, 20, 1).blockingGet().get(0);
    }

    /**
     * Linear search for the position whose member uid equals uid; returns -1 when absent, which
     * keeps the await above polling.
     */
    private static int indexOf(BaseQuickAdapter<GroupMember, ?> adapter, String uid) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (uid.equals(adapter.getData().get(i).getUid())) {
                return i;
            }
        }
        return -1;
    }
}
