/*
 * Shows the user's conversations, loaded from WeaverIMClient as an RxJava stream and kept whole in
 * allItems. showItems filters that copy by the selected side-menu group, sorts it and hands it to
 * ConversationListAdapter. A NoticeHandler, registered while the view exists, reloads the list on
 * incoming messages, top and do-not-disturb changes and group renames, and clears the counts when
 * everything is marked read. The hosting page plugs in listeners, switches the group filter,
 * scrolls between unread rows and marks all read. allItems is the source for filtering and unread
 * counting, while the adapter's data is what is on screen and what scrolling walks.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.ConversationListAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.app.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.imlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The message tab: the conversations from the IM server, newest first, reloaded when a message
 * arrives or a conversation's state changes. A side-menu group (refreshSessionSelect) narrows the
 * list to that group's conversations; "-99" shows them all again.
 */
public class ConversationListFragment extends BaseFragment {
    private static final String TAG = "ConversationListFragment";

    /** Told of every message that reaches the list. */
    public interface OnReceiveMessageListener {
        /**
         * Called for each received message, before the list is reloaded.
         */
        void onReceiveMessage(UIMessage message);
    }

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView notifyTipView;
    /**
     * Created with the fragment, so swipe and drag listeners can be set before the view exists.
     */
    private final ConversationListAdapter adapter = new ConversationListAdapter();
    /**
     * Holds the running load so onDestroyView can drop it with clear.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The unfiltered result of the last load; filtering, marking read and unread counting all use
     * it rather than the shown list.
     */
    private final List<ConversationItem> allItems = new ArrayList<>();
    /**
     * The load in flight, if any. A new load removes it from disposables, which also disposes it,
     * so an older result arriving late cannot overwrite a newer one.
     */
    private Disposable loadDisposable;

    private ConversationListBehaviorListener fragmentListener;
    private OnReceiveMessageListener onReceiveMessageListener;
    /**
     * null means no group filter.
     */
    private GetSessionMenuConfigData sessionGroup;
    /**
     * The last title passed in, kept so refreshSessionSelect can put the tab's name back when the
     * filter is lifted.
     */
    private String normalTitle;
    private boolean firstLoadTop = true;
    /**
     * Position in the shown list of the last unread row scrolled to; -1 makes the next search
     * start from the top.
     */
    private int lastUnreadPosition = -1;

    /**
     * Every callback except onMarkAllMsgRead fetches the whole list again instead of patching a
     * single row.
     */
    private final NoticeHandler noticeHandler = new NoticeHandler() {
        @Override
        public void onMessageReceived(UIMessage message, ChatTarget chatTarget) {
            if (onReceiveMessageListener != null) {
                onReceiveMessageListener.onReceiveMessage(message);
            }
            loadConversations();
        }

        @Override
        public void onMarkAllMsgRead() {
            clearAllUnReadCount();
        }

        @Override
        public void onSessionTopStatusChanged(ChatTarget chatTarget, int status) {
            loadConversations();
        }

        @Override
        public void onDisturbConfigChanged(ChatTarget chatTarget, boolean disturb) {
            loadConversations();
        }

        @Override
        public void onGroupNameChanged(long groupId, int chatType, String name) {
            loadConversations();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.et_conversation_list_fragment;
    }

    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.et_conversation_recycler);
        emptyView = view.findViewById(R.id.et_conversation_empty);
        notifyTipView = view.findViewById(R.id.et_conversation_notify_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ConversationItem item, int position) {
                openConversation(v, item);
            }
        });
        setNotificationView();
        // Registered here and unregistered in onDestroyView, so notices reach only a fragment that
        // has a live view.
        WeaverIMClient.registerNoticeHandler(noticeHandler);
        if (fragmentListener != null) {
            fragmentListener.onViewCreated(view);
        }
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, because notification permission can change in system settings
        // while the page is in the background.
        setNotificationView();
    }

    @Override
    public void onDestroyView() {
        WeaverIMClient.unregisterNoticeHandler(noticeHandler);
        // clear disposes every running load so that none of them touches the destroyed views, and
        // it leaves the set usable for the next onViewCreated.
        disposables.clear();
        super.onDestroyView();
    }

    /** Reloads the conversations from the IM server. */
    public void loadConversations() {
        if (loadDisposable != null) {
            disposables.remove(loadDisposable);
        }
        // The fetch runs on the io scheduler and the result is handled on the main thread, where
        // the views and the adapter are updated.
        loadDisposable = WeaverIMClient.getInstance().getConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    allItems.clear();
                    allItems.addAll(items);
                    showItems();
                    if (fragmentListener != null) {
                        fragmentListener.onRefresh();
                    }
                }, throwable -> LogUtils.e(TAG, "conversation list failed: " + throwable.getMessage()));
        disposables.add(loadDisposable);
    }

    private void showItems() {
        List<ConversationItem> shown = new ArrayList<>();
        for (ConversationItem item : allItems) {
            // contains decides group membership; with no group selected every item passes.
            if (sessionGroup == null || sessionGroup.contains(item)) {
                shown.add(item);
            }
        }
        // The order comes from ConversationItem's own compareTo.
        Collections.sort(shown);
        adapter.setData(shown);
        if (emptyView != null) {
            // The empty view follows the filtered list, so a group with no conversations shows it
            // even while allItems is not empty.
            emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openConversation(View view, ConversationItem item) {
        // The listener can take over the click by returning true, in which case no chat page is
        // opened.
        if (fragmentListener != null && fragmentListener.onConversationItemClick(view, item)) {
            return;
        }
        IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
        if (service != null && getActivity() != null && item.chatTarget != null) {
            service.startConversation(getActivity(), item.chatTarget);
        }
    }

    public List<ConversationItem> getConversationList() {
        // Returns the shown, filtered list, not allItems.
        return adapter.getData();
    }

    public void setFragmentListener(ConversationListBehaviorListener listener) {
        this.fragmentListener = listener;
        // A listener set after the view exists still gets onViewCreated once, the same call
        // onViewCreated makes for a listener set earlier.
        if (listener != null && getView() != null) {
            listener.onViewCreated(getView());
        }
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.onReceiveMessageListener = listener;
    }

    public void setOnItemSwipeListener(ConversationListAdapter.OnItemSwipeListener listener) {
        adapter.setOnItemSwipeListener(listener);
    }

    public void registerDragListener(OnUnreadBubbleDragListener listener) {
        adapter.setDragListener(listener);
    }

    /** Closes a row opened for its actions. */
    public void onCloseItem() {
        adapter.closeItem();
    }

    /** Shows the tip bar while the system blocks this app's notifications. */
    public void setNotificationView() {
        if (notifyTipView == null || getContext() == null) {
            return;
        }
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        notifyTipView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /** Scrolls to the next conversation with unread messages after the last one reached, wrapping. */
    public void scrollToNextUnreadItem() {
        List<ConversationItem> items = adapter.getData();
        int size = items.size();
        for (int i = 1; i <= size; i++) {
            // For example, with five shown rows and a last position of 3, positions 4, 0, 1, 2 and
            // 3 are checked in that order: the search wraps around and ends on the starting row
            // itself. Rows with disturb set are skipped even when they have unread messages.
            int position = (lastUnreadPosition + i) % size;
            ConversationItem item = items.get(position);
            if (item.unreadCount > 0 && !item.disturb) {
                lastUnreadPosition = position;
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
                return;
            }
        }
        // When no unread row is found, or the list is empty, the next call starts from the top
        // again.
        lastUnreadPosition = -1;
    }

    /** Narrows the list to the side menu's group; "-99" (or null) shows every conversation. */
    public void refreshSessionSelect(GetSessionMenuConfigData groupData) {
        // isAllGroup marks the all-conversations entry; that entry and null both remove the
        // filter.
        sessionGroup = groupData == null || groupData.isAllGroup() ? null : groupData;
        // Positions found under the old filter no longer match the new shown list.
        lastUnreadPosition = -1;
        showItems();
        // Reapplies the stored title, so the bar switches between the group's name and the tab's
        // name.
        setTopBarNormalTitle(normalTitle);
    }

    /** True while a side-menu group narrows the list (the bar then shows the group's name). */
    public boolean isInvokeList() {
        return sessionGroup != null;
    }

    /** Shows the tab's name in the bar, or the selected group's name while one narrows the list. */
    public void setTopBarNormalTitle(String title) {
        normalTitle = title;
        // getTopBar is only called while the fragment is attached; before that, the title is just
        // stored.
        TopBar topBar = getActivity() != null ? getTopBar() : null;
        if (topBar == null) {
            return;
        }
        // A group with an empty name falls back to the title, and a null title leaves the bar
        // unchanged.
        if (sessionGroup != null && !TextUtils.isEmpty(sessionGroup.getGroupName())) {
            topBar.setTitle(sessionGroup.getGroupName());
        } else if (title != null) {
            topBar.setTitle(title);
        }
    }

    /** System conversations keep their unread count when everything is marked read. */
    private static boolean canMarkRead(ConversationItem item) {
        // Items that have sysInfo, or that have calcUnreadCount false, are never cleared by
        // mark-all-read, and they are the items getCanNotMarkReadNumber counts.
        return item.sysInfo == null && item.calcUnreadCount;
    }

    /** Unread messages that marking all read leaves in place. */
    public int getCanNotMarkReadNumber() {
        int count = 0;
        for (ConversationItem item : allItems) {
            if (!canMarkRead(item)) {
                // Negative counts add nothing: two such items with counts 3 and -1 give 3.
                count += Math.max(item.unreadCount, 0);
            }
        }
        return count;
    }

    /** Marks every conversation read on the server, then clears the counts shown. */
    public void onMarkAllRead() {
        for (final ConversationItem item : allItems) {
            // Skips rows that have nothing unread, must keep their count, or lack the target or
            // the message id the request needs.
            if (item.unreadCount <= 0 || !canMarkRead(item) || item.chatTarget == null || TextUtils.isEmpty(item.msgId)) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            // Each request sends only the item's msgId, and one request goes out per conversation.
            ids.add(item.msgId);
            WeaverIMClient.getInstance().markMessageReadByIds(item.chatTarget, ids, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // A failure is only logged; the counts are cleared below either way.
                    LogUtils.e(TAG, "mark read failed: " + item.id);
                }
            }, false);
        }
        // Runs at once, without waiting for any of the requests to finish.
        clearAllUnReadCount();
    }

    /** Clears the unread counts shown (the server already marked them read). */
    public void clearAllUnReadCount() {
        for (ConversationItem item : allItems) {
            if (canMarkRead(item)) {
                // Only allItems is changed; showItems then rebuilds the shown list from it, so
                // rows hidden by the filter are cleared too.
                item.unreadCount = 0;
                item.showUnreadPoint = false;
            }
        }
        showItems();
    }

    public boolean getFirstLoadTop() {
        return firstLoadTop;
    }

    public void setFirstLoadTop(boolean firstLoadTop) {
        this.firstLoadTop = firstLoadTop;
    }
}
