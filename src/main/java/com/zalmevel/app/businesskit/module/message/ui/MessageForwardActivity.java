/*
 * Starts MessageForwardContainerFragment in its own activity. Each launch overload builds a
 * throwaway fragment through one of the fragment's newInstance forms, only to take its arguments
 * Bundle, which becomes the Intent's extras. initData then makes a fresh fragment and gives it
 * those extras unchanged, so whatever newInstance writes to the arguments is exactly what the
 * shown fragment receives.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.conversation.MessageForwardContainerFragment;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * Screen of MessageForwardContainerFragment: forwards messages to picked chats, or (only-select
 * mode) answers the picked chats as the activity result. The Intent extras are the fragment's
 * arguments.
 */
public class MessageForwardActivity extends BaseActivity {

    public static void launch(Activity activity, ForwardMsgParam param, boolean isFinish) {
        Intent intent = new Intent(activity, MessageForwardActivity.class);
        // The fragment built here is dropped once its arguments are copied; it is never added to a
        // manager.
        intent.putExtras(MessageForwardContainerFragment.newInstance(
                MessageForwardContainerFragment.OPERATE_TYPE_FORWARD, param, isFinish).getArguments());
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, ForwardMsgParam param, String function) {
        Intent intent = new Intent(activity, MessageForwardActivity.class);
        intent.putExtras(MessageForwardContainerFragment.newInstance(function, param).getArguments());
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, MsgObject msgObject, String action) {
        Intent intent = new Intent(activity, MessageForwardActivity.class);
        intent.putExtras(MessageForwardContainerFragment.newInstance(
                MessageForwardContainerFragment.OPERATE_TYPE_FORWARD, msgObject, action).getArguments());
        activity.startActivity(intent);
    }

    /**
     * Returns the Intent instead of starting it, so the caller can start it for a result. The two
     * user lists, the conversation ids and the message are packed in only-select mode.
     */
    public static Intent getActivityIntent(Activity activity, ArrayList<User> userList, ArrayList<User> filterUserList,
                                           ArrayList<String> conversationList, MsgObject msgObject) {
        Intent intent = new Intent(activity, MessageForwardActivity.class);
        intent.putExtras(MessageForwardContainerFragment.newInstance(
                MessageForwardContainerFragment.OPERATE_TYPE_ONLY_SELECT_CONVERSATION,
                userList, filterUserList, conversationList, msgObject).getArguments());
        return intent;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Adding only on a fresh start leaves a restored fragment alone.
        if (savedInstanceState == null) {
            MessageForwardContainerFragment fragment = new MessageForwardContainerFragment();
            // Without extras the fragment still gets an empty Bundle, never null arguments.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_view, fragment).commit();
        }
    }
}
