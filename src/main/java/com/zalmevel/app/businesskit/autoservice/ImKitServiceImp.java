package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment;
import com.zalmevel.app.businesskit.module.message.ICreateGroupWithGroupMatch;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.util.WatermarkUtil;
import com.zalmevel.app.businesslib.result.msginfo.WatermarkInfo;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the IM screens ask of the business kit about the conversation window (registered in
 * META-INF/services): the open conversation dialog, the watermark settings and view, and group
 * matching before a group is created.
 */
public class ImKitServiceImp implements ImKitService {

    private static final String WATERMARK_TYPE_CONVERSATION_WINDOW = "WATERMARK_TYPE_CONVERSATION_WINDOW";

    /** The quick-reply conversation dialog showing over the activity in front, or null. */
    @Override
    public Fragment getConversationDialogFragment() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationDialogFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** This app opens no reply conversation as a dialog, so there is none to host a popup. */
    @Override
    public Fragment getReplyConversationDialogFragment() {
        return null;
    }

    /**
     * Whether the company's watermark settings (message settings, watermarkInfo) draw a watermark
     * on the given place; the conversation window then takes no background of the user's.
     */
    @Override
    public boolean hasWatermarkAndBg(String watermarkType) {
        WatermarkInfo info = CommonRequestHelper.getHelper().getMsgInfoData().getWatermarkInfo();
        if (info == null || info.getIsWatermark() != 1) {
            return false;
        }
        if (WATERMARK_TYPE_CONVERSATION_WINDOW.equals(watermarkType)) {
            return info.getChatWindow() == 1;
        }
        return false;
    }

    @Override
    public WebView obtainWatermarkWebView(Context context) {
        return WatermarkUtil.obtainWatermarkWebView(context);
    }

    /** The chat information pages show the watermark when the settings turn it on for them (chatInfo). */
    @Override
    public void showWatermark(Fragment fragment, WebView watermarkView) {
        WatermarkInfo info = CommonRequestHelper.getHelper().getMsgInfoData().getWatermarkInfo();
        if (info != null && info.getIsWatermark() == 1 && info.getChatInfo() == 1) {
            WatermarkUtil.showWatermark(fragment, watermarkView);
        }
    }

    /**
     * No group with these members: createGroup runs. Groups found: the user picks one of them (it
     * opens) or still asks for a new group (createGroup runs).
     */
    @Override
    public void createGroupWithGroupMatch(List<User> users, Runnable createGroup) {
        OpenIntentUtility.createGroupWithGroupMatch(users, new ICreateGroupWithGroupMatch() {
            @Override
            public void onCreateGroup() {
                createGroup.run();
            }

            @Override
            public void onJumpExistGroup(List<SearchAdvanceResult> groups) {
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                AppLandModeManager.getInstance().startCreateGroupChatWithExistGroup(activity, new ArrayList<>(groups),
                        new CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener() {
                            @Override
                            public void onCreateGroup() {
                                createGroup.run();
                            }

                            @Override
                            public void onSelectGroup(ChatTarget chatTarget) {
                                if (chatTarget.isSecretMode()) {
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(activity, chatTarget);
                                } else {
                                    AppLandModeManager.getInstance().startConversation(activity, chatTarget);
                                }
                            }
                        });
            }
        });
    }
}
