/*
 * Searches one chat's messages for a key word and lists the hits. onViewCreated sets up the list,
 * the empty text and the search box, then calls the parent last. initFragment receives the page
 * Uri, builds mChatTarget from it and runs any keyword the Uri carries. search sends the key as
 * the condition of a MsgAdvanceParam and shows one page of up to PAGE_SIZE results, with the same
 * path used for the keyboard's search action.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 搜索聊天记录: the messages of one chat (the Uri WeaverIM builds: conversation type as last path
 * segment, "group"/"type" or "cid"/"uid", and "keyword") whose text holds the typed key word,
 * newest first. Embedded in a container page it shows no top bar of its own.
 */
public class SearchChatHistoryFragment extends UriFragment {

    public static final String EMBEDDED = "EMBEDDED";
    private static final int PAGE_SIZE = 50;

    private ChatTarget mChatTarget;
    private EditText mSearchInput;
    private TextView mEmptyView;
    private final BaseQuickAdapter<UIMessage, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<UIMessage, BaseViewHolder>(R.layout.et_item_name_line, new ArrayList<UIMessage>()) {
                @Override
                protected void convert(BaseViewHolder helper, UIMessage item) {
                    // With no sender the name is "", so the subtitle starts with two spaces before
                    // the time.
                    String name = item.sender == null ? "" : item.sender.getName();
                    helper.setText(R.id.et_item_title, item.content);
                    // A null name drops the name part entirely; for example, the name "Ann" gives
                    // "Ann  " followed by the time.
                    helper.setText(R.id.et_item_subtitle, (name == null ? "" : name + "  ") + Utils.getDateDisplay(item.time));
                }
            };

    public static SearchChatHistoryFragment newInstance(boolean embedded) {
        SearchChatHistoryFragment fragment = new SearchChatHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EMBEDDED, embedded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_message_list;
    }

    @Override
    protected boolean showFragTopBar() {
        // The top bar is hidden only when EMBEDDED is true; a fragment with no arguments counts as
        // not embedded.
        return getArguments() == null || !getArguments().getBoolean(EMBEDDED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.et_list_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mEmptyView = view.findViewById(R.id.et_list_empty);
        mEmptyView.setText(LanguageUtil.getTextFromId("51598", "暂无数据"));
        mSearchInput = view.findViewById(R.id.et_list_search_input);
        mSearchInput.setVisibility(View.VISIBLE);
        mSearchInput.setHint(LanguageUtil.getTextFromId("50191", "搜索"));
        // Only the keyboard's search action runs a search; any other action returns false so the
        // editor handles it as usual.
        mSearchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed, so a box holding only spaces is handled as an empty key.
                search(mSearchInput.getText().toString().trim());
                return true;
            }
            return false;
        });
        // The parent runs last, after the views are looked up, so anything it starts from here
        // finds mSearchInput and mEmptyView already set.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        // A null Uri leaves mChatTarget null, and search then ignores every request.
        if (uri == null) {
            return;
        }
        mChatTarget = ChatTarget.fromUri(uri);
        // An embedded page has no top bar, so no title is set.
        if (showFragTopBar() && getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("50191", "搜索"));
        }
        String keyword = uri.getQueryParameter("keyword");
        // A keyword passed in the Uri fills the box and starts the search at once.
        if (!TextUtils.isEmpty(keyword)) {
            mSearchInput.setText(keyword);
            search(keyword);
        }
    }

    private void search(String key) {
        if (mChatTarget == null) {
            return;
        }
        // An empty key clears the list and hides the empty text, so a blank box shows nothing
        // instead of "no data".
        if (TextUtils.isEmpty(key)) {
            mAdapter.setNewData(new ArrayList<UIMessage>());
            mEmptyView.setVisibility(View.GONE);
            return;
        }
        MsgAdvanceParam param = new MsgAdvanceParam();
        param.cond.key = key;
        compositeDisposable.add(WeaverIMClient.getInstance().searchMessage(mChatTarget, param, PAGE_SIZE, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    mAdapter.setNewData(messages);
                    mEmptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> AppToast.toastShort(throwable.getMessage())));
    }
}
