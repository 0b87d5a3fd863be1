/*
 * Opens a bare activity whose only job is to put ConversationRelTopicGroupListFragment into
 * content_view, handing it every extra that launchActivity copied from the caller's Bundle.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationRelTopicGroupListFragment;

/**
 * Screen of ConversationRelTopicGroupListFragment; the conversation comes under rel_group_key.
 */
public class ConversationRelTopicGroupListActivity extends BaseActivity {

    public static final String rel_group_key = "rel_group_key";

    public static void launchActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ConversationRelTopicGroupListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // On recreation the fragment manager restores the fragment it had, so adding one only on a
        // fresh start keeps a single copy.
        if (savedInstanceState == null) {
            // With no extras the fragment still gets an empty Bundle rather than null.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    ConversationRelTopicGroupListFragment.newInstance(bundle)).commit();
        }
    }
}
