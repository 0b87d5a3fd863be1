/*
 * Extends FragmentListener with callbacks for a chat info screen: adding chat targets through a
 * Provider of users, adding to the launcher, avatar taps and long presses, and group creation.
 * Only onAvatarLongClick returns a value, a boolean.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public interface SingleChatInfoBehaviorListener extends FragmentListener {

    void onAddChatTargetClick(View view, Provider<List<? extends User>> provider);

    void onAddToLauncher(UserInfo user, ChatTarget chatTarget);

    void onAvatarClick(View view);

    boolean onAvatarLongClick(View view);

    void onGroupCreateSuccess(GroupInfo groupInfo);

}
