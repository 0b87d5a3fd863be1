/*
 * Takes a message id and a message source from its arguments, asks WeaverIMClient for that
 * message's emoji replies as an Rx stream, and shows one text row per emoji in a ListView. The
 * source travels through the arguments as a Gson JSON string and is parsed back before the
 * request. The subscription is added to compositeDisposable and observed on the Android main
 * thread, where show rebuilds the rows or showError takes a failure. An absent or non-numeric
 * message id ends setup with no request, leaving the list empty.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Who answered one message with which emoji: one row per emoji with its count and the names of
 * the users, as the IM server reports them.
 */
public class EmojiReplyListContainerFragment extends PBaseFragment {

    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    /**
     * Number of users requested per emoji in one call.
     */
    private static final int USER_PAGE_SIZE = 100;

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The id is stored as a string and parsed to a long only in onViewCreated; the source is
     * stored as JSON so it fits in the Bundle.
     */
    public static EmojiReplyListContainerFragment newInstance(String messageId, String conversationId, EmojiReplyMsgSource source) {
        EmojiReplyListContainerFragment fragment = new EmojiReplyListContainerFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE_ID, messageId);
        args.putString(EXTRA_SOURCE, new Gson().toJson(source));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A non-empty id is required; otherwise nothing is requested.
        if (args == null || TextUtils.isEmpty(args.getString(EXTRA_MESSAGE_ID))) {
            return;
        }
        GetMsgEmojiReplyParam param = new GetMsgEmojiReplyParam();
        try {
            // The request takes a list of ids, and this screen sends exactly one. An id that does
            // not parse as a decimal long ends setup quietly.
            param.setMsgids(Collections.singletonList(Long.parseLong(args.getString(EXTRA_MESSAGE_ID))));
        } catch (NumberFormatException e) {
            return;
        }
        // Rebuilds the source object from the JSON that newInstance wrote, using the same Gson
        // mapping.
        param.setSource(new Gson().fromJson(args.getString(EXTRA_SOURCE), EmojiReplyMsgSource.class));
        param.setUser_page_size(USER_PAGE_SIZE);
        // Results and errors are delivered on the main thread, so show can touch the adapter
        // directly.
        compositeDisposable.add(WeaverIMClient.getInstance().getEmojiReplyDataInMessage(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, this::showError));
    }

    private void show(EmojiReplyData data) {
        // Clearing first makes each result replace the list rather than extend it.
        rows.clear();
        if (data != null && data.getEmojiReplyList() != null) {
            for (EmojiUserList emoji : data.getEmojiReplyList()) {
                StringBuilder row = new StringBuilder();
                // Each row is the emoji, then its total, then the names. For example, a total of 3
                // with users A and B gives "<emoji> 3  A, B": two spaces before the first name and
                // a comma between later names.
                row.append(emoji.getEmoji()).append(' ').append(emoji.getTotal());
                if (emoji.getUsers() != null) {
                    String sep = "  ";
                    for (User user : emoji.getUsers()) {
                        // Each name is looked up through data.getUserInfo for the user rather than
                        // read from the User itself.
                        row.append(sep).append(data.getUserInfo(user).getName());
                        sep = ", ";
                    }
                }
                rows.add(row.toString());
            }
        }
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
