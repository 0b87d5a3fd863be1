/*
 * Builds its whole screen in code: a 我的群组 row, the recent-conversation list, a message box and a
 * confirm button. Arguments are read once in onCreate, and the list loads when the view is made,
 * pre-checking any conversation whose id was passed in. Row taps and the group picker's callbacks
 * all edit one ordered selection set, and showSelection copies that set onto the row flags after
 * every change. confirm reads the set and the typed text and either packs them into a result
 * bundle or hands them to forward, which starts one send per message per target.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks chats: the recent conversations (SelectConversationAdapter rows, tapped to pick) and,
 * through 我的群组 (SelectExistGroupFragment), any of the user's groups.
 * OPERATE_TYPE_ONLY_SELECT_CONVERSATION answers the picked conversation ids (EXTRA_SELECTED_GROUP),
 * the users passed in (EXTRA_SELECTED_USER), the typed message (EXTRA_SELECTED_MESSAGE) and the
 * mentions (EXTRA_SELECTED_AT_TARGET) as activity result or pane result. Any other operate type sends the forwarded messages (and the typed message) to
 * every picked chat, then closes when isFinish.
 */
public class MessageForwardContainerFragment extends PBaseFragment implements ForwardBaseListFragment.SelectConversationListener {

    /**
     * Not compared anywhere here: confirm forwards for every operate type except the only-select
     * one, null included.
     */
    public static final String OPERATE_TYPE_FORWARD = "OPERATE_TYPE_FORWARD";
    public static final String OPERATE_TYPE_ONLY_SELECT_CONVERSATION = "OPERATE_TYPE_ONLY_SELECT_CONVERSATION";

    /**
     * Argument keys read back in onCreate; each newInstance variant fills only some of them, so
     * the rest stay null (or true for isFinish).
     */
    public static final String EXTRA_OPERATE_TYPE = "EXTRA_OPERATE_TYPE";
    public static final String EXTRA_FORWARD_PARAM = "EXTRA_FORWARD_PARAM";
    public static final String EXTRA_MSG_OBJECT = "EXTRA_MSG_OBJECT";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_IS_FINISH = "EXTRA_IS_FINISH";
    public static final String EXTRA_USER_LIST = "EXTRA_USER_LIST";
    public static final String EXTRA_FILTER_USER_LIST = "EXTRA_FILTER_USER_LIST";
    public static final String EXTRA_CONVERSATION_LIST = "EXTRA_CONVERSATION_LIST";

    /**
     * Result keys of the only-select mode, filled in confirm.
     */
    public static final String EXTRA_SELECTED_USER = "EXTRA_SELECTED_USER";
    public static final String EXTRA_SELECTED_GROUP = "EXTRA_SELECTED_GROUP";
    public static final String EXTRA_SELECTED_MESSAGE = "EXTRA_SELECTED_MESSAGE";
    public static final String EXTRA_SELECTED_AT_TARGET = "EXTRA_SELECTED_AT_TARGET";

    /** Answer of the only-select mode, with the mentions. */
    public interface SelectInfoCallback {
        /**
         * Argument order differs from the result bundle: users, conversation ids, mentions, then
         * the typed text.
         */
        void onSelectCallback(ArrayList<User> users, ArrayList<String> conversations, ArrayList atTargets, String message);
    }

    /**
     * Rows shown by the adapter, after the filter; the adapter is built over this same list, so it
     * is refilled in place rather than replaced.
     */
    private final List<ConversationItemWithSelected> items = new ArrayList<>();
    /** The picked chats, from the recent list and from 我的群组, in the order picked. */
    private final Set<ConversationItemWithSelected> selected = new LinkedHashSet<>();
    /**
     * Holds the conversation load so onDestroy can cancel it before its callback touches items or
     * the adapter.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String operateType;
    private ForwardMsgParam forwardParam;
    private MsgObject msgObject;
    private String action;
    /**
     * Defaults to true, also when a newInstance variant without this flag was used, so forward
     * mode closes the page unless told otherwise.
     */
    private boolean isFinish = true;
    private ArrayList<User> userList;
    private ArrayList<User> filterUserList;
    /**
     * Conversation ids to pre-check when the list loads; ids that match no loaded, unfiltered row
     * are ignored.
     */
    private ArrayList<String> conversationList;
    private SelectConversationAdapter adapter;
    private EditText etMessage;

    /**
     * Forward variant that closes the page after sending.
     */
    public static MessageForwardContainerFragment newInstance(String operateType, ForwardMsgParam param) {
        return newInstance(operateType, param, true);
    }

    public static MessageForwardContainerFragment newInstance(String operateType, ForwardMsgParam param, boolean isFinish) {
        Bundle args = new Bundle();
        args.putString(EXTRA_OPERATE_TYPE, operateType);
        args.putParcelable(EXTRA_FORWARD_PARAM, param);
        args.putBoolean(EXTRA_IS_FINISH, isFinish);
        return create(args);
    }

    /**
     * Sends a single message object; action, when not empty, becomes the confirm button text.
     */
    public static MessageForwardContainerFragment newInstance(String operateType, MsgObject msgObject, String action) {
        Bundle args = new Bundle();
        args.putString(EXTRA_OPERATE_TYPE, operateType);
        args.putParcelable(EXTRA_MSG_OBJECT, msgObject);
        args.putString(EXTRA_ACTION, action);
        return create(args);
    }

    /**
     * userList is passed back untouched in the only-select result, filterUserList hides rows and
     * conversationList pre-checks rows.
     */
    public static MessageForwardContainerFragment newInstance(String operateType, ArrayList<User> userList, ArrayList<User> filterUserList,
                                                              ArrayList<String> conversationList, MsgObject msgObject) {
        Bundle args = new Bundle();
        args.putString(EXTRA_OPERATE_TYPE, operateType);
        args.putParcelableArrayList(EXTRA_USER_LIST, userList);
        args.putParcelableArrayList(EXTRA_FILTER_USER_LIST, filterUserList);
        args.putStringArrayList(EXTRA_CONVERSATION_LIST, conversationList);
        args.putParcelable(EXTRA_MSG_OBJECT, msgObject);
        return create(args);
    }

    private static MessageForwardContainerFragment create(Bundle args) {
        MessageForwardContainerFragment fragment = new MessageForwardContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default: forward mode with nothing to forward,
        // closing on confirm.
        if (args != null) {
            operateType = args.getString(EXTRA_OPERATE_TYPE);
            forwardParam = args.getParcelable(EXTRA_FORWARD_PARAM);
            msgObject = args.getParcelable(EXTRA_MSG_OBJECT);
            action = args.getString(EXTRA_ACTION);
            isFinish = args.getBoolean(EXTRA_IS_FINISH, true);
            userList = args.getParcelableArrayList(EXTRA_USER_LIST);
            filterUserList = args.getParcelableArrayList(EXTRA_FILTER_USER_LIST);
            conversationList = args.getStringArrayList(EXTRA_CONVERSATION_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView myGroups = new TextView(inflater.getContext());
        myGroups.setText(LanguageUtil.getTextFromId("57048", "我的群组"));
        // 16dp in pixels, truncated: at density 2.0 this is 32px, at 1.5 it is 24px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        myGroups.setPadding(pad, pad, pad, pad);
        myGroups.setOnClickListener(v -> openMyGroups());
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter shares items with this fragment, so changes to that list show after
        // notifyDataSetChanged.
        adapter = new SelectConversationAdapter(items);
        adapter.setSelectType("SELECT_TYPE_MULTIPLE_CHOICE");
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // Only taps on the row root toggle; taps on other child views of a row are ignored.
            if (view.getId() == R.id.ll_root) {
                toggle(items.get(position));
            }
        });
        listView.setAdapter(adapter);
        etMessage = new EditText(inflater.getContext());
        Button btnConfirm = new Button(inflater.getContext());
        if (TextUtils.isEmpty(action)) {
            btnConfirm.setText(android.R.string.ok);
        } else {
            btnConfirm.setText(action);
        }
        btnConfirm.setOnClickListener(v -> confirm());
        root.addView(myGroups);
        // Zero height with weight 1 lets the list take all the space left after the header row,
        // the text box and the button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(etMessage);
        root.addView(btnConfirm);
        // Started after the adapter exists, so showSelection in the callback can refresh it.
        loadConversations();
        return root;
    }

    private void loadConversations() {
        // The list arrives on the main thread, where items and the adapter may be changed; on
        // failure items keep what they held and only the flags are refreshed.
        disposables.add(MessageManager.getInstance().getConversationItemWithSelected()
                .compose(RxThreadUtils.singleToMain())
                .subscribe(list -> {
                    // items is cleared but selected is not, so chats picked earlier, such as
                    // groups from 我的群组, stay picked across a reload.
                    items.clear();
                    for (ConversationItemWithSelected item : list) {
                        ChatTarget target = item.getConversationItem().chatTarget;
                        if (!isFiltered(target)) {
                            items.add(item);
                            // Pre-check by id: with conversationList [g1] and loaded rows g1 and
                            // g2, only g1 starts selected.
                            if (conversationList != null && conversationList.contains(target.getId())) {
                                selected.add(item);
                            }
                        }
                    }
                    showSelection();
                }, throwable -> showSelection()));
    }

    private void toggle(ConversationItemWithSelected item) {
        // remove returns false when the item was not picked, so one call both unpicks a picked row
        // and picks an unpicked one; a new pick goes to the end of the ordered set.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        showSelection();
    }

    /** Opens 我的群组 with the chats picked so far; the groups picked there join the selection. */
    private void openMyGroups() {
        // The picked chats are passed as a copy, so the group page cannot change this set
        // directly; its changes come back through the two listener methods below.
        SelectExistGroupFragment groups = new SelectExistGroupFragment(null);
        Bundle args = new Bundle();
        args.putParcelableArrayList(ForwardBaseListFragment.ARG_SELECTED, new ArrayList<>(selected));
        groups.setArguments(args);
        groups.setSelectConversationListener(this);
        AppFragmentInterfaceManager.getInstance().startFragment(requireActivity(), groups);
    }

    @Override
    public void addConversationItemWithSelectedSet(Set<ConversationItemWithSelected> set) {
        // Set semantics drop chats already picked; new ones follow the existing ones in the order
        // of the incoming set.
        selected.addAll(set);
        showSelection();
    }

    @Override
    public void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> set) {
        // This also unpicks recent rows holding the same chats, since membership goes by
        // ConversationItemWithSelected equality.
        selected.removeAll(set);
        showSelection();
    }

    /** A single chat with a user of the filter list is not offered. */
    private boolean isFiltered(ChatTarget target) {
        // No filter list means every loaded row is shown.
        if (filterUserList == null) {
            return false;
        }
        for (User user : filterUserList) {
            // Both uid and cid must match: a filter user with uid u1 and cid c1 does not hide a
            // target with uid u1 and cid c2. TextUtils.equals also counts two nulls as equal.
            if (user != null && TextUtils.equals(user.getUid(), target.getUid())
                    && TextUtils.equals(user.getCid(), target.getCid())) {
                return true;
            }
        }
        return false;
    }

    /** The recent rows show whether they are picked. */
    private void showSelection() {
        // The row flags follow the set, not the other way round; chats picked only through 我的群组
        // that are not in items have no row to flag.
        for (ConversationItemWithSelected item : items) {
            item.setSelected(selected.contains(item));
        }
        // Null until onCreateView runs, and the listener callbacks may arrive before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private List<ChatTarget> selectedTargets() {
        // Order follows the LinkedHashSet, that is the order chats were picked, which is also the
        // send order and the order of ids in the result.
        List<ChatTarget> targets = new ArrayList<>();
        for (ConversationItemWithSelected item : selected) {
            targets.add(item.getConversationItem().chatTarget);
        }
        return targets;
    }

    private void confirm() {
        List<ChatTarget> targets = selectedTargets();
        String message = etMessage.getText().toString();
        // Only-select mode answers even when nothing is picked, with an empty id list.
        if (OPERATE_TYPE_ONLY_SELECT_CONVERSATION.equals(operateType)) {
            ArrayList<String> ids = new ArrayList<>();
            for (ChatTarget target : targets) {
                ids.add(target.getId());
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EXTRA_SELECTED_USER, userList == null ? new ArrayList<>() : userList);
            bundle.putStringArrayList(EXTRA_SELECTED_GROUP, ids);
            bundle.putString(EXTRA_SELECTED_MESSAGE, message);
            // The mentions are always an empty list here.
            bundle.putParcelableArrayList(EXTRA_SELECTED_AT_TARGET, new ArrayList<>());
            // In activity mode the result goes to the host activity; if that is null, no result is
            // set but the page still closes.
            if (mIsActivityMode) {
                if (mActivity != null) {
                    mActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
                }
            } else {
                AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
            }
            finish();
            return;
        }
        // Forward mode with no target does nothing and leaves the page open.
        if (targets.isEmpty()) {
            return;
        }
        forward(targets, message);
        // With isFinish false the page stays open with the same selection, so confirming again
        // sends everything again.
        if (isFinish) {
            finish();
        }
    }

    /**
     * Sends the forwarded messages, then the typed message, to every target. The sends are not tied
     * to this page, so closing it right after does not cancel them.
     */
    private void forward(List<ChatTarget> targets, String message) {
        WeaverIMClient client = WeaverIMClient.getInstance();
        List<MsgObject> objects = new ArrayList<>();
        // forwardParam may carry both messages for forwardMsg and ready message objects; the
        // objects go first, before msgObject and the typed text.
        if (forwardParam != null) {
            if (forwardParam.messageList != null && !forwardParam.messageList.isEmpty()) {
                // forwardType 0 is a merged forward (one chat record), 1 forwards the messages one by one.
                client.forwardMsg(targets, forwardParam.sourceTarget, forwardParam.messageList, forwardParam.forwardType == 0 ? 1 : 0)
                        .compose(RxThreadUtils.singleToMain())
                        .subscribe(results -> {
                        }, throwable -> {
                        });
            }
            if (forwardParam.msgObjectList != null) {
                objects.addAll(forwardParam.msgObjectList);
            }
        }
        if (msgObject != null) {
            objects.add(msgObject);
        }
        // Blank text is skipped, but non-blank text is sent untrimmed, leading and trailing spaces
        // included.
        if (!TextUtils.isEmpty(message.trim())) {
            objects.add(MsgObject.getTextObject(message));
        }
        // Every target gets every object in list order: 2 targets and 3 objects make 6 separate
        // sends, each with its own subscription.
        for (ChatTarget target : targets) {
            for (MsgObject object : objects) {
                // Result and error are both dropped; the empty error consumer keeps RxJava from
                // passing a failure on to its global error handler.
                client.sendMessage(target, object)
                        .compose(RxThreadUtils.observableToMain())
                        .subscribe(uiMessage -> {
                        }, throwable -> {
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the conversation load; the send subscriptions were never added here.
        disposables.dispose();
    }
}
