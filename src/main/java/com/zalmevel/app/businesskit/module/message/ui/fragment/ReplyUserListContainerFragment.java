/*
 * Wraps the reply user list in the shared container layout. newInstance stores a message id under
 * "MSG_ID", and onCreate builds the child list from that id. onViewCreated then places the child
 * into fl_root.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.fragment.ReplyUserListFragment;

public class ReplyUserListContainerFragment extends BaseFragment {
    private ReplyUserListFragment mReplyUserListFragment;

    public static ReplyUserListContainerFragment newInstance(String message) {
        ReplyUserListContainerFragment replyUserListFragment = new ReplyUserListContainerFragment();
        Bundle extras = new Bundle();
        // The key must match the one onCreate reads back.
        extras.putString("MSG_ID", message);
        replyUserListFragment.setArguments(extras);
        return replyUserListFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String messageId = getArguments().getString("MSG_ID");
            // The child is only built when arguments exist, which newInstance always sets.
            ReplyUserListFragment fragment = ReplyUserListFragment.newInstance(messageId);
            mReplyUserListFragment = fragment;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction()
            .replace(R.id.fl_root, mReplyUserListFragment).commit();
    }
}
