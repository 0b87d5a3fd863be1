/*
 * Lists the messages of one kind from one conversation. initFragment reads the ChatTarget and the
 * search_type from the Uri and starts loadPage at page 1. loadPage asks the IM client for pages of
 * up to 200 messages, keeps those that isOfType accepts in one shared list, and asks for the next
 * page while a full page comes back. Only after the last page does it hand the list to the adapter
 * and show or hide the empty view. isOfType depends on searchType, so it is valid only after
 * initFragment has set it.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The messages of one kind (images, videos, files, ...) in one conversation. The Uri is
 * {@code typed_message/<conversation type>?...&search_type=<SearchMessageType name>}.
 */
public class TypedMessageContainerFragment extends UriFragment {

    /**
     * A page of exactly this size is taken to mean that more may follow; for example 450 messages
     * are fetched as pages 1 and 2 (200 each) and page 3 (50).
     */
    private static final int PAGE_SIZE = 200;

    /**
     * Set in initFragment from the Uri and read by isOfType for every fetched message.
     */
    private SearchMessageType searchType;
    private TextView emptyView;
    private final BaseQuickAdapter<UIMessage, BaseViewHolder> adapter =
            new BaseQuickAdapter<UIMessage, BaseViewHolder>(R.layout.et_item_name_line, new ArrayList<UIMessage>()) {
                @Override
                protected void convert(BaseViewHolder helper, UIMessage item) {
                    // A missing sender or sender name drops the name, so the subtitle is just the
                    // date; otherwise it is the name, two spaces, then the date.
                    String name = item.sender == null ? null : item.sender.getName();
                    helper.setText(R.id.et_item_title, item.content == null ? "" : item.content);
                    helper.setText(R.id.et_item_subtitle, (name == null ? "" : name + "  ") + Utils.getDateDisplay(item.time));
                }
            };

    public static TypedMessageContainerFragment newInstance(Uri uri) {
        TypedMessageContainerFragment fragment = new TypedMessageContainerFragment();
        fragment.setUri(uri);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_message_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.et_list_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.et_list_empty);
        emptyView.setText(LanguageUtil.getTextFromId("51598", "暂无数据"));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        // With no Uri nothing is loaded and the list stays empty.
        if (uri == null) {
            return;
        }
        ChatTarget chatTarget = ChatTarget.fromUri(uri);
        // search_type must be exactly the name of a SearchMessageType constant; valueOf throws for
        // any other value or when the parameter is missing.
        searchType = SearchMessageType.valueOf(uri.getQueryParameter("search_type"));
        if (getTopBar() != null) {
            getTopBar().setTitle(searchType.getName());
        }
        // Pages are counted from 1; the new list collects matches across all pages.
        loadPage(chatTarget, 1, new ArrayList<>());
    }

    private void loadPage(ChatTarget chatTarget, int page, List<UIMessage> typed) {
        compositeDisposable.add(WeaverIMClient.getInstance().searchMessage(chatTarget, null, PAGE_SIZE, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    // Filtering happens here on the client, so a full page can still add few or no
                    // rows.
                    for (UIMessage message : messages) {
                        if (isOfType(message)) {
                            typed.add(message);
                        }
                    }
                    // Recursion ends at the first page shorter than PAGE_SIZE; if the last page is
                    // exactly full, one more request returns an empty page and ends it.
                    if (messages.size() >= PAGE_SIZE) {
                        loadPage(chatTarget, page + 1, typed);
                        return;
                    }
                    // The adapter is updated once with the whole result, so the list never shows a
                    // partial set.
                    adapter.setNewData(typed);
                    emptyView.setVisibility(typed.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> AppToast.toastShort(throwable.getMessage())));
    }

    private boolean isOfType(UIMessage message) {
        switch (searchType) {
            case image:
                return message.messageType == UIMessageType.TYPE_IMG;
            case video:
                return message.messageType == UIMessageType.TYPE_MEDIA;
            case file:
                return message.messageType == UIMessageType.TYPE_FILE;
            case voice:
                return message.messageType == UIMessageType.TYPE_VOICE;
            case entity:
                return message.messageType == UIMessageType.TYPE_ENTITY;
            case topic:
                return message.messageType == UIMessageType.TYPE_TOPIC;
            case groupshare:
                return message.messageType == UIMessageType.TYPE_GROUP_SHARE;
            case atOrReplyMe:
                // Matches either an @ message or any message that carries a reply, whatever its
                // own type.
                return message.messageType == UIMessageType.TYPE_AT || message.replyMessage != null;
            default:
                // A search type not listed above matches no message, so the list ends up empty.
                return false;
        }
    }
}
