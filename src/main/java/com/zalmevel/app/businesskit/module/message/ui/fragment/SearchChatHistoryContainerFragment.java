/*
 * Hosts the chat history search list in the shared container layout under a top bar titled with
 * the search string. newInstance stores the uri in the arguments. onCreate creates the child in
 * its search form and hands it that uri. onViewCreated sets the title and places the child into
 * fl_root.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imkit.fragment.SearchChatHistoryFragment;

public class SearchChatHistoryContainerFragment extends PBaseFragment {

    private static final String EXTRA_URI = "EXTRA_URI";

    private SearchChatHistoryFragment searchChatHistoryFragment;

    /**
     * Get instance.
     *
     * @param uri uri params
     * @return message list in search model
     */
    public static SearchChatHistoryContainerFragment newInstance(Uri uri) {
        SearchChatHistoryContainerFragment fragment = new SearchChatHistoryContainerFragment();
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is created even without arguments and receives the uri only when arguments are
        // present, so it must be usable with no uri.
        searchChatHistoryFragment = SearchChatHistoryFragment.newInstance(true);
        if (getArguments() != null) {
            Uri uri = getArguments().getParcelable(EXTRA_URI);
            searchChatHistoryFragment.setUri(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(R.string.et_search);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_root, searchChatHistoryFragment).commit();
    }


    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
