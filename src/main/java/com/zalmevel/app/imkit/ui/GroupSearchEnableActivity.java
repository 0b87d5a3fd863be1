/*
 * Hosts the group search setting page. getIntent stores the group id and whether the group is a
 * topic group, and initViews adds a GroupSearchEnableFragment built from those extras into the
 * common frame layout.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupSearchEnableFragment;

public class GroupSearchEnableActivity extends BaseActivity {
    private FragmentManager mFragmentManager;

    public static Intent getIntent(Context context, long groupId, boolean isTopicGroup) {
        Intent intent = new Intent(context, GroupSearchEnableActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isTopicGroup", isTopicGroup);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        // The container is checked by id rather than by tag. If the system restored a fragment
        // there after recreation, nothing is added, so the page never holds two copies.
        if (mFragmentManager.findFragmentById(R.id.common_frame_layout) != null) {
            return;
        }
        // Missing extras read back as group id 0 and as not a topic group.
        GroupSearchEnableFragment searchEnableFragment =
                GroupSearchEnableFragment.newInstance(
                        getIntent().getLongExtra("groupId", 0),
                        getIntent().getBooleanExtra("isTopicGroup", false));
        final String fragmentName = searchEnableFragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .add(
                        R.id.common_frame_layout,
                        searchEnableFragment,
                        fragmentName
                )
                .commit();
    }
}
