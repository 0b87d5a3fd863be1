/*
 * Shows one page, ReplyUserListContainerFragment, for the conversation id that start puts in the
 * Intent. The activity makes its own FrameLayout container in code rather than inflating a layout.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ReplyUserListContainerFragment;

/**
 * Phone-mode host of ReplyUserListContainerFragment (the users who replied in a conversation).
 */
public class ReplyUserListActivity extends PBaseActivity {

    private static final String EXTRA_CONVERSATION_ID = "conversation_id";

    public static void start(Activity activity, String conversationId) {
        Intent intent = new Intent(activity, ReplyUserListActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        activity.startActivity(intent);
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // generateViewId gives the container an id that the fragment transaction can target.
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the restored fragment is kept; only a fresh start adds one. A missing
        // extra reaches newInstance as null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(),
                    ReplyUserListContainerFragment.newInstance(getIntent().getStringExtra(EXTRA_CONVERSATION_ID))).commit();
        }
    }
}
