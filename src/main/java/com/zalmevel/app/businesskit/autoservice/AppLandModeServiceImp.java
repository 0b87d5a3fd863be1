/*
 * Implements IAppLandModeService by handing each IM navigation request to the AppLandModeManager
 * singleton. A few requests are adapted first. Web pages get their address wrapped in a Bundle.
 * Robot info pages get a built URL. An image preview gets a one-item list. Secret chats go through
 * SecretChatAuthManager, and user picking goes through SelectUserHelper. The class keeps no state
 * of its own, so every call depends only on its arguments and the shared singletons.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.callback.UserCallBack;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.model.SelectChatHistoryParam;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host app's navigation for the IM screens (registered in META-INF/services): each page opens
 * through AppLandModeManager, as a new activity on a phone or in the right pane on a pad.
 */
public class AppLandModeServiceImp implements IAppLandModeService {

    @Override
    public boolean isActivityMode(Context context) {
        // A context that is no activity has no right pane, and the manager counts it as activity mode.
        return AppLandModeManager.getInstance().isActivityMode(EtUtility.getActivity(context));
    }

    @Override
    public boolean isOpenMultiTenant() {
        // The answer comes from the message settings CommonRequestHelper keeps from the server,
        // not from the IM client.
        return CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam();
    }

    @Override
    public void startConversation(Activity activity, ChatTarget target) {
        AppLandModeManager.getInstance().startConversation(activity, target);
    }

    /**
     * A token SecretChatAuthManager already cached for the session opens the chat without asking
     * again. If the check fails, nothing opens and no error reaches the caller.
     */
    @Override
    public void gotoAuthSecretChatToken(Activity activity, ChatTarget target, Bundle bundle) {
        // The user passes the app lock first; the chat then opens with the secret token.
        SecretChatAuthManager.getInstance().authOpenSecretChat(activity, target);
    }

    @Override
    public void startTopicDetailFragment(Activity activity, ChatTarget target) {
        AppLandModeManager.getInstance().startTopicDetail(activity, target);
    }

    @Override
    public void startTypedMessage(Activity activity, ChatTarget target, SearchMessageType messageType) {
        AppLandModeManager.getInstance().startTypedMessage(activity, target, messageType);
    }

    @Override
    public void startSearchMessageMain(Activity activity, ChatTarget target) {
        AppLandModeManager.getInstance().startSearchMessageMain(activity, target);
    }

    @Override
    public void startTextPreView(Activity activity, UIMessage message) {
        // With no chat target, null is passed on to the manager as the target.
        startTextPreView(activity, null, message);
    }

    @Override
    public void startTextPreView(Activity activity, ChatTarget target, UIMessage message) {
        AppLandModeManager.getInstance().startTextPreview(activity, target, message);
    }

    @Override
    public void startRichPreview(Activity activity, RichPreviewParam param) {
        AppLandModeManager.getInstance().startRichPreview(activity, param);
    }

    @Override
    public void startWebView(Activity activity, String url) {
        // The address goes under the "url" key, the same argument WebViewFragment.newInstance
        // takes in H5LoginActivity.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
    }

    @Override
    public void startWebViewForAllResult(Activity activity, Bundle bundle,
                                         AppFragmentInterfaceManager.IFragmentInterface callback) {
        // The manager opens the page and routes its results to callback.
        AppLandModeManager.getInstance().startWebViewFragmentForAllResult(activity, bundle, callback);
    }

    @Override
    public void startPersonCardView(Activity activity, String cid, String uid) {
        // Person cards open through OfflineAppHelper rather than the manager, which takes cid and
        // uid before the activity.
        OfflineAppHelper.openCard(cid, uid, activity);
    }

    @Override
    public void startOpenRobotView(Activity activity, String cid, String uid) {
        // Robots have an info page in the web view instead of a card.
        Bundle bundle = new Bundle();
        // The address is the web host derived from HOST, followed by the robot's path for this cid
        // and uid.
        bundle.putString("url", Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getRobotInfoUrl(cid, uid));
        AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
    }

    @Override
    public void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int editType, boolean isAllSelect,
                                     Map<GroupMember, Boolean> map, boolean isAddActivity) {
        // All arguments pass through unchanged, including the member selection map.
        AppLandModeManager.getInstance().startEditGroupNumber(activity, groupInfo, editType, isAllSelect, map,
                isAddActivity);
    }

    @Override
    public void startEmojiReplyListView(Activity activity, String emoji, String messageId,
                                        EmojiReplyMsgSource source) {
        // The list shows every emoji of the message; the source names its conversation.
        AppLandModeManager.getInstance().startEmojiReplyList(activity, messageId, null, source);
    }

    @Override
    public void startAssociatedTopicGroupList(Activity activity, ChatTarget target, UIMessage message,
                                              boolean isSelect) {
        AppLandModeManager.getInstance().startAssociatedTopicGroupList(activity, target, message, isSelect);
    }

    @Override
    public void previewImageClick(Activity activity, ChatTarget target, String mediaId, UIMessage message) {
        // The original image, with the thumbnail as its lower-resolution url.
        List<ImageInfo> imageInfoList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        // Both URLs are built from the same mediaId and the message's params, so they name one
        // image at two sizes.
        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
        imageInfo.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(mediaId, params));
        imageInfo.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(mediaId, params));
        imageInfoList.add(imageInfo);
        // Index 0 is the only entry in the list. A load failure shows the error placeholder, and
        // dragging the image closes the preview.
        ImagePreview.getInstance()
                .setContext(activity)
                .setIndex(0)
                .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                .setEnableDragClose(true)
                .setImageInfoList(imageInfoList)
                .start();
    }

    /**
     * The picked users reach callBack only through this lambda, so callBack runs when the picker
     * delivers its result, not during this call.
     */
    @Override
    public void startSelectUser(Activity activity, int type, boolean multi, SelectChatHistoryParam param,
                                ArrayList<String> cidList, ArrayList<String> uidList, UserCallBack callBack) {
        // The picker page chooses many; cidList holds the uids of the login team, uidList the
        // external ones, both preselected.
        SelectUserHelper.selectUser(type, activity, param, cidList, uidList, null, null, null, null,
                users -> callBack.onSelectCallback(users));
    }
}
