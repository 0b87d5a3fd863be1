/*
 * Routes navigation requests for the chat, search, sharing and web screens to one of two
 * destinations: a new Activity, or a Fragment shown in the right-hand pane of a split-screen host.
 * Nearly every public method first calls isActivityMode. If it returns true, the method starts an
 * Activity, through AvoidOnResult when a result is expected. Otherwise it builds the matching
 * Fragment and hands it to setLandRightFragment, which installs it and adjusts the host's main
 * layout. Many pane fragments are built from the data Uri of the same Intent WeaverIM would start,
 * so both routes carry identical parameters. Results come back through Intent extras in activity
 * mode and through AppFragmentInterfaceManager bundles in pane mode, usually under the same keys.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.NetworkDiagnosticsActivity;
import com.zalmevel.app.businesskit.command.base.JsapiSelectSyncChatHistory;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.fileTransfer.activity.FileTransferActivity;
import com.zalmevel.app.businesskit.fileTransfer.fragment.FileTransferContainerFragment;
import com.zalmevel.app.businesskit.floatView.activity.FloatListActivity;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationParams;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupSettingActivity;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupSettingContainerFragment;
import com.zalmevel.app.businesskit.module.message.conversation.JsapiGroupSettingActivity;
import com.zalmevel.app.businesskit.module.message.conversation.JsapiGroupSettingContainFragment;
import com.zalmevel.app.businesskit.module.message.conversation.MessageForwardContainerFragment;
import com.zalmevel.app.businesskit.module.message.conversation.ShareSelectedActivity;
import com.zalmevel.app.businesskit.module.message.conversation.ShareSelectedFragment;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.ConversationRelTopicGroupListActivity;
import com.zalmevel.app.businesskit.module.message.ui.EmojiReplyListActivity;
import com.zalmevel.app.businesskit.module.message.ui.GroupQrCodeActivity;
import com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity;
import com.zalmevel.app.businesskit.module.message.ui.ReplyUserListActivity;
import com.zalmevel.app.businesskit.module.message.ui.SearchImActivity;
import com.zalmevel.app.businesskit.module.message.ui.SelectImBgActivity;
import com.zalmevel.app.businesskit.module.message.ui.TopConversationConfigActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.AssociatedTopicGroupListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ChatRecordMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationRelTopicGroupListFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.EmojiReplyListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupInfoContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.GroupMemberListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.NetworkDiagnosticsContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ReplyUserListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchChatHistoryContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchMessageMainContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SingleChatInfoContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SubConversationListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopicDetailContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TypedMessageContainerFragment;
import com.zalmevel.app.businesskit.search.activity.SearchDetailActivity;
import com.zalmevel.app.businesskit.search.activity.SearchMoreActivity;
import com.zalmevel.app.businesskit.search.activity.SearchResultActivity;
import com.zalmevel.app.businesskit.search.activity.SearchTagMoreActivity;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMainFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMoreFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchResultFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchTagMoreFragment;
import com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity;
import com.zalmevel.app.businesskit.share.fragment.GroupShareDetailFragment;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.ExpressionManagerActivity;
import com.zalmevel.app.imkit.ExpressionShowActivity;
import com.zalmevel.app.imkit.TextPreviewActivity;
import com.zalmevel.app.imkit.VoiceToTextActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.fragment.EditGroupNumberFragment;
import com.zalmevel.app.imkit.fragment.ExpressionManagerFragment;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactSendFragment;
import com.zalmevel.app.imkit.fragment.GroupQrCodeFragment;
import com.zalmevel.app.imkit.fragment.TextPreviewFragment;
import com.zalmevel.app.imkit.fragment.VoiceToTextFragment;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imlib.callback.CreateGroupSettingCallback;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.StartConversationExtParam;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.SingleWebVIewActivity;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.adapter.WebViewContainerFragment;
import com.zalmevel.app.web.model.CustomLoadingParam;
import com.zalmevel.app.web.utils.AppLinkUtils;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.Map;

/**
 * 右边侧栏跳转工具
 */
public class AppLandModeManager {

    /**
     * Private, so the only instance is the one SingletonHolder creates. The class has no fields,
     * so every caller shares one stateless router and calls can be made in any order.
     */
    private AppLandModeManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, only on the
     * first getInstance call. Class initialisation runs exactly once even when several threads
     * call getInstance at the same time.
     */
    private static class SingletonHolder {
        private static final AppLandModeManager INSTANCE = new AppLandModeManager();
    }

    public static AppLandModeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 右侧竖屏Fragment
     *
     * @param activity
     * @param rightFragment
     */
    public void setLandRightFragment(Activity activity, Fragment rightFragment) {
        // Nothing happens unless the activity is a BaseUIActivity and the fragment is non-null.
        // Two visibility rules then run in order. First, a web fragment shown while
        // Utils.isFullScreenShow is true hides the main layout. Second,
        // ChooseMsgManager.getIsPadFull decides last: 1 hides the layout, 2 shows it, and null or
        // any other value leaves the first rule's result. Example: full screen, a WebViewFragment
        // and getIsPadFull of 2 give GONE and then VISIBLE, so the layout ends visible.
        if (activity instanceof BaseUIActivity) {
            if (rightFragment != null) {
                ((BaseUIActivity) activity).setMainActivityHorticalView(rightFragment);
                // Read only after the fragment has been handed to the host. Both visibility rules
                // below skip a null layout rather than fail.
                FrameLayout frameLayout = ((BaseUIActivity) activity).getMainLayout();
                if (frameLayout != null
                        && Utils.isFullScreenShow()
                        && (rightFragment instanceof WebViewContainerFragment ||
                        rightFragment instanceof WebViewFragment)) {
                    frameLayout.setVisibility(View.GONE);
                }

                if (frameLayout != null) {
                    // This check runs after the web-fragment rule so that its setting wins.
                    // getIsPadFull returns an object that may be null, hence the null test before
                    // each comparison.
                    if (ChooseMsgManager.getIsPadFull() != null
                            && ChooseMsgManager.getIsPadFull() == 1) {
                        frameLayout.setVisibility(View.GONE);
                    } else if (ChooseMsgManager.getIsPadFull() != null
                            && ChooseMsgManager.getIsPadFull() == 2) {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 跳转到聊天
     *
     * @param activity
     * @param targetModel
     */
    public void startConversation(Activity activity, ConversationItem targetModel, String draftMessage) {
        // A null activity or item does nothing. In pane mode the Intent from WeaverIM is never
        // started; only its data Uri is reused as the fragment argument, so the pane sees the same
        // cid, target and draft as the Activity would. A null Intent shows nothing.
        if (activity != null && targetModel != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startConversation(activity, targetModel, null, draftMessage);
            } else {
                Intent intent = WeaverIM.startConversationIntent(activity, targetModel, null, draftMessage);
                if (null != intent) {
                    // Private, secret private, group and helper chats share
                    // ConversationContainerFragment, and system messages get
                    // SystemMsgContainerFragment. Any other conversation type opens nothing in
                    // pane mode. targetModel.chatTarget must be non-null here because its type is
                    // read directly.
                    if (targetModel.chatTarget.getConversationType() == ConversationType.PRIVATE ||
                            targetModel.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
                            targetModel.chatTarget.getConversationType() == ConversationType.GROUP ||
                            targetModel.chatTarget.getConversationType() == ConversationType.HELPER) {
                        ConversationContainerFragment cf = ConversationContainerFragment.newInstance(null, intent.getData());
                        setLandRightFragment(activity, cf);
                    } else if (targetModel.chatTarget.getConversationType() == ConversationType.SYSTEM) {
                        SystemMsgContainerFragment fragment = SystemMsgContainerFragment.newInstance(intent.getData());
                        setLandRightFragment(activity, fragment);
                    }
                }
            }
        }
    }

    /**
     * 跳转到聊天
     *
     * @param activity
     * @param target
     */
    public void startConversation(Activity activity, ChatTarget target) {
        // Same as the three-argument overload with no draft message.
        startConversation(activity, target, null);
    }

    /**
     * 跳转到聊天
     *
     * @param activity
     * @param target
     * @param draftMessage
     */
    public void startConversation(Activity activity, ChatTarget target, String draftMessage) {
        // Same routing as the ConversationItem overload, but WeaverIM builds the Intent from the
        // ChatTarget alone. The four types that open a chat pane are the same; only their order in
        // the condition differs.
        if (activity != null && target != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startConversation(activity, target, draftMessage);
            } else {
                Intent intent = WeaverIM.startConversationIntent(activity, target, draftMessage);
                if (null != intent) {
                    if (target.getConversationType() == ConversationType.PRIVATE ||
                            target.getConversationType() == ConversationType.GROUP ||
                            target.getConversationType() == ConversationType.HELPER ||
                            target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        ConversationContainerFragment cf = ConversationContainerFragment.newInstance(null, intent.getData());
                        setLandRightFragment(activity, cf);
                    } else if (target.getConversationType() == ConversationType.SYSTEM) {
                        SystemMsgContainerFragment fragment = SystemMsgContainerFragment.newInstance(intent.getData());
                        setLandRightFragment(activity, fragment);
                    }
                }
            }
        }
    }

    /**
     * 跳转到会话选择消息
     *
     * @param activity
     * @param target
     * @param mSelectMsgCallback
     */
    public void startConversationMsgSelect(final Activity activity, ChatTarget target,
                                           final ConversationContainerFragment.SelectMsgCallback mSelectMsgCallback) {
        // Opens a conversation in message-selection mode (the final true passed to WeaverIM) and
        // delivers the picked messages to mSelectMsgCallback. A null callback makes the call do
        // nothing, since there would be nowhere to send the result. In pane mode target must be
        // non-null because its conversation type is read.
        if (activity != null && mSelectMsgCallback != null) {
            if (isActivityMode(activity)) {
                // Activity mode casts the activity to FragmentActivity for AvoidOnResult, so
                // callers must pass one.
                final Intent intent = WeaverIM.startConversationIntent(activity, target, null, null, null, null, true);

                AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
                avoid.startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only an OK result with data reaches the callback. The result type
                        // defaults to 0 when its extra is absent, and the message list may be
                        // null.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            int resultType = data.getIntExtra(ConversationContainerFragment.EXTRA_SELECT_MSG_RESULT_TYPE, 0);
                            ArrayList<UIMessage> list = data.getParcelableArrayListExtra(ConversationContainerFragment.EXTRA_SELECTED_MSG);
                            mSelectMsgCallback.onSelectMsgCallback(list, resultType);
                        }
                    }
                });
            } else {
                final Intent intent = WeaverIM.startConversationIntent(activity, target, null, null, null, null, true);
                if (null != intent) {
                    // Typed as BaseFragment so either container can take the same result listener.
                    // It stays null for types other than the five handled below, and then nothing
                    // is shown.
                    BaseFragment cf = null;
                    if (target.getConversationType() == ConversationType.PRIVATE ||
                            target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                            target.getConversationType() == ConversationType.GROUP ||
                            target.getConversationType() == ConversationType.HELPER) {
                        cf = ConversationContainerFragment.newInstance(null, intent.getData());
                    } else if (target.getConversationType() == ConversationType.SYSTEM) {
                        cf = SystemMsgContainerFragment.newInstance(intent.getData());
                    }
                    if (cf != null) {
                        // The listener is attached before the fragment is installed, so a result
                        // the fragment posts reaches mSelectMsgCallback. It reads the same two
                        // keys as the activity route, from a Bundle instead of an Intent, and
                        // ignores a null Bundle.
                        cf.setFragmentInterface(new AppFragmentInterfaceManager.IFragmentInterface() {
                            @Override
                            public void onFragmentResult(Bundle bundle) {
                                if (bundle != null) {
                                    int resultType = bundle.getInt(ConversationContainerFragment.EXTRA_SELECT_MSG_RESULT_TYPE, 0);
                                    ArrayList<UIMessage> list = bundle.getParcelableArrayList(ConversationContainerFragment.EXTRA_SELECTED_MSG);
                                    mSelectMsgCallback.onSelectMsgCallback(list, resultType);
                                }
                            }
                        });

                        setLandRightFragment(activity, cf);
                    }
                }
            }
        }
    }

    /**
     * 根据消息编号定位在指定会话中
     *
     * @param context
     * @param target
     * @param messageId
     */
    public void jumpConversationByMsgId(Activity context, ChatTarget target, String messageId) {
        // Opens the target's conversation positioned at messageId. The quick-reply panel is closed
        // first if it is showing. Any exception from that step is printed and swallowed so the
        // jump still happens.
        if (context != null && target != null) {
            try {
                if (ConvenientReplyManager.getInstance() != null && ConvenientReplyManager.getInstance().isConvenientReplyVisible()) {
                    ConvenientReplyManager.getInstance().setConvenientReplyVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isActivityMode(context)) {
                WeaverIM.jumpConversationByMsgId(context, target, messageId);
            } else {
                Intent intent = WeaverIM.jumpConversationByMsgIdIntent(context, target, messageId);
                if (null != intent) {
                    // Same type split as startConversation. The Uri from WeaverIM's jump Intent
                    // carries the message id into the fragment, so the pane scrolls to the same
                    // message the Activity would.
                    if (target.getConversationType() == ConversationType.PRIVATE ||
                            target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                            target.getConversationType() == ConversationType.GROUP ||
                            target.getConversationType() == ConversationType.HELPER) {
                        ConversationContainerFragment cf = ConversationContainerFragment.newInstance(null, intent.getData());
                        setLandRightFragment(context, cf);
                    } else if (target.getConversationType() == ConversationType.SYSTEM) {
                        SystemMsgContainerFragment fragment = SystemMsgContainerFragment.newInstance(intent.getData());
                        setLandRightFragment(context, fragment);
                    }
                }
            }
        }
    }

    /**
     * 跳转到单聊资料页
     *
     * @param activity
     * @param target
     */
    public void startSingleChatInfo(Activity activity, ChatTarget target) {
        // Addressed by cid, uid and the numeric value of the conversation type rather than the
        // ChatTarget itself, so target.getConversationType() must be non-null on both routes.
        if (activity != null && target != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startSingleChatInfo(activity, target.getCid(),
                        target.getUid(), target.getConversationType().getValue());
            } else {
                // The returned Intent is used only for its data Uri and is not checked for null
                // before getData.
                Intent intent = WeaverIM.startSingleChatInfoIntent(activity, target.getCid(),
                        target.getUid(), target.getConversationType().getValue());
                SingleChatInfoContainerFragment simpleFragment = SingleChatInfoContainerFragment.newInstance(intent.getData());
                setLandRightFragment(activity, simpleFragment);
            }
        }
    }

    /**
     * 跳转到群聊资料页
     *
     * @param activity
     * @param target
     */
    public void startGroupChatInfo(Activity activity, ChatTarget target, final int infoType) {
        // Group info is addressed by group type and group id. infoType is forwarded unchanged to
        // both the activity and the fragment route.
        if (activity != null && target != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startGroupInfo(activity, target.getGroupType(), target.getGroupId(), infoType);
            } else {
                GroupInfoContainerFragment fragment = GroupInfoContainerFragment.newInstance(WeaverIM.startGroupInfoIntent(activity, target.getGroupType(), target.getGroupId(), infoType).getData());
                setLandRightFragment(activity, fragment);
            }
        }
    }

    /**
     * Opens a group-setting page for a JS bridge call and reports back through callBackFunction.
     * Activity mode stores the function in a static field of JsapiGroupSettingActivity before
     * starting it, so it is in place when that screen runs; a second call replaces it. Both routes
     * pass the target under the same "chattarget" key, as an Intent extra or a Bundle parcelable.
     * A null activity or target does nothing.
     */
    public void startGroupSettingForJsapi(Activity context, ChatTarget target, CallBackFunction callBackFunction) {
        if (context != null && target != null) {
            if (isActivityMode(context)) {
                Intent intent = new Intent(context, JsapiGroupSettingActivity.class);
                JsapiGroupSettingActivity.setFunction(callBackFunction);
                intent.putExtra("chattarget", target);
                context.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("chattarget", target);
                JsapiGroupSettingContainFragment cf = JsapiGroupSettingContainFragment.newInstance(bundle, callBackFunction);
                setLandRightFragment(context, cf);
            }
        }
    }

    /**
     * 打开群成员列表
     */
    public void startGroupMemberList(Activity context, long groupType, int groupId, int viewType, String addType, boolean isFromCreateGroup) {
        // Only a null context is rejected. groupType, groupId, viewType, addType and
        // isFromCreateGroup reach WeaverIM unchanged on both routes, and the pane fragment is
        // built from the resulting Intent's data Uri.
        if (context == null) return;
        if (isActivityMode(context)) {
            WeaverIM.startGroupMemberList(context, groupType, groupId, viewType, addType, isFromCreateGroup);
        } else {
            Intent inputIntent = WeaverIM.startGroupMemberListIntent(context, groupType, groupId, viewType, addType, isFromCreateGroup);
            GroupMemberListContainerFragment memberListFragment = GroupMemberListContainerFragment.newInstance(inputIntent.getData());
            setLandRightFragment(context, memberListFragment);
        }
    }

    /**
     * 跳转话题详情
     *
     * @param activity
     * @param targetModel
     */
    public void startTopicDetail(Activity activity, ChatTarget targetModel) {
        // Topic detail is addressed by the target's group type and group id only; other fields of
        // the ChatTarget are not passed.
        if (activity != null && targetModel != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startTopicDetail(activity, targetModel.getGroupType(), targetModel.getGroupId());
            } else {
                Intent intent = WeaverIM.startTopicDetailIntent(activity, targetModel.getGroupType(), targetModel.getGroupId());
                TopicDetailContainerFragment cf = TopicDetailContainerFragment.newInstance(intent.getData());
                setLandRightFragment(activity, cf);
            }
        }
    }

    /**
     * 跳转拉取关联话题列表
     *
     * @param activity
     * @param conversationId
     * @param message
     */
    public void startAssociatedTopicGroupList(Activity activity, ChatTarget conversationId, UIMessage message) {
        // Same as the four-argument overload with showTitle false.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            WeaverIM.startAssociatedTopicGroupList(activity, conversationId, message, false);
        } else {
            AssociatedTopicGroupListContainerFragment cf = AssociatedTopicGroupListContainerFragment.newInstance(
                    WeaverIM.startAssociatedTopicGroupListIntent(activity, conversationId, message, false).getData());
            setLandRightFragment(activity, cf);
        }
    }

    /**
     * 跳转拉取关联话题列表
     *
     * @param activity
     * @param conversationId
     * @param message
     * @param showTitle
     */
    public void startAssociatedTopicGroupList(Activity activity, ChatTarget conversationId, UIMessage message, boolean showTitle) {
        // showTitle is forwarded to WeaverIM on both routes. conversationId and message are not
        // checked for null here.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            WeaverIM.startAssociatedTopicGroupList(activity, conversationId, message, showTitle);
        } else {
            AssociatedTopicGroupListContainerFragment cf = AssociatedTopicGroupListContainerFragment.newInstance(
                    WeaverIM.startAssociatedTopicGroupListIntent(activity, conversationId, message, showTitle).getData());
            setLandRightFragment(activity, cf);
        }
    }

    /**
     * 会话关联话题群列表
     *
     * @param activity
     * @param targetModel
     */
    public void startConversationRelGroupList(Activity activity, ChatTarget targetModel) {
        // The Bundle is built before the branch, so the Activity and the fragment receive the same
        // argument under rel_group_key. A null targetModel is stored as it is.
        if (activity == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable(ConversationRelTopicGroupListActivity.rel_group_key, targetModel);
        if (isActivityMode(activity)) {
            ConversationRelTopicGroupListActivity.launchActivity(activity, bundle);
        } else {
            ConversationRelTopicGroupListFragment cf = ConversationRelTopicGroupListFragment.newInstance(bundle);
            setLandRightFragment(activity, cf);
        }
    }


    /**
     * 开始群管理页
     */
    public void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int editType) {
        // Defaults: no select-all, no selection map, and the pane route is not forced to an
        // Activity.
        startEditGroupNumber(activity, groupInfo, editType, false, null, false);
    }

    /**
     * isAddActivity forces the activity route even when pane mode is active. The activity route
     * passes members, role type and selection map through static fields of ContainerActivity, set
     * before startActivity, and selects the screen with "TYPE". A later call overwrites those
     * fields. groupInfo must be non-null on both routes.
     */
    public void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int editType, boolean isAllSelect,
                                     Map<GroupMember, Boolean> map, boolean isAddActivity) {
        if (activity == null) return;
        if (isActivityMode(activity) || isAddActivity) {
            // A new ArrayList is filled with the members, so adding to or removing from
            // groupInfo.groupMemberList afterwards does not change the container's list.
            ContainerActivity.mMemberList = new ArrayList<>();
            ContainerActivity.mMemberList.addAll(groupInfo.groupMemberList);
            ContainerActivity.mMyRoleType = groupInfo.roleType;
            ContainerActivity.selectMaps = map;
            Intent intent = new Intent(activity, ContainerActivity.class);
            String type = "TYPE_DELETE_MEMBER";
            intent.putExtra("TYPE", type);
            intent.putExtra("edit_type", editType);
            intent.putExtra("identity_all_select", isAllSelect);
            activity.startActivity(intent);
        } else {
            // The member list is cast to ArrayList, so on the pane route groupInfo.groupMemberList
            // must already be an ArrayList.
            EditGroupNumberFragment cf = EditGroupNumberFragment.newInstance((ArrayList<GroupMember>) groupInfo.groupMemberList, groupInfo.roleType, editType, isAllSelect, map);
            setLandRightFragment(activity, cf);
        }
    }

    /**
     * 选择某地点
     */
    public void startSelectLocation(Activity activity, ActivityResultLauncher<SelectLocationParams> resultLauncher, BaseFragment fragment, AppFragmentInterfaceManager.IFragmentInterface fragmentInterface) {
        // A null fragment returns early even in activity mode, where it is not used. Activity mode
        // launches resultLauncher with null input and a right-in/left-out animation, and does
        // nothing if the launcher is null. The result then arrives through the launcher's
        // registered callback. Pane mode hands the fragment and fragmentInterface to
        // AppFragmentInterfaceManager.startFragmentForResult instead of setLandRightFragment.
        if (activity == null || fragment == null) return;
        if (isActivityMode(activity)) {
            if (resultLauncher != null) {
                resultLauncher.launch(null, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.animation_right_in, R.anim.animation_left_out));
            }
        } else {
            AppFragmentInterfaceManager.getInstance()
                    .startFragmentForResult(activity, fragment, fragmentInterface);
        }
    }

    /**
     * 跳转到IM消息搜索主页
     *
     * @param activity
     * @param target
     */
    public void startSearchMessageMain(final Activity activity, ChatTarget target) {
        // Both arguments must be non-null. Pane mode also does nothing when WeaverIM returns no
        // Intent.
        if (activity != null && target != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startSearchMessageMain(activity, target);
            } else {
                final Intent intent = WeaverIM.startSearchMessageMainIntent(activity, target);
                if (null != intent) {
                    SearchMessageMainContainerFragment cf =
                            SearchMessageMainContainerFragment.newInstance(intent.getData());
                    setLandRightFragment(activity, cf);
                }
            }
        }
    }

    /**
     * 跳转到群聊二维码
     *
     * @param activity
     * @param uri
     * @param groupInfo
     */
    public void startQRcode(Activity activity, Uri uri, GroupInfo groupInfo) {
        // Both routes take id, name, outer-join flag and mask from groupInfo together with the
        // given uri, so groupInfo must be non-null.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            GroupQrCodeActivity.startActivity(activity, groupInfo.groupId, groupInfo.groupName, uri,
                    groupInfo.groupEnableOuterJoin, groupInfo.mask);
        } else {
            setLandRightFragment(activity, GroupQrCodeFragment.newInstance(groupInfo.groupId,
                    groupInfo.groupName, uri, groupInfo.groupEnableOuterJoin, groupInfo.mask));
        }
    }

    /**
     * 跳转到聊天记录搜索主页
     *
     * @param activity
     * @param target
     * @param key
     */
    public void startSearchChatHistory(final Activity activity, ChatTarget target, CharSequence key) {
        // The activity route calls key.toString(), so key must be non-null there. The pane route
        // passes the CharSequence itself to WeaverIM.
        if (activity != null && target != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startSearchChatHistory(activity, target, key.toString());
            } else {
                final Intent intent = WeaverIM.startSearchChatHistoryIntent(activity, target, key);
                if (null != intent) {
                    SearchChatHistoryContainerFragment cf = SearchChatHistoryContainerFragment.newInstance(intent.getData());
                    setLandRightFragment(activity, cf);
                }
            }
        }
    }

    /**
     * 跳转到聊天记录消息
     *
     * @param activity
     * @param msg
     * @param chatTarget
     */
    public void startChatRecordMsg(Activity activity, UIMessage msg, ChatTarget chatTarget, boolean isFromMainConversation) {
        // Only activity and msg are checked, so chatTarget may be null. isFromMainConversation is
        // forwarded to WeaverIM on both routes.
        if (activity != null && msg != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startChatRecordMsg(activity, msg, chatTarget, isFromMainConversation);
            } else {
                ChatRecordMsgContainerFragment cf = ChatRecordMsgContainerFragment.newInstance(
                        WeaverIM.startChatRecordMsgIntent(activity, msg, chatTarget, isFromMainConversation).getData());
                setLandRightFragment(activity, cf);
            }
        }
    }

    /**
     * 聊天记录预览
     *
     * @param activity
     * @param msg
     * @param chatTarget
     */
    public void startChatRecordMsg(Activity activity, UIMessage msg, ChatTarget chatTarget) {
        // Three-argument form without the origin flag; otherwise routed like the overload above.
        if (activity != null && msg != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startChatRecordMsg(activity, msg, chatTarget);
            } else {
                ChatRecordMsgContainerFragment cf = ChatRecordMsgContainerFragment.newInstance(
                        WeaverIM.startChatRecordMsgIntent(activity, msg, chatTarget).getData());
                setLandRightFragment(activity, cf);
            }
        }
    }

    /**
     * Carries both the old and the new chat target to WeaverIM on both routes; only activity and
     * msg are checked.
     */
    public void startChatRecordMsg(Activity activity, UIMessage msg, ChatTarget oldChatTarget, ChatTarget newChatTarget) {
        if (activity != null && msg != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startChatRecordMsg(activity, msg, oldChatTarget, newChatTarget);
            } else {
                ChatRecordMsgContainerFragment cf = ChatRecordMsgContainerFragment.newInstance(
                        WeaverIM.startChatRecordMsgIntent(activity, msg, oldChatTarget, newChatTarget).getData());
                setLandRightFragment(activity, cf);
            }
        }
    }

    /**
     * 跳转到闪图消息
     *
     * @param activity
     * @param message
     * @param listener
     */
    public void startShowExpressionMessage(Activity activity, UIMessage message,
                                           ExpressionShowFragment.ShowExpressionRightMenuClickListener listener) {
        // Activity mode puts the message under ExpressionShowFragment's key and registers listener
        // statically on ExpressionShowActivity, right after startActivity. Pane mode sets the
        // listener on the fragment instance before installing it, so each pane fragment keeps its
        // own listener.
        if (activity != null && message != null) {
            if (isActivityMode(activity)) {
                Intent intent = new Intent(activity, ExpressionShowActivity.class);
                intent.putExtra(ExpressionShowFragment.EXTRA_EXPRESSION_SHOW_MESSAGE, message);
                activity.startActivity(intent);
                ExpressionShowActivity.setConversationShowRightMenuListener(listener);
            } else {
                ExpressionShowFragment cf = ExpressionShowFragment.newInstance(message);
                cf.setShowExpressionRightMenuClickListener(listener);
                setLandRightFragment(activity, cf);
            }
        }
    }

    /**
     * 闪图管理页面
     *
     * @param activity
     */
    public void startExpressionManager(Activity activity) {
        // Opens the expression manager with no arguments on either route.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            activity.startActivity(new Intent(activity, ExpressionManagerActivity.class));
        } else {
            ExpressionManagerFragment cf = ExpressionManagerFragment.newInstance();
            setLandRightFragment(activity, cf);
        }
    }

    /**
     * 分享详情
     *
     * @param activity
     * @param shareMsg
     * @param shareTitle
     * @param fromJsapi
     */
    public void startGroupShareMsg(Activity activity, UIMessage shareMsg, String shareTitle, boolean fromJsapi) {
        // The share type is read inside try, so a null message or missing share data leaves it at
        // 0 and the detail page opens. Type 1 calls OfflineAppHelper.openCard with the sharer's
        // cid and uid and returns, in either mode. Every other value goes to the detail page.
        // Example: share_type 1 opens the card; share_type 2 opens the detail.
        if (activity == null) return;
        int shareType = 0;
        try {
            shareType = shareMsg.msgShareData.share_type;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shareType == 1) {
            OfflineAppHelper.openCard(shareMsg.msgShareData.u_cid, shareMsg.msgShareData.u_uid, activity);
            return;
        }

        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, GroupShareDetailActivity.class);
            intent.putExtra(GroupShareDetailActivity.SHARE_MESSAGE, shareMsg);
            intent.putExtra(GroupShareDetailActivity.SHARE_TITLE, shareTitle);
            intent.putExtra(GroupShareDetailActivity.SHARE_FROM_JSAPI, fromJsapi);
            activity.startActivity(intent);
        } else {
            GroupShareDetailFragment fragment = GroupShareDetailFragment.newInstance(shareMsg, shareTitle, fromJsapi);
            setLandRightFragment(activity, fragment);
        }
    }

    /**
     * Defaults: no title, and not from the JS bridge.
     */
    public void startGroupShareMsg(Activity activity, UIMessage msg) {
        startGroupShareMsg(activity, msg, null, false);
    }

    /**
     * 跳转其他团队消息列表
     *
     * @param context
     */
    public void startOtherTeamMsgFragment(Activity context) {
        // Both routes come from WeaverIM's other-team Intent; pane mode reuses its data Uri for a
        // sub-conversation list.
        if (context == null) return;
        if (isActivityMode(context)) {
            WeaverIM.startOtherTeamMsgFragment(context);
        } else {
            SubConversationListContainerFragment cf = SubConversationListContainerFragment.newInstance(WeaverIM.startOtherTeamMsgFragmentIntent(context).getData());
            setLandRightFragment(context, cf);
        }
    }

    /**
     * 跳转客户咨询合集
     *
     * @param context
     */
    public void startCustomConsultCollection(Activity context) {
        // Same sub-conversation list fragment as startOtherTeamMsgFragment, but fed by WeaverIM's
        // customer-consult Intent.
        if (context == null) return;
        if (isActivityMode(context)) {
            WeaverIM.startCustomConsultCollection(context);
        } else {
            SubConversationListContainerFragment cf = SubConversationListContainerFragment.newInstance(WeaverIM.startCustomConsultCollectionIntent(context).getData());
            setLandRightFragment(context, cf);
        }
    }

    /**
     * 打开分类消息界面
     *
     * @param activity
     * @param targetModel
     * @param messageType
     */
    public void startTypedMessage(Activity activity, ChatTarget targetModel, SearchMessageType messageType) {
        // All three arguments must be non-null. Pane mode also does nothing when WeaverIM returns
        // no Intent.
        if (activity != null && targetModel != null && messageType != null) {
            if (isActivityMode(activity)) {
                WeaverIM.startTypedMessage(activity, targetModel, messageType);
            } else {
                Intent intent = WeaverIM.startTypedMessageIntent(activity, targetModel, messageType);
                if (intent != null) {
                    TypedMessageContainerFragment fragment = TypedMessageContainerFragment.newInstance(intent.getData());
                    setLandRightFragment(activity, fragment);
                }
            }
        }
    }

    /**
     * 跳转到转发选择页,内部实现为会话选择页
     *
     * @param activity    可为null
     * @param forwardMode
     */
    public void startSelectConversation(Activity activity, ForwardMsgParam forwardMode) {
        // Returns when messageList and msgObjectList are both empty according to
        // CommonUtils.isEmpty, so the selector only opens when there is something to forward.
        // forwardMode itself must be non-null. The Activity is launched with finish flag true; the
        // pane fragment gets the operate type "OPERATE_TYPE_FORWARD".
        if (activity == null) {
            return;
        }

        if (CommonUtils.isEmpty(forwardMode.messageList) && CommonUtils.isEmpty(forwardMode.msgObjectList)) {
            return;
        }

        if (isActivityMode(activity)) {
            MessageForwardActivity.launch(activity, forwardMode, true);
        } else {
            MessageForwardContainerFragment fragment = MessageForwardContainerFragment.newInstance("OPERATE_TYPE_FORWARD", forwardMode);
            setLandRightFragment(activity, fragment);
        }
    }

    /**
     * 跳转到转发选择页,内部实现为会话选择页
     *
     * @param activity    可为null
     * @param forwardMode
     */
    public void startForwardActivity(Activity activity, ForwardMsgParam forwardMode, boolean isFinish) {
        // Always starts MessageForwardActivity whatever isActivityMode says, with the caller's
        // isFinish. The emptiness guard is the same as in startSelectConversation.
        if (activity == null) {
            return;
        }

        if (CommonUtils.isEmpty(forwardMode.messageList) && CommonUtils.isEmpty(forwardMode.msgObjectList)) {
            return;
        }

        MessageForwardActivity.launch(activity, forwardMode, isFinish);
    }

    /**
     * Same guard as the forward overload. function is handed to the Activity and becomes the pane
     * fragment's operate type.
     */
    public void startSelectConversation(Activity activity, ForwardMsgParam param, String function) {
        if (activity == null) {
            return;
        }

        if (CommonUtils.isEmpty(param.messageList) && CommonUtils.isEmpty(param.msgObjectList)) {
            return;
        }

        if (isActivityMode(activity)) {
            MessageForwardActivity.launch(activity, param, function);
        } else {
            MessageForwardContainerFragment fragment = MessageForwardContainerFragment.newInstance(function, param);
            setLandRightFragment(activity, fragment);
        }
    }


    /**
     * 跳转到转发选择页,内部实现为会话选择页
     *
     * @param activity
     * @param msgObject
     */
    public void startSelectConversation(Activity activity, MsgObject msgObject) {
        // Same as the three-argument overload with a null action.
        startSelectConversation(activity, msgObject, null);
    }

    /**
     * 跳转到转发选择页,内部实现为会话选择页
     *
     * @param activity
     * @param msgObject
     */
    public void startSelectConversation(Activity activity, MsgObject msgObject, String action) {
        // msgObject must be non-null. action may be null and is passed unchanged to both routes.
        if (activity == null) {
            return;
        }

        if (msgObject == null) {
            return;
        }


        if (isActivityMode(activity)) {
            MessageForwardActivity.launch(activity, msgObject, action);
        } else {
            MessageForwardContainerFragment fragment = MessageForwardContainerFragment.newInstance("OPERATE_TYPE_FORWARD", msgObject, action);
            setLandRightFragment(activity, fragment);
        }
    }

    /**
     * 仅选择会话，结果通过回调返回
     *
     * @param activity
     * @param selectInfoCallback
     */
    public void startSelectConversation(Activity activity, ArrayList<User> userList, ArrayList<User> filterUserList, ArrayList<String> conversationList, MsgObject msgObject, MessageForwardContainerFragment.SelectInfoCallback selectInfoCallback) {
        // Selection only: nothing is forwarded. The chosen users, conversation ids, at-targets and
        // custom message come back through selectInfoCallback. In activity mode a
        // non-FragmentActivity makes the call do nothing. Pane mode opens the fragment with
        // operate type "OPERATE_TYPE_ONLY_SELECT_CONVERSATION" through startFragmentForResult, and
        // both routes read the same four keys.
        if (activity == null || selectInfoCallback == null) {
            return;
        }

        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                Intent intent = MessageForwardActivity.getActivityIntent(activity, userList, filterUserList, conversationList, msgObject);
                AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
                avoid.startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only an OK result with data is reported; any extra that is absent is
                        // passed to the callback as null.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            ArrayList<User> selectedUserList = data.getParcelableArrayListExtra("EXTRA_SELECTED_USER");
                            ArrayList<String> selectedConversationList = data.getStringArrayListExtra("EXTRA_SELECTED_GROUP");
                            String customMessage = data.getStringExtra("EXTRA_SELECTED_MESSAGE");
                            ArrayList selectedAtTargetList = data.getParcelableArrayListExtra("EXTRA_SELECTED_AT_TARGET");
                            selectInfoCallback.onSelectCallback(selectedUserList, selectedConversationList, selectedAtTargetList, customMessage);
                        }
                    }
                });
            }
        } else {
            MessageForwardContainerFragment fragment = MessageForwardContainerFragment.newInstance("OPERATE_TYPE_ONLY_SELECT_CONVERSATION",
                    userList, filterUserList, conversationList, msgObject);
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, fragment,
                    new AppFragmentInterfaceManager.IFragmentInterface() {
                        @Override
                        public void onFragmentResult(Bundle bundle) {
                            if (bundle != null) {
                                ArrayList<User> selectedUserList = bundle.getParcelableArrayList("EXTRA_SELECTED_USER");
                                ArrayList selectedAtTargetList = bundle.getParcelableArrayList("EXTRA_SELECTED_AT_TARGET");
                                ArrayList<String> selectedConversationList = bundle.getStringArrayList("EXTRA_SELECTED_GROUP");
                                String customMessage = bundle.getString("EXTRA_SELECTED_MESSAGE");
                                selectInfoCallback.onSelectCallback(selectedUserList, selectedConversationList, selectedAtTargetList, customMessage);
                            }
                        }
                    });
        }
    }

    /**
     * 仅选择会话，结果通过回调返回
     *
     * @param activity
     * @param selectInfoCallback
     */
    public void startSelectConversation(Activity activity, ArrayList<User> userList, ArrayList<User> filterUserList, ArrayList<String> conversationList, MsgObject msgObject, SelectInfoCallback selectInfoCallback) {
        // Same flow as the overload above, but this callback type takes no at-target list, so
        // "EXTRA_SELECTED_AT_TARGET" is never read.
        if (activity == null || selectInfoCallback == null) {
            return;
        }

        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                Intent intent = MessageForwardActivity.getActivityIntent(activity, userList, filterUserList, conversationList, msgObject);
                AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
                avoid.startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            ArrayList<User> selectedUserList = data.getParcelableArrayListExtra("EXTRA_SELECTED_USER");
                            ArrayList<String> selectedConversationList = data.getStringArrayListExtra("EXTRA_SELECTED_GROUP");
                            String customMessage = data.getStringExtra("EXTRA_SELECTED_MESSAGE");
                            selectInfoCallback.onSelectCallback(selectedUserList, selectedConversationList, customMessage);
                        }
                    }
                });
            }
        } else {
            MessageForwardContainerFragment fragment = MessageForwardContainerFragment.newInstance("OPERATE_TYPE_ONLY_SELECT_CONVERSATION",
                    userList, filterUserList, conversationList, msgObject);
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, fragment,
                    new AppFragmentInterfaceManager.IFragmentInterface() {
                        @Override
                        public void onFragmentResult(Bundle bundle) {
                            if (bundle != null) {
                                ArrayList<User> selectedUserList = bundle.getParcelableArrayList("EXTRA_SELECTED_USER");
                                ArrayList<String> selectedConversationList = bundle.getStringArrayList("EXTRA_SELECTED_GROUP");
                                String customMessage = bundle.getString("EXTRA_SELECTED_MESSAGE");
                                selectInfoCallback.onSelectCallback(selectedUserList, selectedConversationList, customMessage);
                            }
                        }
                    });
        }
    }

    /**
     * 跳转到webview
     *
     * @param activity
     * @param url
     * @param title
     */
    public void startWebViewContainerFragment(final Activity activity, String url, String title, boolean isUseOutTitle,
                                              CustomLoadingParam customLoadingParam) {
        // A null activity or an empty url returns. When IWebViewService loads, two fixed URL
        // strings are sent to its demo pages and nothing else opens. Any other url, or a missing
        // service, opens WebViewActivity or a WebViewContainerFragment. Both receive the same
        // title, outer-title flag and loading parameter.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
        if (service != null) {
            if ("https://jsapidemo.com".equals(url)) {
                service.startDemoHtml(activity);
                return;
            } else if ("https://jsapidemo2.com".equals(url)) {
                service.startDemoSecondHtml(activity);
                return;
            }
        }

        if (isActivityMode(activity)) {
            // The four extras mirror the four fragment arguments used in the pane branch, so both
            // routes are configured the same way.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("IS_USER_OUT_TITLE", isUseOutTitle);
            intent.putExtra("CUSTOM_LOADING_PARAM", customLoadingParam);
            activity.startActivity(intent);
        } else {
            setLandRightFragment(activity, WebViewContainerFragment.newInstance(url, title, isUseOutTitle, customLoadingParam));
        }
    }

    public void startWebViewContainerFragment(final Activity activity, String url, String title, boolean isUseOutTitle) {
        // Same as the five-argument overload with no custom loading parameter.
        startWebViewContainerFragment(activity, url, title, isUseOutTitle, null);
    }

    /**
     * 带悬浮窗跳转WebViewFragment
     */
    public void startWebViewContainerFragmentWithFloatData(final Activity activity, String url, FloatData floatData) {
        // Activity mode starts WebViewActivity with the float data at once. Pane mode does not
        // navigate now; it waits for the next activity to resume and acts from there.
        if (activity == null || TextUtils.isEmpty(url)) return;
        if (isActivityMode(activity)) {
            startWebViewActivityWithFloat(activity, url, floatData);
        } else {
            // The callback removes itself at the end of its first onActivityResumed, whatever
            // activity resumed, so it acts at most once. Inside it, activity names the resumed
            // activity and shadows the method parameter.
            AppActivityManager.getInstance().registerActivityLifecycle(
                    new AppActivityLifecycleCallback() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                            super.onActivityResumed(activity);
                            // A resumed FloatListActivity opens nothing, but the callback is still
                            // removed below.
                            if (!(activity instanceof FloatListActivity)) {
                                if (activity instanceof MainActivity) {
                                    // A resumed MainActivity gets the page in its right pane after
                                    // 500 ms, posted to the current thread's looper, with an empty
                                    // title, outer title off and no float data. Any other resumed
                                    // activity starts WebViewActivity carrying floatData.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setLandRightFragment(activity,
                                                    WebViewContainerFragment.newInstance(url, "", false));
                                        }
                                    }, 500);
                                } else {
                                    startWebViewActivityWithFloat(activity, url, floatData);
                                }
                            }
                            AppActivityManager.getInstance().unRegisterActivityLifecycle(this);
                        }
                    });
        }
    }

    /**
     * Always opens an Activity regardless of mode. "EXTRA_FLOAT_DATA" is added only when floatData
     * is non-null.
     */
    private void startWebViewActivityWithFloat(final Activity activity, String url, FloatData floatData) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        if (null != floatData) {
            intent.putExtra("EXTRA_FLOAT_DATA", floatData);
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转到webview
     *
     * @param activity
     * @param bundle
     */
    public void startWebViewContainerFragment(final Activity activity, Bundle bundle) {
        // The same Bundle serves as the Intent extras in activity mode and as the
        // WebViewContainerFragment arguments in pane mode; no url check is made here.
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            setLandRightFragment(activity, WebViewContainerFragment.newInstance(bundle));
        }
    }

    /**
     * 跳转到置顶会话设置页面
     *
     * @param activity
     */
    public void startTopConversationFragment(Activity activity) {
        // Opens the pinned-conversation settings; neither route takes arguments.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            activity.startActivity(new Intent(activity, TopConversationConfigActivity.class));
        } else {
            TopConversationConfigFragment cf = TopConversationConfigFragment.newInstance();
            setLandRightFragment(activity, cf);
        }
    }

    /**
     * 跳转到webview
     *
     * @param activity
     * @param bundle
     */
    public void startWebViewFragment(Activity activity, Bundle bundle) {
        // Reads url from the bundle. An app-link scheme url in a FragmentActivity goes to
        // AppLinkUtils.gotoModule and returns. An exception there is printed, and the url then
        // falls through to a web view. The common-words url forces WebViewActivity even in pane
        // mode.
        if (activity == null) {
            return;
        }
        String url;
        boolean isCommonWordsPage = false;
        if (null != bundle) {
            url = bundle.getString("url");
            try {
                if (AppLinkUtils.getDefault().isApplinkScheme(url) && activity instanceof FragmentActivity) {
                    AppLinkUtils.getDefault().gotoModule(url, (FragmentActivity) activity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (NewAPIConst.COMMON_WORDS_URL.equals(url)) {
                isCommonWordsPage = true;
            }
        }

        // Example: pane mode with the common-words url takes the else branch and starts
        // WebViewActivity. Pane mode with any other url installs WebViewFragment. Activity mode
        // always starts WebViewActivity with the bundle as extras.
        if (!isActivityMode(activity) && !isCommonWordsPage) {
            setLandRightFragment(activity, WebViewFragment.newInstance(bundle));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public void openWebSearchH5(Activity activity, String url, String key) {
        // Replaces every literal occurrence of the placeholder, not as a regex, with key inserted
        // URL-encoded. For example, "s?q=${keyword}" with key "abc" becomes "s?q=abc". url and key must
        // be non-null.
        url = url.replace("${keyword}", Uri.encode(key));
        // The substituted url goes through startWebViewFragment, so an app-link url still reaches
        // gotoModule and the common-words rule still applies.
        Bundle b = new Bundle();
        b.putString("url", url);
        AppLandModeManager.getInstance().startWebViewFragment(activity, b);
    }

    /**
     * 跳转话题群选择页
     *
     * @param activity
     * @param selectTopicGroupListener
     */
    public void startTopicSelectedView(Activity activity, ShareSelectedFragment.SelectTopicGroupListener selectTopicGroupListener) {
        // The selection listener is handed to whichever page opens; this method reads no result
        // itself.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            ShareSelectedActivity.launchActivity(activity, selectTopicGroupListener);
        } else {
            ShareSelectedFragment fragment = ShareSelectedFragment.newInstance(selectTopicGroupListener);
            setLandRightFragment(activity, fragment);
        }
    }

    /**
     * Activity mode opens SingleWebVIewActivity for a result and casts the activity to
     * FragmentActivity. Pane mode installs a WebViewFragment that holds fragmentCallBack, so both
     * routes report through the same IFragmentInterface.
     */
    public void startSecretChatWebViewFragmentForResult(Activity activity, Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentCallBack) {
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SingleWebVIewActivity.class);
            intent.putExtras(bundle);

            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only RESULT_OK reaches the callback. Without data, an empty Bundle is
                    // passed. With data, the "EXTRA_DATA" bundle is passed, which is null if that
                    // extra is absent. A null fragmentCallBack drops the result.
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle resultBundle = null;
                        if (data != null) {
                            resultBundle = data.getBundleExtra("EXTRA_DATA");
                        } else {
                            resultBundle = new Bundle();
                        }
                        if (fragmentCallBack != null) {
                            fragmentCallBack.onFragmentResult(resultBundle);
                        }
                    }
                }
            });
        } else {
            setLandRightFragment(activity, WebViewFragment.newInstance(bundle, fragmentCallBack));
        }
    }

    /**
     * Same result handling as startSecretChatWebViewFragmentForResult, but activity mode opens
     * WebViewActivity instead of SingleWebVIewActivity.
     */
    public void startWebViewFragmentForResult(Activity activity, Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentCallBack) {
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle resultBundle = null;
                        if (data != null) {
                            resultBundle = data.getBundleExtra("EXTRA_DATA");
                        } else {
                            resultBundle = new Bundle();
                        }
                        if (fragmentCallBack != null) {
                            fragmentCallBack.onFragmentResult(resultBundle);
                        }
                    }
                }
            });
        } else {
            setLandRightFragment(activity, WebViewFragment.newInstance(bundle, fragmentCallBack));
        }
    }

    /**
     * Routes and result handling match startSecretChatWebViewFragmentForResult:
     * SingleWebVIewActivity in activity mode, WebViewFragment with the callback in pane mode.
     */
    public void startWebViewFragmentForResult2(Activity activity, Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentCallBack) {
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SingleWebVIewActivity.class);
            intent.putExtras(bundle);

            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle resultBundle = null;
                        if (data != null) {
                            resultBundle = data.getBundleExtra("EXTRA_DATA");
                        } else {
                            resultBundle = new Bundle();
                        }
                        if (fragmentCallBack != null) {
                            fragmentCallBack.onFragmentResult(resultBundle);
                        }
                    }
                }
            });
        } else {
            setLandRightFragment(activity, WebViewFragment.newInstance(bundle, fragmentCallBack));
        }
    }

    /**
     * 页面模式下不论 resultCode 如何都回调结果。
     */
    public void startWebViewFragmentForAllResult(Activity activity, Bundle bundle, AppFragmentInterfaceManager.IFragmentInterface fragmentCallBack) {
        // Unlike the other for-result methods, activity mode calls back for every resultCode,
        // including cancellation. Callers must therefore tell outcomes apart from the Bundle's
        // content.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);

            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Example: the page finishes with no data, so data is null and
                    // fragmentCallBack receives an empty Bundle rather than nothing.
                    Bundle resultBundle = null;
                    if (data != null) {
                        resultBundle = data.getBundleExtra("EXTRA_DATA");
                    } else {
                        resultBundle = new Bundle();
                    }
                    if (fragmentCallBack != null) {
                        fragmentCallBack.onFragmentResult(resultBundle);
                    }
                }
            });
        } else {
            setLandRightFragment(activity, WebViewFragment.newInstance(bundle, fragmentCallBack));
        }
    }

    /**
     * 搜索详情
     *
     * @param activity
     */
    public void startSearchDetailFragment(Activity activity, String key, String titleShow, int dataType) {
        // Same as the five-argument overload with msgType -1.
        startSearchDetailFragment(activity, key, titleShow, dataType, -1);
    }

    /**
     * msgType reaches only the Activity, under "msg_type"; the pane fragment is built from key,
     * title and dataType. The result callback is empty, so whatever SearchDetailActivity returns
     * is ignored.
     */
    public void startSearchDetailFragment(Activity activity, String key, String titleShow, int dataType, int msgType) {
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchDetailActivity.class);
            intent.putExtra("search_key", key);
            intent.putExtra("search_title", titleShow);
            intent.putExtra("data_type", dataType);
            intent.putExtra("msg_type", msgType);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            });
        } else {
            setLandRightFragment(activity, SearchDetailFragment.newInstance(key, titleShow, dataType));
        }
    }

    /**
     * 搜索标签更多
     *
     * @param activity
     */
    public void startSearchTagMoreFragment(Activity activity, String key, String titleShow, boolean isForward,
                                           Callback<ConversationItem> callback) {
        // Activity mode stores callback statically on SearchTagMoreActivity before launching, and
        // a later call replaces it. Pane mode passes callback to the fragment instance.
        // "resend_type" carries isForward on the activity route, and the returned result is
        // ignored.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchTagMoreActivity.class);
            intent.putExtra("key", key);
            try {
                intent.putExtra("title_show", titleShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("resend_type", isForward);
            SearchTagMoreActivity.setCallback(callback);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            });
        } else {
            setLandRightFragment(activity, SearchTagMoreFragment.newInstance(key, titleShow, isForward, callback));
        }
    }

    /**
     * 搜索更多，包含tab功能的页面
     *
     * @param activity
     * @param key      搜索的key
     */
    public void startSearchMoreFragment(Activity activity, String key, String tabs, String titleShow, boolean isShowChatHisoty,
                                        boolean activeTag, boolean isForward, int tabIndex, Callback<ConversationItem> callback) {
        // In activity mode tabIndex goes under "dataType" and tabs under "tagId". isShowChatHisoty
        // and activeTag reach only the pane fragment, which also receives a fixed -1 argument.
        // callback is stored statically on SearchMoreActivity before launch.
        if (activity == null) return;

        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchMoreActivity.class);
            intent.putExtra("dataType", tabIndex);
            intent.putExtra("key", key);
            try {
                intent.putExtra("title_show", titleShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("resend_type", isForward);
            intent.putExtra("tagId", tabs);
            SearchMoreActivity.setCallback(callback);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
        } else {
            setLandRightFragment(activity, SearchMoreFragment.newInstance(key, tabs, titleShow, isShowChatHisoty, activeTag, isForward, tabIndex, -1, callback));
        }
    }

    /**
     * 消息搜索详情
     *
     * @param activity
     * @param targetModel 会话model
     * @param msgAdvance  消息搜索参数
     */
    public void startSearchResultFragment(Activity activity, ChatTarget targetModel, MsgAdvanceParam msgAdvance) {
        // Both routes pass the conversation and search parameters unchanged, with the
        // bottom-button setting fixed at 1. The activity result is ignored.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchResultActivity.class);
            intent.putExtra("chatTarget", targetModel);
            intent.putExtra("msg_advance", msgAdvance);
            intent.putExtra("show_bottom_btn", 1);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            });
        } else {
            setLandRightFragment(activity, SearchResultFragment.newInstance(targetModel, msgAdvance, 1));
        }
    }


    /**
     * 跳转到搜索主页
     *
     * @param activity
     * @param isSinglePanel
     */
    public void startSearchMainFragment(Activity activity, boolean isSinglePanel) {
        // Same as the four-argument overload with type 0 and no callback.
        startSearchMainFragment(activity, isSinglePanel, 0, null);
    }

    public void startSearchMainFragment(Activity activity, boolean isSinglePanel, Callback<ConversationItem> callback) {
        startSearchMainFragment(activity, isSinglePanel, 0, callback);
    }

    /**
     * isSinglePanel chooses the right pane; false puts the fragment in the host's left main view.
     * The BaseUIActivity cast is sound because isActivityMode returns false only for a
     * BaseUIActivity. With a null callback the no-argument newInstance is used, so type is not
     * passed.
     */
    public void startSearchMainFragment(Activity activity, boolean isSinglePanel, int type, Callback<ConversationItem> callback) {
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchImActivity.class);
            SearchImActivity.setCallback(callback, type);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            });
        } else {
            SearchMainFragment fragment;
            if (callback != null) {
                fragment = SearchMainFragment.newInstance(callback, type);
            } else {
                fragment = SearchMainFragment.newInstance();
            }
            if (isSinglePanel) {
                setLandRightFragment(activity, fragment);
            } else {
                ((BaseUIActivity) activity).setLeftMainViewMethod(fragment);
            }
        }
    }

    /**
     * 跳转到搜索主页
     *
     * @param activity
     * @param isSinglePanel
     */
    public void startSearchMainFragment(Activity activity, boolean isSinglePanel, int type, Callback<ConversationItem> callback, String searchString) {
        // Unlike the four-argument form, the Activity is started with plain startActivity, and the
        // preset text goes under "DEFAULT_SEARCH_TEXT". The fragment always gets callback, type
        // and text, even when callback is null.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchImActivity.class);
            intent.putExtra("DEFAULT_SEARCH_TEXT", searchString);
            SearchImActivity.setCallback(callback, type);
            activity.startActivity(intent);
        } else {
            SearchMainFragment fragment = SearchMainFragment.newInstance(callback, type, searchString);
            if (isSinglePanel) {
                setLandRightFragment(activity, fragment);
            } else {
                ((BaseUIActivity) activity).setLeftMainViewMethod(fragment);
            }
        }
    }

    /**
     * 搜索高级检索
     *
     * @param activity
     * @param isSinglePanel
     * @param callback
     */
    public void startSearchGroupAdvanceFragment(Activity activity, boolean isSinglePanel, Callback<ConversationItem> callback) {
        // Group search: "data_type" is fixed at 1, and the title comes from LanguageUtil with a
        // built-in fallback text. callback is set statically on SearchDetailActivity before
        // launch. The left or right pane is chosen as in startSearchMainFragment.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, SearchDetailActivity.class);
            intent.putExtra("search_title",
                    LanguageUtil.getTextFromId("100852", "群聊搜索"));
            intent.putExtra("data_type", 1);
            SearchDetailActivity.setCallback(callback);
            AvoidOnResult avoid = new AvoidOnResult((FragmentActivity) activity);
            avoid.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            });
        } else {
            SearchDetailFragment fragment;
            if (callback != null) {
                fragment = SearchDetailFragment.newInstance(callback);
            } else {
                fragment = SearchDetailFragment.newInstance();
            }
            if (isSinglePanel) {
                setLandRightFragment(activity, fragment);
            } else {
                ((BaseUIActivity) activity).setLeftMainViewMethod(fragment);
            }
        }
    }

    /**
     * Decides the route for the navigation methods; true means start an Activity. Only a
     * BaseUIActivity with both isActivityLaunchMode and getFullScreenState false yields false,
     * meaning pane mode. Examples: both flags false gives false; either flag true gives true; any
     * other Activity, or null, gives true because instanceof fails.
     */
    public boolean isActivityMode(Activity context) {
        boolean activityMode = true;
        if (context instanceof BaseUIActivity) {
             BaseUIActivity baseUIActivity = ((BaseUIActivity) context);
             if (!baseUIActivity.isActivityLaunchMode() && !baseUIActivity.getFullScreenState()) {
                  activityMode = false;
             }
        }
        return activityMode;
    }

    /**
     * 跳转文本预览
     *
     * @param activity
     * @param msgModel
     */
    public void startTextPreview(Activity activity, ChatTarget chatTarget, UIMessage msgModel) {
        // The activity route launches TextPreviewActivity with target and message. The pane
        // fragment additionally receives the activity itself.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            TextPreviewActivity.launch(activity, chatTarget, msgModel);
        } else {
            setLandRightFragment(activity, TextPreviewFragment.newInstance(activity, chatTarget, msgModel));
        }
    }

    /**
     * 跳转文本预览
     *
     * @param activity
     * @param param
     */
    public void startRichPreview(Activity activity, RichPreviewParam param) {
        // Same destination pair as startTextPreview, but driven by a single RichPreviewParam.
        if (activity == null) return;
        if (isActivityMode(activity)) {
            TextPreviewActivity.launch(activity, param);
        } else {
            setLandRightFragment(activity, TextPreviewFragment.newInstance(param));
        }
    }

    /**
     * 跳转群/人验证
     *
     * @param activity
     * @param targetUser
     * @param targetGroup
     * @param currentName
     */
    public void startChatVerificationView(Activity activity, User targetUser, Group targetGroup, String currentName) {
        // Requires a BaseUIActivity even for the activity route. "JOIN_TYPE" is 0 for a user and 1
        // for a group. When both are given, the group is written second, so "JOIN_TYPE" ends at 1
        // while both apply extras are present. Pane mode uses
        // AppFragmentInterfaceManager.startFragment rather than the right pane.
        if (null == activity || !(activity instanceof BaseUIActivity)) {
            return;
        }

        if (isActivityMode(activity)) {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_SEND");
            intent.putExtra("CURRENT_NAME", currentName);
            if (null != targetUser) {
                intent.putExtra("JOIN_TYPE", 0);
                intent.putExtra("APPLY_USER", targetUser);
            }
            if (null != targetGroup) {
                intent.putExtra("JOIN_TYPE", 1);
                intent.putExtra("APPLY_GROUP", targetGroup);
            }
            activity.startActivity(intent);
            // Set right after startActivity so the new screen slides in from the right and the old
            // one out to the left.
            activity.overridePendingTransition(com.zalmevel.app.imkit.R.anim.animation_right_in,
                    com.zalmevel.app.imkit.R.anim.animation_left_out);
        } else {
            AppFragmentInterfaceManager.getInstance().startFragment(activity,
                    ExternalContactSendFragment.newInstance(currentName, targetUser, targetGroup));
        }

    }

    /**
     * 跳转创建群聊
     *
     * @param activity
     * @param callback
     * @param list
     */
    public void startCreateGroupChatWithExistGroup(Activity activity, ArrayList<SearchAdvanceResult> list, CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener callback) {
        // Activity mode needs a FragmentActivity, or nothing happens. Both routes map
        // "EXTRA_CLICK_TYPE" the same way: CREATE_GROUP calls onCreateGroup, SELECT_GROUP calls
        // onSelectGroup with the selected ChatTarget, and any other or missing value calls
        // nothing. A null callback only suppresses the calls.
        if (null == activity) {
            return;
        }
        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                Intent intent = CreateGroupChatWithExistGroupActivity.getActivityIntent(activity, list);
                AvoidOnResult mAvoidResult = new AvoidOnResult((FragmentActivity) activity);
                mAvoidResult.startForResult(intent, (requestCode, resultCode, data) -> {
                    // Only an OK result with data is examined; a cancelled screen reaches neither
                    // callback method.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String resultType = data.getStringExtra("EXTRA_CLICK_TYPE");
                        ChatTarget chatTarget = data.getParcelableExtra("EXTRA_SELECTED_CHAT_TARGET");
                        if ("EXTRA_CLICK_TYPE_CREATE_GROUP".equals(resultType)) {
                            if (callback != null) {
                                callback.onCreateGroup();
                            }
                        } else if ("EXTRA_CLICK_TYPE_SELECT_GROUP".equals(resultType)) {
                            if (callback != null) {
                                callback.onSelectGroup(chatTarget);
                            }
                        }
                    }
                });
            }
        } else {
            AppFragmentInterfaceManager.getInstance()
                    .startFragmentForResult(activity, CreateGroupChatWithExistGroupContainerFragment.newInstance(list), bundle -> {
                        String resultType = bundle.getString("EXTRA_CLICK_TYPE");
                        ChatTarget chatTarget = bundle.getParcelable("EXTRA_SELECTED_CHAT_TARGET");
                        if ("EXTRA_CLICK_TYPE_CREATE_GROUP".equals(resultType)) {
                            if (callback != null) {
                                callback.onCreateGroup();
                            }
                        } else if ("EXTRA_CLICK_TYPE_SELECT_GROUP".equals(resultType)) {
                            if (callback != null) {
                                callback.onSelectGroup(chatTarget);
                            }
                        }
                    });
        }
    }

    /**
     * 跳转创建群聊设置
     *
     * @param activity
     * @param param
     * @param isFinish
     * @param callback
     */
    public void startCreateGroupSetting(Activity activity, CreateGroupParam param, boolean isFinish, CreateGroupSettingCallback callback) {
        // Returns the edited CreateGroupParam through onReturnParam, and isFinish is forwarded to
        // both routes. Activity mode needs a FragmentActivity and reports only an OK result with
        // data. A null callback only suppresses the report.
        if (null == activity) {
            return;
        }
        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                Intent intent = CreateGroupSettingActivity.getActivityIntent(activity, param, isFinish);
                AvoidOnResult mAvoidResult = new AvoidOnResult((FragmentActivity) activity);
                mAvoidResult.startForResult(intent, (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        CreateGroupParam createParam = data.getParcelableExtra("EXTRA_CREATE_GROUP_PARAM");
                        if (callback != null) {
                            callback.onReturnParam(createParam);
                        }
                    }
                });
            }
        } else {
            AppFragmentInterfaceManager.getInstance()
                    .startFragmentForResult(activity, CreateGroupSettingContainerFragment.newInstance(param, isFinish), bundle -> {
                        CreateGroupParam createParam = bundle.getParcelable("EXTRA_CREATE_GROUP_PARAM");
                        if (callback != null) {
                            callback.onReturnParam(createParam);
                        }
                    });
        }
    }

    /**
     * 跳转语音转文字预览
     *
     * @param activity
     * @param msgModel
     */
    public void startVoiceToText(Activity activity, String msgModel) {
        // A null activity or an empty string returns. The string is passed unchanged to the
        // Activity or to the fragment, which also receives the activity.
        if (activity == null || TextUtils.isEmpty(msgModel)) {
            return;
        }

        if (isActivityMode(activity)) {
            VoiceToTextActivity.launch(activity, msgModel);
        } else {
            setLandRightFragment(activity, VoiceToTextFragment.newInstance(activity, msgModel));
        }
    }

    /**
     * 跳转聊天背景选择页面
     *
     * @param activity
     * @param url
     * @param layout
     */
    public void startSelectImBg(Activity activity, String url, String layout) {
        // A null activity or an empty url returns. url and layout go unchanged to either route.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (isActivityMode(activity)) {
            SelectImBgActivity.startActivity(activity, url, layout);
        } else {
            setLandRightFragment(activity, SelectImBgFragment.newInstance(url, layout));
        }
    }

    /**
     * 跳转 emoji 回复列表
     *
     * @param activity
     * @param messageId
     * @param conversationId
     * @param source
     */
    public void startEmojiReplyList(Activity activity, String messageId, String conversationId, EmojiReplyMsgSource source) {
        // messageId, conversationId and source are passed unchanged; only the activity is checked.
        if (activity == null) {
            return;
        }

        if (isActivityMode(activity)) {
            EmojiReplyListActivity.start(activity, messageId, conversationId, source);
        } else {
            setLandRightFragment(activity,
                    EmojiReplyListContainerFragment.newInstance(messageId, conversationId, source));
        }
    }

    /**
     * Lists reply users for one conversation id; only the activity is checked.
     */
    public void startQuickReplyList(Activity activity, String conversationId) {
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            ReplyUserListActivity.start(activity, conversationId);
        } else {
            setLandRightFragment(activity, ReplyUserListContainerFragment.newInstance(conversationId));
        }
    }


    /**
     * 选择会话
     *
     * @param activity
     * @param chatTarget 选择会话
     * @param callback
     */
    public void startConversationWithSelectHistory(Activity activity, ChatTarget chatTarget, JsapiSelectSyncChatHistory.SelectSyncChatHistoryCallback callback) {
        // The Intent is built once, before the branch, with onlySelectChatHistory set. Both the
        // Activity and the pane ConversationContainerFragment, built from its data Uri, therefore
        // open in history-selection mode. isSelectAll defaults to false, and the message id list
        // may be null.
        if (activity == null || chatTarget == null) {
            return;
        }

        StartConversationExtParam param = new StartConversationExtParam();
        param.setOnlySelectChatHistory(true);
        final Intent intent = WeaverIM.startConversationIntent(activity, chatTarget, null, param, null, null);

        if (isActivityMode(activity)) {
            if (activity instanceof FragmentActivity) {
                AvoidOnResult avoidOnResult = new AvoidOnResult((FragmentActivity) activity);
                avoidOnResult.startForResult(intent, (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        boolean isSelectAll = data.getBooleanExtra("EXTRA_IS_SELECT_ALL", false);
                        ArrayList<String> arrayList = data.getStringArrayListExtra("EXTRA_MESSAGE_ID_LIST");
                        if (callback != null) {
                            callback.onSelectResult(isSelectAll, arrayList);
                        }
                    }
                });
            }
        } else {
            // Opened through startFragmentForResult rather than setLandRightFragment so the
            // fragment's result Bundle reaches callback; a null Bundle is ignored.
            ConversationContainerFragment cf = ConversationContainerFragment.newInstance(null, intent.getData());
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, cf, new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle != null) {
                        boolean isSelectAll = bundle.getBoolean("EXTRA_IS_SELECT_ALL", false);
                        ArrayList<String> arrayList = bundle.getStringArrayList("EXTRA_MESSAGE_ID_LIST");
                        if (callback != null) {
                            callback.onSelectResult(isSelectAll, arrayList);
                        }
                    }
                }
            });
        }
    }

    /**
     * 跳到网络诊断
     * @param activity
     * @param shortId
     * @param withUrl
     */
    public void startNetworkDiagnostics(Activity activity, int shortId, String withUrl) {
        // shortId and withUrl are passed unchanged to the diagnostics Activity or fragment; only
        // the activity is checked.
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            NetworkDiagnosticsActivity.start(activity, shortId, withUrl);
        } else {
            setLandRightFragment(activity,
                    NetworkDiagnosticsContainerFragment.newInstance(shortId, withUrl)
            );
        }
    }


    /**
     * 跳转到文件传输
     * @param activity
     */
    public void startFileTransfer(Activity activity) {
        // Opens the file transfer page with no arguments on either route.
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            FileTransferActivity.launch(activity);
        } else {
            setLandRightFragment(activity,
                    FileTransferContainerFragment.newInstance()
            );
        }
    }

    /**
     * 扫快传二维码：以客户端跳转到文件传输
     */
    public void startFileTransfer(Activity activity, String qrCode) {
        // Same destination as the one-argument overload, with qrCode passed unchanged to the
        // Activity or the fragment.
        if (activity == null) {
            return;
        }
        if (isActivityMode(activity)) {
            FileTransferActivity.launch(activity, qrCode);
        } else {
            setLandRightFragment(activity,
                    FileTransferContainerFragment.newInstance(qrCode)
            );
        }
    }
}
