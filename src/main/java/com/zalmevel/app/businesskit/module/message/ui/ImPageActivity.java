/*
 * Builds its view in code as a FrameLayout with a generated id and fills it with one fragment
 * picked from the Intent's data Uri. onCreate makes the container, then createFragment switches on
 * the first path segment. The whole Uri goes to that page's newInstance, so each page reads its
 * own query parameters.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.AssociatedTopicGroupListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ChatRecordMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupInfoContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupMemberListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchChatHistoryContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchMessageMainContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SingleChatInfoContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SubConversationListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicDetailContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TypedMessageContainerFragment;
import com.zalmevel.app.imkit.fragment.LoginClientListFragment;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;

import java.util.ArrayList;

/**
 * Phone-mode host of the IM pages that WeaverIM opens by Uri ({@code weaver://<package>/<page>/...});
 * the chat and group info pages come under the names the app looks for (ConversationActivity,
 * GroupInfoActivity). The first path segment picks the fragment that AppLandModeManager shows for
 * that page in the right pane in land mode, and the Uri is passed on.
 */
public class ImPageActivity extends PBaseActivity {

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no layout file: the container gets its id from View.generateViewId so that a
        // fragment transaction can target it.
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // When the activity is recreated, the fragment manager brings back the old fragment;
        // replacing only on a fresh start avoids building the page twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(),
                    createFragment(getIntent().getData())).commit();
        }
    }

    private Fragment createFragment(Uri uri) {
        switch (uri.getPathSegments().get(0)) {
            case "conversation":
                // A chat opened here gets null for fromWhere; only the Uri describes it.
                return ConversationContainerFragment.newInstance(null, uri);
            case "group_info":
                return GroupInfoContainerFragment.newInstance(uri);
            case "conversation_list":
                // The conversation list takes nothing from the Uri.
                return new ConversationListContainerFragment();
            case "sub_conversation_list":
                return SubConversationListContainerFragment.newInstance(uri);
            case "sys_msg_list":
                return SystemMsgContainerFragment.newInstance(uri);
            case "chat_record_msg":
                return ChatRecordMsgContainerFragment.newInstance(uri);
            case "search_message_main":
                return SearchMessageMainContainerFragment.newInstance(uri);
            case "typed_message":
                return TypedMessageContainerFragment.newInstance(uri);
            case "group_member":
                return GroupMemberListContainerFragment.newInstance(uri);
            case "associated_topic_group":
                return AssociatedTopicGroupListContainerFragment.newInstance(uri);
            case "chat_info":
                return SingleChatInfoContainerFragment.newInstance(uri);
            case "search_chat_history":
                return SearchChatHistoryContainerFragment.newInstance(uri);
            case "topic_detail":
                return TopicDetailContainerFragment.newInstance(uri);
            case "other_login_client":
                // The device list loads itself when the page opens.
                return LoginClientListFragment.newInstance(new ArrayList<UiDeviceInfo>());
            default:
                // Any segment not listed, for example a misspelled page name, stops the activity
                // with an IllegalArgumentException naming the Uri.
                throw new IllegalArgumentException("No IM page for " + uri);
        }
    }
}
