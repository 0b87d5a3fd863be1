package com.zalmevel.app.imkit.autoservice;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Conversation-window services the host app gives the IM screens: the open conversation
 * dialogs, watermarks and group matching. Loaded through EmobileServiceLoader.
 */
public interface ImKitService {

    Fragment getConversationDialogFragment();

    Fragment getReplyConversationDialogFragment();

    boolean hasWatermarkAndBg(String watermarkType);

    WebView obtainWatermarkWebView(Context context);

    void showWatermark(Fragment fragment, WebView watermarkView);

    /**
     * Checks the users against existing groups; runs createGroup when a new group should be made.
     */
    void createGroupWithGroupMatch(List<User> users, Runnable createGroup);
}
