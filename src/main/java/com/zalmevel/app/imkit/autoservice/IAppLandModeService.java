/*
 * Declares the navigation entry points the IM screens call on the host. Most of them take the
 * calling Activity, and the implementation decides how each target is opened.
 */
package com.zalmevel.app.imkit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.callback.UserCallBack;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.model.SelectChatHistoryParam;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;

import java.util.ArrayList;
import java.util.Map;

/**
 * Navigation the IM screens ask of the host app (phone: new activities, pad: the right pane).
 * Loaded through EmobileServiceLoader; the host app provides the implementation.
 */
public interface IAppLandModeService {

    /**
     * Takes a Context instead of an Activity, so it can be asked from places that hold no
     * Activity.
     */
    boolean isActivityMode(Context context);

    boolean isOpenMultiTenant();

    void startConversation(Activity activity, ChatTarget target);

    void gotoAuthSecretChatToken(Activity activity, ChatTarget target, Bundle bundle);

    void startTopicDetailFragment(Activity activity, ChatTarget target);

    void startTypedMessage(Activity activity, ChatTarget target, SearchMessageType messageType);

    void startSearchMessageMain(Activity activity, ChatTarget target);

    void startTextPreView(Activity activity, UIMessage message);

    /**
     * Overload of the previous method that also passes a ChatTarget alongside the message.
     */
    void startTextPreView(Activity activity, ChatTarget target, UIMessage message);

    void startRichPreview(Activity activity, RichPreviewParam param);

    void startWebView(Activity activity, String url);

    /**
     * Unlike startWebView, it takes its input as a Bundle and hands the host an
     * AppFragmentInterfaceManager callback.
     */
    void startWebViewForAllResult(Activity activity, Bundle bundle,
                                  AppFragmentInterfaceManager.IFragmentInterface callback);

    void startPersonCardView(Activity activity, String cid, String uid);

    void startOpenRobotView(Activity activity, String cid, String uid);

    /**
     * map pairs group members with a Boolean flag, and the remaining arguments are passed through
     * unchanged to the host.
     */
    void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int editType, boolean isAllSelect,
                              Map<GroupMember, Boolean> map, boolean isAddActivity);

    void startEmojiReplyListView(Activity activity, String emoji, String messageId,
                                 EmojiReplyMsgSource source);

    void startAssociatedTopicGroupList(Activity activity, ChatTarget target, UIMessage message,
                                       boolean isSelect);

    void previewImageClick(Activity activity, ChatTarget target, String mediaId, UIMessage message);

    /**
     * The picked users come back later through callBack's onSelectCallback as a HashSet, not as a
     * return value.
     */
    void startSelectUser(Activity activity, int type, boolean multi, SelectChatHistoryParam param,
                         ArrayList<String> cidList, ArrayList<String> uidList, UserCallBack callBack);
}
