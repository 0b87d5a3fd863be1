package com.zalmevel.app.imkit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.GroupManageFragment;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;

/**
 * @Description: 群管理页面的Activity
 */
public class GroupManageActivity extends BaseActivity {

    public static final String GROUP_ID = "groupId";
    public static final String SEARCH_TITLE = "search_title";
    public static final String IS_TOPIC = "isTopicGroup";
    public static final String role_type = "roleType";
    private FragmentManager mFragmentManager;
    /**
     * Static, so a listener registered before launch is picked up by the next instance's
     * addFragment and kept until an instance finishes (a recreated instance picks it up again).
     */
    private static GroupInfoBehaviorListener behaviorListener;

    public static Intent buildIntent(Context context,long groupId,boolean isTopicGroup) {
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(IS_TOPIC, isTopicGroup);
        return intent;
    }

    public static void startActivity(Context context,long groupId, boolean isTopicGroup) {
        context.startActivity(buildIntent(context,groupId , isTopicGroup));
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

    private void addFragment(){
        Fragment restored = mFragmentManager.findFragmentById(R.id.common_frame_layout);
        if (restored != null) {
            // The fragment the system restored is a new instance without the listener.
            if (restored instanceof GroupManageFragment) {
                ((GroupManageFragment) restored).registerBehaviorListener(behaviorListener);
            }
            return;
        }
        GroupManageFragment groupManageFragment = GroupManageFragment.newInstance(
                getIntent().getLongExtra(GROUP_ID, 0),
                getIntent().getBooleanExtra(IS_TOPIC,false));
        // The listener must be registered before initViews runs; registering later does not reach
        // a fragment that already exists.
        if (behaviorListener != null) {
            groupManageFragment.registerBehaviorListener(behaviorListener);
        }
        final String fragmentName = groupManageFragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .add(
                        R.id.common_frame_layout,
                        groupManageFragment,
                        fragmentName
                )
                .commit();
    }

    public static void registerBehaviorListener(GroupInfoBehaviorListener listener) {
        behaviorListener = listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when the page finishes so the static field does not hold the listener past this
        // page; it must be registered again before each launch.
        if (isFinishing()) {
            behaviorListener = null;
        }
    }
}
