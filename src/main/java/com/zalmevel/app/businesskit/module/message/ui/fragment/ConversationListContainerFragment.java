/*
 * Hosts a ConversationListFragment as a child fragment: the instance is made once in onCreate and
 * is placed into fl_root of the container layout each time this fragment's view is created.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;

/**
 * Shows the conversation list (ConversationListFragment) inside fl_root.
 */
public class ConversationListContainerFragment extends PBaseFragment {

    private ConversationListFragment childFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so every later onViewCreated places this same instance
        // rather than a new one.
        childFragment = new ConversationListFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replace clears whatever fl_root already holds, so a recreated view ends up with one
        // child list instead of a second stacked on top.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, childFragment).commit();
    }
}
