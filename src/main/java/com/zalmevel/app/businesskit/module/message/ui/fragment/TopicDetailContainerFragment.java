/*
 * Hosts the topic detail page as a child fragment: newInstance stores the Uri, initFragment passes
 * it to a new TopicDetailFragment in fl_root only when none is attached yet, and back clicks go to
 * that child.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.TopicDetailFragment;
import com.zalmevel.app.imkit.fragment.UriFragment;

/**
 * Shows TopicDetailFragment inside fl_root in the tablet's right pane; the Uri it was opened with is
 * passed on to the page.
 */
public class TopicDetailContainerFragment extends UriFragment {

    private TopicDetailFragment childFragment;

    public static TopicDetailContainerFragment newInstance(Uri uri) {
        TopicDetailContainerFragment fragment = new TopicDetailContainerFragment();
        fragment.setUri(uri);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    protected void initFragment(Uri uri) {
        // Reuses a child already placed in fl_root, such as one restored by the child
        // FragmentManager, so the page is not added twice; a reused child keeps its own Uri.
        childFragment = (TopicDetailFragment) getChildFragmentManager().findFragmentById(R.id.fl_root);
        if (childFragment == null) {
            childFragment = new TopicDetailFragment();
            childFragment.setUri(uri);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
        }
    }

    @Override
    public boolean onBackClick() {
        // False when no child exists yet, so the host handles the back press itself.
        return childFragment != null && childFragment.onBackClick();
    }
}
