/*
 * Hosts the group member limit page. getIntent puts the group id in the intent, initViews adds a
 * GroupMemberLimitFragment built from it into the common frame layout, and the device back key is
 * routed to that fragment's onBackClick.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupMemberLimitFragment;

/**
 * @Description: 群成员人数设置页面的Activity
 */
public class GroupMemberLimitActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private GroupMemberLimitFragment memberLimitFragment;

    public static void startActivity(Context context, long groupId) {
        context.startActivity(getIntent(context, groupId));
    }

    public static Intent getIntent(Context context, long groupId) {
        Intent intent = new Intent(context, GroupMemberLimitActivity.class);
        intent.putExtra("groupId", groupId);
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
        // On recreation the system has re-added the fragment under its class-name tag. Reusing it
        // keeps this field pointing at the live instance that onKeyDown calls, and avoids adding a
        // duplicate.
        memberLimitFragment = (GroupMemberLimitFragment) mFragmentManager
                .findFragmentByTag(GroupMemberLimitFragment.class.getSimpleName());
        if (memberLimitFragment != null) {
            return;
        }
        // A missing group id reads back as 0.
        memberLimitFragment =
                GroupMemberLimitFragment.newInstance(getIntent().getLongExtra("groupId", 0));
        final String fragmentName = memberLimitFragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .add(
                        R.id.common_frame_layout,
                        memberLimitFragment,
                        fragmentName
                )
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击设备物理返回键时，交给fragment的onBackClick处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (memberLimitFragment != null) {
                memberLimitFragment.onBackClick();
                // Consuming the key leaves closing the page to the fragment; the default handling
                // runs only while no fragment is held.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
