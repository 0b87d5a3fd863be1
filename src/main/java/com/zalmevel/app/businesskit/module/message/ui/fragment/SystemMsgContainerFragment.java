/*
 * Hosts the system-message page as a child fragment: newInstance stores the Uri, initFragment
 * passes it to a new SystemMsgFragment placed in fl_root, and back clicks are forwarded to that
 * child.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.SystemMsgFragment;
import com.zalmevel.app.imkit.fragment.UriFragment;

/**
 * Shows SystemMsgFragment (the messages of one system conversation) inside fl_root; the Uri says
 * which system group.
 */
public class SystemMsgContainerFragment extends UriFragment {

    private SystemMsgFragment childFragment;

    public static SystemMsgContainerFragment newInstance(Uri uri) {
        SystemMsgContainerFragment fragment = new SystemMsgContainerFragment();
        fragment.setUri(uri);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    protected void initFragment(Uri uri) {
        // A child already in fl_root (for example one the child FragmentManager restored after
        // recreation) is reused with the Uri it already had, so no second copy is stacked on top.
        childFragment = (SystemMsgFragment) getChildFragmentManager().findFragmentById(R.id.fl_root);
        if (childFragment == null) {
            childFragment = new SystemMsgFragment();
            childFragment.setUri(uri);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
        }
    }

    @Override
    public boolean onBackClick() {
        // Reports the back click as unhandled (false) when no child has been attached yet;
        // otherwise the child decides.
        return childFragment != null && childFragment.onBackClick();
    }
}
