/*
 * Hooks into the chat list fragment: when its view is created, it puts a horizontal row just
 * before the list and fills it with the top conversations from MessageManager, first the cached
 * ones and then fresh ones. topInfo and topItems hold the last loaded state. showTopConversation
 * replaces both, onTopConversationChanged edits only the item list, and renderTopRow rebuilds the
 * row from that list. Load errors are ignored, so a failed load keeps the row as it was.
 */
package com.zalmevel.app.businesskit.module.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.app.imlib.domain.ConversationItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The message tab's behaviour on the home screen: the row of top conversations (server-configured
 * entries) laid over the chat list, kept in step with the server and the user's settings, and
 * the clicks on entries that open a configured page instead of a chat.
 */
public class MessageCenterListener implements ConversationListBehaviorListener {

    private final MainActivity activity;
    private final ConversationListFragment fragment;
    /**
     * Every load subscription is added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept apart from topInfo, so a settings change can edit the shown entries while topInfo still
     * decides where clicks go.
     */
    private final List<ConversationItem> topItems = new ArrayList<>();
    private TopConversationInfo topInfo;
    private LinearLayout topRow;

    public MessageCenterListener(MainActivity activity, ConversationListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** Shows the cached top conversations at once, then the server's. */
    public void setupTopConversation() {
        // The error handler does nothing, so the row keeps whatever it showed before.
        disposables.add(MessageManager.getInstance().getTopConversationWithCache(false)
                .subscribe(this::showTopConversation, throwable -> {
                }));
    }

    /** Reloads the top conversations from the server. */
    public void getTopConversationList() {
        disposables.add(MessageManager.getInstance().getTopConversation(false)
                .subscribe(this::showTopConversation, throwable -> {
                }));
    }

    /** The user showed or hid one top conversation in the settings. */
    public void onTopConversationChanged(ConversationItem item, boolean enabled) {
        if (item == null) {
            return;
        }
        // Removing the item first avoids a duplicate entry. An enabled item moves to the end of
        // the row, and a disabled one just disappears.
        removeTopItem(item.id);
        if (enabled) {
            topItems.add(item);
        }
        renderTopRow();
    }

    public void onResume() {
        getTopConversationList();
    }

    @Override
    public void onViewCreated(View view) {
        View list = view.findViewById(R.id.et_conversation_recycler);
        // Without the list or a ViewGroup parent, no row is added. topRow then stays null, and
        // renderTopRow does nothing.
        if (list == null || !(list.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) list.getParent();
        HorizontalScrollView scroll = new HorizontalScrollView(view.getContext());
        topRow = new LinearLayout(view.getContext());
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(topRow);
        // Inserting at the list's index places the scroll row just before the list among the
        // parent's children, and the list moves one place later.
        parent.addView(scroll, parent.indexOfChild(list), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Data loaded before the view existed is shown now.
        renderTopRow();
    }

    @Override
    public boolean onConversationItemClick(View view, ConversationItem item) {
        // a chat of a configured top entry opens the entry's page
        if (item != null && MessageManager.getInstance().isCustomizedItem(topInfo, item.groupId)) {
            MessageManager.getInstance().jumpWithCustomizedItem(activity, topInfo, item.groupId);
            return true;
        }
        return false;
    }

    @Override
    public void onTopChanged(ConversationItem item) {
        // the pinned order changed: the list is loaded again in the new order
        fragment.loadConversations();
    }

    @Override
    public void onRefresh() {
        // Loads only while nothing has been loaded yet; once topInfo is set, onResume does the
        // reloading.
        if (topInfo == null) {
            getTopConversationList();
        }
    }

    private void showTopConversation(TopConversationInfo info) {
        topInfo = info;
        topItems.clear();
        if (info != null && info.itemList != null) {
            topItems.addAll(info.itemList);
        }
        renderTopRow();
    }

    private void removeTopItem(String id) {
        // Walks from the end so that removing an entry does not skip the next one. Every entry
        // with that id is removed, and entries with a null id never match.
        for (int i = topItems.size() - 1; i >= 0; i--) {
            if (topItems.get(i).id != null && topItems.get(i).id.equals(id)) {
                topItems.remove(i);
            }
        }
    }

    private void renderTopRow() {
        if (topRow == null) {
            return;
        }
        // The row is rebuilt from scratch each time, and its scroll parent is hidden while the
        // list is empty.
        topRow.removeAllViews();
        for (final ConversationItem item : topItems) {
            TextView entry = new TextView(topRow.getContext());
            entry.setPadding(24, 16, 24, 16);
            // For example, a title "Sales" with 3 unread shows "Sales (3)". With no unread
            // messages, only the title is shown.
            entry.setText(item.unreadCount > 0 ? item.title + " (" + item.unreadCount + ")" : item.title);
            entry.setOnClickListener(v -> openTopItem(item));
            topRow.addView(entry);
        }
        ((View) topRow.getParent()).setVisibility(topItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openTopItem(ConversationItem item) {
        // A configured entry opens its page. Any other entry opens its chat when a chat target is
        // known, and otherwise the tap does nothing.
        if (MessageManager.getInstance().isCustomizedItem(topInfo, item.groupId)) {
            MessageManager.getInstance().jumpWithCustomizedItem(activity, topInfo, item.groupId);
        } else if (item.chatTarget != null) {
            WeaverIM.startConversation(activity, item.chatTarget);
        }
    }
}
