/*
 * Lists the distinct people who replied in one conversation. onViewCreated turns the conversation
 * id argument into a ChatTarget with toTarget and fetches one page of up to PAGE_SIZE messages
 * with searchMessage, passing no search parameter. It reduces them with lastReplyOfEachUser before
 * moving to the main thread, then shows them. After that, loadNames asks the user-info provider
 * for full sender records and swaps them into the same rows. Both subscriptions are added to
 * compositeDisposable.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The users who replied in a conversation ("g_" + group id, or "cid_uid" of a single chat): each
 * sender of its latest messages once, the most recent first, with the time of their last reply.
 */
public class ReplyUserListFragment extends BaseFragment {

    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    /**
     * Only one page is read, so a sender whose last reply is older than the newest 100 messages
     * does not appear.
     */
    private static final int PAGE_SIZE = 100;

    private TextView mEmptyView;
    private final BaseQuickAdapter<UIMessage, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<UIMessage, BaseViewHolder>(R.layout.et_item_name_line, new ArrayList<UIMessage>()) {
                @Override
                protected void convert(BaseViewHolder helper, UIMessage item) {
                    String name = item.sender.getName();
                    // Falls back to the uid when the sender has no name, which covers rows whose
                    // name has not been loaded yet.
                    helper.setText(R.id.et_item_title, TextUtils.isEmpty(name) ? item.sender.getUid() : name);
                    helper.setText(R.id.et_item_subtitle, Utils.getDateDisplay(item.time));
                }
            };

    public static ReplyUserListFragment newInstance(String conversationId) {
        ReplyUserListFragment fragment = new ReplyUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONVERSATION_ID, conversationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_message_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.et_list_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mEmptyView = view.findViewById(R.id.et_list_empty);
        mEmptyView.setText(LanguageUtil.getTextFromId("51598", "暂无数据"));
        // Missing arguments or an unparseable id give a null target; the page then shows only the
        // empty text and sends no request.
        ChatTarget target = toTarget(getArguments() == null ? null : getArguments().getString(CONVERSATION_ID));
        if (target == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        compositeDisposable.add(WeaverIMClient.getInstance().searchMessage(target, null, PAGE_SIZE, 1)
                .map(ReplyUserListFragment::lastReplyOfEachUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    // The users list goes to the adapter as its data, so loadNames later edits
                    // these same row objects, and a redraw is enough to show the names.
                    mAdapter.setNewData(users);
                    mEmptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    loadNames(users);
                }, throwable -> AppToast.toastShort(throwable.getMessage())));
    }

    /**
     * The senders' details through the program's user lookup; each row shows its sender's name once it arrives.
     */
    private void loadNames(List<UIMessage> users) {
        List<UserInfo> senders = new ArrayList<>();
        for (UIMessage message : users) {
            senders.add(message.sender);
        }
        compositeDisposable.add(WeaverIMClient.getUserInfoProvider().getUserInfo(senders)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(infos -> {
                    for (UIMessage message : users) {
                        // The match uses UserInfo.equals between the returned record and the
                        // message's sender.
                        int found = infos.indexOf(message.sender);
                        // A returned record without a name is ignored, so the row keeps its
                        // current sender and the uid fallback.
                        if (found >= 0 && !TextUtils.isEmpty(infos.get(found).getName())) {
                            message.sender = infos.get(found);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    /**
     * messages newest first: the first message of each sender, the login user left out.
     */
    static List<UIMessage> lastReplyOfEachUser(List<UIMessage> messages) {
        // A LinkedHashMap keeps first-insertion order, so for newest-first input the result is
        // also newest first, and each entry holds that sender's latest message. For example, [A at
        // t3, B at t2, A at t1] gives [A at t3, B at t2].
        Map<String, UIMessage> byUser = new LinkedHashMap<>();
        for (UIMessage message : messages) {
            UserInfo sender = message.sender;
            if (sender == null || sender.isLoginUser()) {
                continue;
            }
            // The key joins cid and uid, so the same uid under two different cids counts as two
            // users.
            String key = sender.getCid() + "_" + sender.getUid();
            if (!byUser.containsKey(key)) {
                byUser.put(key, message);
            }
        }
        return new ArrayList<>(byUser.values());
    }

    /**
     * "g_42" gives the group target 42, while "g_x" and "g_" fail parseLong and give null. Any
     * other id is split at its first underscore: "c1_u9" gives cid "c1" and uid "u9", and "c1_u_9"
     * keeps "u_9" as the uid. "_u9", "c1_" and an id with no underscore at all give null.
     */
    private static ChatTarget toTarget(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        try {
            if (conversationId.startsWith("g_")) {
                return ChatTarget.getGroupMsgTarget(Long.parseLong(conversationId.substring(2)));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        int split = conversationId.indexOf('_');
        if (split <= 0 || split == conversationId.length() - 1) {
            return null;
        }
        return ChatTarget.getSingleMsgTarget(conversationId.substring(0, split), conversationId.substring(split + 1));
    }
}
