/*
 * Hosts the chat history search page in fl_root under a search title. It also holds filter state
 * that other classes read and write through its public fields. The child page is created only
 * once: after recreation, the page the fragment manager already restored in fl_root is reused, so
 * the Uri is only applied to a new instance.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.imkit.fragment.SearchChatHistoryFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Message search inside one conversation: hosts SearchChatHistoryFragment in fl_root with the
 * {@code search_message_main/<type>?...} Uri. SearchMsgFilterView keeps its sender / time / key
 * filter state in the public fields.
 */
public class SearchMessageMainContainerFragment extends PBaseFragment {

    private static final String EXTRA_URI = "EXTRA_URI";

    /** Names of the users chosen per filter slot (the sender chip). */
    public Map<SearchAttributeFragment.SelectAddType, String> req_users = new HashMap<>();
    /**
     * The three flags start false; resetMsgAdvanceOptions sets only the first two back to false,
     * so msg_key_3 survives a reset.
     */
    public boolean msg_sender_3;
    public boolean msg_send_time_3;
    public boolean msg_key_3;

    private SearchChatHistoryFragment searchFragment;

    public static SearchMessageMainContainerFragment newInstance(Uri uri) {
        SearchMessageMainContainerFragment fragment = new SearchMessageMainContainerFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(R.string.et_search);
        // Looking up fl_root first avoids stacking a second search page after a configuration
        // change, when the earlier one has already been restored.
        searchFragment = (SearchChatHistoryFragment) getChildFragmentManager().findFragmentById(R.id.fl_root);
        if (searchFragment == null) {
            searchFragment = SearchChatHistoryFragment.newInstance(true);
            if (getArguments() != null) {
                // Without arguments the child page gets no Uri at all.
                searchFragment.setUri(getArguments().getParcelable(EXTRA_URI));
            }
            getChildFragmentManager().beginTransaction().replace(R.id.fl_root, searchFragment).commit();
        }
    }

    /** Clears the sender and send-time filters; the key word stays. */
    public void resetMsgAdvanceOptions() {
        // Clearing the map drops the chosen sender names for every filter slot, not only one.
        req_users.clear();
        msg_sender_3 = false;
        msg_send_time_3 = false;
    }
}
