package com.zalmevel.app.businesskit.module.message.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.MessageOperationUtils;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The share picker's "selected" page: unchecked chats go back to the picker on confirm. The forward
 * picker: a recent chat and one of the user's groups are picked and the message goes to both.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectedTest {

    private static ConversationItemWithSelected chat(String id, long groupId, String title) {
        ConversationItem item = new ConversationItem();
        item.id = id;
        item.title = title;
        item.chatTarget = ChatTarget.getGroupMsgTarget(groupId);
        ConversationItemWithSelected selected = new ConversationItemWithSelected();
        selected.setConversationItem(item);
        selected.setSelected(true);
        return selected;
    }

    @Test
    public void uncheckedChatsAreRemovedFromThePickersSelection() {
        final List<ConversationItemWithSelected> picked = new ArrayList<>();
        picked.add(chat("g1", 1, "Budget"));
        picked.add(chat("g2", 2, "Travel"));
        picked.add(chat("g3", 3, "Lunch"));
        final Set<ConversationItemWithSelected> removed = new HashSet<>();
        ShareSelectedFragment.SelectTopicGroupListener picker = new ShareSelectedFragment.SelectTopicGroupListener() {
            @Override
            public List<ConversationItemWithSelected> getSelectedItems() {
                return picked;
            }

            @Override
            public void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> un_selected_sets) {
                removed.addAll(un_selected_sets);
            }
        };

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSelectedActivity.launchActivity(launcher, picker);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        ActivityController<ShareSelectedActivity> controller = Robolectric.buildActivity(ShareSelectedActivity.class, started).setup();
        ShareSelectedActivity activity = controller.get();
        ShareSelectedFragment fragment = (ShareSelectedFragment) activity.getSupportFragmentManager().getFragments().get(0);

        ListView list = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) fragment.getView()).getChildAt(0)).getChildAt(1);
        assertEquals(3, list.getCount());
        assertEquals("Travel", list.getItemAtPosition(1));
        assertTrue(list.isItemChecked(1));

        // uncheck two, then check one of them again
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 2, 2);
        assertFalse(list.isItemChecked(1));
        assertTrue(list.isItemChecked(2));

        fragment.getTopBar().getRightText1().performClick();
        assertEquals(1, removed.size());
        assertTrue(removed.contains(picked.get(1)));
        assertTrue(activity.isFinishing());
    }

    /**
     * Alice forwards her message to Bob as the chat's 转发 menu does: she ticks the recent chat with
     * Bob, picks the group Team in 我的群组, confirms, and the IM server holds the message in both.
     */
    @Test
    public void forwardGoesToAPickedRecentChatAndAPickedGroup() throws Exception {
        ImlibTestBed bed = new ImlibTestBed();
        try {
            bed.loginA();
            WeaverIM.init(RuntimeEnvironment.getApplication());
            ImlibTestBed.registerImUserInfo();
            ChatTarget bob = ChatTarget.getSingleMsgTarget("1", "b");
            ImlibTestBed.send(bob, "minutes");
            GroupInfo team = ImlibTestBed.createGroup("Team", Collections.singletonList(new User("1", "b")));
            UIMessage sent = WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet().get(0);

            FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AppLandModeManager.getInstance().startSelectConversation(chat,
                    new ForwardMsgParam(1, MessageOperationUtils.conversationNewObject(sent), bob));
            MessageForwardActivity picker = Robolectric.buildActivity(MessageForwardActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            MessageForwardContainerFragment page = (MessageForwardContainerFragment) picker.getSupportFragmentManager().getFragments().get(0);
            RecyclerView recent = find(page.getView(), RecyclerView.class);
            SelectConversationAdapter rows = (SelectConversationAdapter) recent.getAdapter();
            ImlibTestBed.await(() -> rows.getData().stream().anyMatch(i -> bob.equals(i.getConversationItem().chatTarget)));
            layout(recent);
            for (int i = 0; i < recent.getChildCount(); i++) {
                if (bob.equals(rows.getData().get(recent.getChildAdapterPosition(recent.getChildAt(i))).getConversationItem().chatTarget)) {
                    recent.getChildAt(i).findViewById(R.id.ll_root).performClick();
                    layout(recent);
                    assertTrue(((CustomCheckBox) recent.getChildAt(i).findViewById(R.id.cb_select)).isChecked());
                }
            }

            ArrayList<View> myGroups = new ArrayList<>();
            page.getView().findViewsWithText(myGroups, "我的群组", View.FIND_VIEWS_WITH_TEXT);
            myGroups.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SelectExistGroupFragment groupsPage = (SelectExistGroupFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
            RecyclerView groups = find(groupsPage.getView(), RecyclerView.class);
            ImlibTestBed.await(() -> groups.getAdapter().getItemCount() == 1);
            layout(groups);
            groups.getChildAt(0).findViewById(R.id.ll_root).performClick();
            ImlibTestBed.await(() -> groupsPage.displayList.get(0).isSelected());
            groupsPage.tvConfirm2.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the group page closed", groupsPage.isAdded());

            find(page.getView(), Button.class).performClick();
            assertTrue(picker.isFinishing());
            ChatTarget teamChat = ChatTarget.getGroupMsgTarget(team.groupId);
            ImlibTestBed.await(() -> WeaverIMClient.getInstance().searchMessage(bob, null, 20, 1).blockingGet().size() == 2
                    && WeaverIMClient.getInstance().searchMessage(teamChat, null, 20, 1).blockingGet().stream()
                    .anyMatch(m -> "minutes".equals(m.content)));
        } finally {
            bed.stop();
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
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
}
