/*
 * Opens the share picker's selected page through its static launcher, with a listener that
 * supplies three preselected group chats and collects the set the page reports as unselected. The
 * recorded intent is replayed into the real activity. The fragment's list is checked for titles
 * and ticks, rows are toggled by clicks, and the top bar's right text confirms. On confirm, only
 * the row left unchecked may reach the listener, and the activity finishes.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The share picker's "selected" page: unchecked chats go back to the picker on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectedTest {

    /**
     * Wraps a group chat item and marks it selected, so every row starts ticked on the page.
     */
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
        // Filled from the page's callback; the contains check below looks for the same wrapper
        // object taken from picked.
        final Set<ConversationItemWithSelected> removed = new HashSet<>();
        // The page reads its rows through getSelectedItems and reports the unchecked ones through
        // removeConversationItemWithSelectedSet.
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
        // The launcher only starts an intent; Robolectric records it, and the test builds the
        // activity from it.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        ActivityController<ShareSelectedActivity> controller = Robolectric.buildActivity(ShareSelectedActivity.class, started).setup();
        ShareSelectedActivity activity = controller.get();
        ShareSelectedFragment fragment = (ShareSelectedFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The list is the second child of the fragment root's first child, so a layout change
        // there breaks these casts.
        ListView list = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) fragment.getView()).getChildAt(0)).getChildAt(1);
        assertEquals(3, list.getCount());
        // Rows are backed by the chat titles, so position 1 holds the second picked chat.
        assertEquals("Travel", list.getItemAtPosition(1));
        assertTrue(list.isItemChecked(1));

        // uncheck two, then check one of them again
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        // The second click on row 2 ticks it again, leaving Travel as the only unchecked row.
        list.performItemClick(null, 2, 2);
        assertFalse(list.isItemChecked(1));
        assertTrue(list.isItemChecked(2));

        // Confirming hands back the one unchecked wrapper, and the page finishes.
        fragment.getTopBar().getRightText1().performClick();
        assertEquals(1, removed.size());
        assertTrue(removed.contains(picked.get(1)));
        assertTrue(activity.isFinishing());
    }
}
