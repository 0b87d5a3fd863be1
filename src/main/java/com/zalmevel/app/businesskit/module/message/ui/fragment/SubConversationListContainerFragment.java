/*
 * Wraps the sub-conversation list page in fl_root and forwards back presses to it. initFragment
 * gets the Uri from the UriFragment base and adds a child only when fl_root holds none, so a
 * restored child is reused and keeps the Uri it already had.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.SubConversationListFragment;
import com.zalmevel.app.imkit.fragment.UriFragment;

/**
 * Shows SubConversationListFragment inside fl_root in the tablet's right pane; the Uri it was opened with is
 * passed on to the page.
 */
public class SubConversationListContainerFragment extends UriFragment {

    private SubConversationListFragment childFragment;

    public static SubConversationListContainerFragment newInstance(Uri uri) {
        SubConversationListContainerFragment fragment = new SubConversationListContainerFragment();
        fragment.setUri(uri);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    protected void initFragment(Uri uri) {
        childFragment = (SubConversationListFragment) getChildFragmentManager().findFragmentById(R.id.fl_root);
        if (childFragment == null) {
            childFragment = new SubConversationListFragment();
            childFragment.setUri(uri);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
        }
    }

    @Override
    public boolean onBackClick() {
        // Returns false before any child exists; otherwise the child's own onBackClick result is
        // passed on.
        return childFragment != null && childFragment.onBackClick();
    }
}
