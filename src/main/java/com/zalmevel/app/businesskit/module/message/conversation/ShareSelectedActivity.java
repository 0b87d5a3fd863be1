/*
 * Full-screen host that puts a ShareSelectedFragment into R.id.selected_layout. launchActivity
 * stores the caller's listener in a static field before starting the activity, and initViews later
 * reads it to build the fragment.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;

/**
 * 分享选择activity
 */
public class ShareSelectedActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    /**
     * Static so the listener carries over from launchActivity to initViews; a later launch
     * overwrites it.
     */
    private static ShareSelectedFragment.SelectTopicGroupListener selectTopicGroupListener;

    @Override
    protected boolean needTopBar() {
        return false;
    }

    public static void launchActivity(Context context, ShareSelectedFragment.SelectTopicGroupListener listener) {
        Intent intent = new Intent(context, ShareSelectedActivity.class);
        selectTopicGroupListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_selected_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        addFragment();
    }

    private void addFragment() {
        ShareSelectedFragment shareSelectedFragment = ShareSelectedFragment.newInstance(selectTopicGroupListener);
        // Using replace keeps a single fragment in the container even if initViews runs again.
        mFragmentManager.beginTransaction().replace(R.id.selected_layout, shareSelectedFragment).commit();
    }
}
