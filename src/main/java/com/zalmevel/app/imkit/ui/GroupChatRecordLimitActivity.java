/*
 * Hosts the group chat record limit page as a single fragment in the common frame layout, with no
 * top bar. The three getIntent overloads record an open type and the values that type needs.
 * addFragment reads them back to choose which fragment factory to call, and adds the fragment
 * under its class's simple name so a recreated activity can find it again by that tag. The device
 * back key goes to the fragment's onBackClick instead of closing the page directly.
 */
package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupChatRecordLimitFragment;

/**
 * @Description: 群聊天记录限制设置页面的Activity
 */
public class GroupChatRecordLimitActivity extends BaseActivity {

    private String openType;

    private FragmentManager fragmentManager;
    private GroupChatRecordLimitFragment groupChatRecordLimitFragment;

    /**
     * Setting mode stores only the group id, so the fragment is built from the group id alone.
     */
    public static Intent getIntent(Context context, long groupId) {
        Intent intent = new Intent(context, GroupChatRecordLimitActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_OPEN_TYPE", "OPEN_TYPE_SETTING");
        return intent;
    }


    /**
     * Input-only mode with no group id. Overloads are chosen by static type, so an int argument
     * picks this method and is read back as the limit value, not as a group id.
     */
    public static Intent getIntent(Context context, int chatRecordLimitType) {
        Intent intent = new Intent(
                context, GroupChatRecordLimitActivity.class
        );
        intent.putExtra("EXTRA_LIMIT_VALUE", chatRecordLimitType);
        intent.putExtra("EXTRA_OPEN_TYPE", "OPEN_TYPE_ONLY_INPUT");
        return intent;
    }


    /**
     * Input-only mode with both values; addFragment uses the two-argument factory only when the
     * group id is not 0.
     */
    public static Intent getIntent(Context context, long groupId, int chatRecordLimitType) {
        Intent intent = new Intent(context, GroupChatRecordLimitActivity.class);
        intent.putExtra("EXTRA_LIMIT_VALUE", chatRecordLimitType);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_OPEN_TYPE", "OPEN_TYPE_ONLY_INPUT");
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
        fragmentManager = getSupportFragmentManager();
        // After recreation the system has already re-added the fragment, so it is looked up by tag
        // instead of adding a second copy.
        if (savedInstanceState != null) {
            groupChatRecordLimitFragment = (GroupChatRecordLimitFragment) fragmentManager
                    .findFragmentByTag(GroupChatRecordLimitFragment.class.getSimpleName());
        }
        if (groupChatRecordLimitFragment == null) {
            addFragment();
        }
    }

    private void addFragment() {
        // 获取入参
        if (getIntent() != null) {
            String openType = getIntent().getStringExtra(
                    "EXTRA_OPEN_TYPE"
            );
            if ("OPEN_TYPE_SETTING".equals(openType)) {
                groupChatRecordLimitFragment = GroupChatRecordLimitFragment.newInstance(
                        getIntent().getLongExtra("EXTRA_GROUP_ID", 0)
                );
            } else if ("OPEN_TYPE_ONLY_INPUT".equals(openType)) {
                long groupId = getIntent().getLongExtra(
                        "EXTRA_GROUP_ID", 0
                );
                // A missing group id reads back as 0, so 0 selects the limit-only factory.
                // Example: getIntent(ctx, 3) leads to newInstance(3), while getIntent(ctx, 42L, 3)
                // leads to newInstance(42, 3).
                if (groupId != 0) {
                    groupChatRecordLimitFragment = GroupChatRecordLimitFragment.newInstance(
                            groupId,
                            getIntent().getIntExtra(
                                    "EXTRA_LIMIT_VALUE", 0
                            )
                    );
                } else {
                    groupChatRecordLimitFragment = GroupChatRecordLimitFragment.newInstance(
                            getIntent().getIntExtra(
                                    "EXTRA_LIMIT_VALUE", 0
                            )
                    );
                }
            }
        }
        final String fragmentName = groupChatRecordLimitFragment.getClass().getSimpleName();
        fragmentManager
                .beginTransaction()
                .add(
                        R.id.common_frame_layout,
                        groupChatRecordLimitFragment,
                        fragmentName
                )
                .commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击设备物理返回键时，交给fragment的onBackClick处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (groupChatRecordLimitFragment != null) {
                groupChatRecordLimitFragment.onBackClick();
                // Returning true consumes the key so the default back handling does not also run;
                // while no fragment is held, the default applies.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
