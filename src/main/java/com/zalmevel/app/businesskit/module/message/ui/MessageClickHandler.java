/*
 * Turns taps on chat messages into actions: opening ding details, links, image galleries, file
 * downloads and previews, map locations, web pages, chat records, and audio or video calls, chosen
 * mostly by the message's numeric messageType. The onMessageClick overloads funnel into the
 * four-argument version, which checks ding and link messages first and then switches on the type.
 * Image taps go through onBaseImageClick, which builds an ImageInfo list for ImagePreview; its
 * long-press menu forwards, saves, shares, edits, watches or scans a picture. Calls run through
 * checkNetworkTypeAndCall, a permission step, service and meeting checks, and a member provider,
 * then either open PreCallActivity or request a key and start CallService. These steps share the
 * chat target, the logged-in user, the network warning dialog, the startWithOutChooseMember flag
 * and the destroyed flag set by destroy.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity;
import com.zalmevel.app.businesskit.module.lbs.fragment.SelectLocationContainerFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.picture.ImageEditActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.result.PreviewResult;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.view.PreCallActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.tool.ui.ToastUtil;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIReplyMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.AvCallKey2;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.model.MemberDetail;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgEntityUps;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.Skv;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves one screen. The two-argument constructor binds it to a chat target. The
 * one-argument form leaves chatTarget, targetUser and service null, so every feature that reads
 * those fields gets null there: forwarding, default call members, watch and online file preview.
 */
public class MessageClickHandler {

    /**
     * Logged-in user, built from the login cid and uid when the handler is created. It is passed
     * as the caller to CallService, and it is matched by uid so that this user gets role 1 in the
     * call member details.
     */
    protected User me;

    private CompositeCallbackWrapper wrapper;

    private ChatTarget chatTarget;

    /**
     * Peer user, set only when the target is a PRIVATE or SECRET_PRIVATE conversation; it stays
     * null for groups and for the one-argument constructor.
     */
    private User targetUser;

    private Activity mContext;

    /**
     * Set by destroy and read by checkDestroyed. Once it is true, launchAvCall(int) and
     * checkNetworkTypeAndCall return before showing a dialog or starting a call.
     */
    private boolean destroyed;

    /**
     * Supplies the member list for a call. If it is still null when a call starts in a private
     * chat, launchAvCallCheckMember creates a default provider and stores it here, so later calls
     * reuse it.
     */
    private GetCallMemberProvider mCallMemberProvider;

    /**
     * Group chats have no default provider, so a group call reaches the member step only if a
     * provider was set here first.
     */
    public void setCallMemberProvider(GetCallMemberProvider callMemberProvider) {
        this.mCallMemberProvider = callMemberProvider;
    }

    /**
     * Assigned only by the two-argument constructor. While it is null, a successful response in
     * onFilePreviewClick opens nothing and shows no toast.
     */
    private IWebViewService service;

    /**
     * This constructor has no chat target, so chatTarget, targetUser and service stay null.
     */
    public MessageClickHandler(Activity context) {
        this.wrapper = new CompositeCallbackWrapper();
        mContext = context;
        this.me = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
    }


    /**
     * chatTarget must be non-null, because its conversation type is read right away to decide
     * whether a peer user exists.
     */
    public MessageClickHandler(Activity compatActivity, ChatTarget chatTarget) {
        this.wrapper = new CompositeCallbackWrapper();
        mContext = compatActivity;
        this.chatTarget = chatTarget;
        this.me = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
        if (chatTarget.getConversationType() == ConversationType.PRIVATE
            || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            this.targetUser = new User(chatTarget.getCid(), chatTarget.getUid());
        }
        // Loaded once per handler. onFilePreviewClick later checks only that it is non-null and
        // never calls it.
        this.service = EmobileServiceLoader.load(IWebViewService.class);
    }

    /**
     * Entry for taps with no chat target and no top-bar context: it delegates with a null target
     * and isTop false.
     */
    public void onMessageClick(View view, UIMessage message) {
        onMessageClick(view, message, null);
    }

    /**
     * Delegates with isTop false, so text messages are not opened in the text preview.
     */
    public void onMessageClick(View view, UIMessage message, ChatTarget chatTarget) {
        onMessageClick(view, message, chatTarget, false);
    }

    /**
     * The burn-after-reading preview passes fromBurn; its image opens alone, as a list row's does.
     * From the chat (fromBurn false) a burn message (des "1") opens that preview, for its chat.
     */
    public void onMessageClick(View v, UIMessage message, ChatTarget chatTarget, boolean isTop, boolean fromBurn) {
        // chatTarget must be non-null on this path, because its type value, group id, cid and uid
        // are written as query parameters of the Uri handed to BurnMessagePreviewActivity. The
        // message itself travels as the "burn_msg" extra. Returning here keeps the normal type
        // dispatch from also opening the content.
        if (!fromBurn && "1".equals(message.des)) {
            Intent intent = new Intent(mContext, BurnMessagePreviewActivity.class);
            intent.putExtra("burn_msg", message);
            intent.setData(new Uri.Builder().appendQueryParameter("type", String.valueOf(chatTarget.getConversationType().getValue()))
                .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()))
                .appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                .appendQueryParameter("uid", String.valueOf(chatTarget.getUid())).build());
            mContext.startActivity(intent);
            return;
        }
        // Messages that are not burn messages, and burn messages opened from the preview itself,
        // fall through to the ordinary dispatch.
        onMessageClick(v, message, chatTarget, isTop);
    }

    /** The ding mark of a message with a tk id opens that ding's detail page. */
    public void onDingClick(View v, UIMessage message) {
        // Builds the same ding detail URL as the type-1 branch of onMessageClick. Unlike that
        // branch, it checks neither the message type nor the visibility of the ding icon, so any
        // message carrying a tk id opens the detail page.
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null
            && !TextUtils.isEmpty(message.message.getMsgO().getTk().getId())) {
            String url = NewAPIConst.getDingDetailAPI + message.message.getMsgO().getTk().getId();
            AppLandModeManager.getInstance().startWebViewContainerFragment(mContext, url, null, false);
        }
    }

    /**
     * Main dispatcher. Order matters: a type-1 message with a tk id is treated as a ding before
     * anything else, links are handled next, and only then does isTop send a type-1 text to the
     * preview. The switch covers everything else. _chatTarget is the chat for this click and may
     * differ from the handler's own chatTarget field.
     */
    public void onMessageClick(View v, UIMessage message, ChatTarget _chatTarget, boolean isTop) {
        if (message.messageType == 1 && message.message != null
            && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null
            && !TextUtils.isEmpty(message.message.getMsgO().getTk().getId())) {
            // With a row view, a ding_right icon that is GONE means the tap must do nothing at
            // all. The method returns instead of falling through, so such a text is not treated as
            // a link or previewed. With a null view, as in onTopMessageClick, the ding page always
            // opens.
            if (v != null) {
                ImageView msgStarImageView = ((ImageView) v.findViewById(R.id.ding_right));
                if (msgStarImageView != null && msgStarImageView.getVisibility() == View.GONE) {
                    return;
                }
            }
            String url = NewAPIConst.getDingDetailAPI + message.message.getMsgO().getTk().getId();
            AppLandModeManager.getInstance().startWebViewContainerFragment(mContext, url, null, false);
            return;
        }
        // Runs before the isTop check, so a link message opens its link even when tapped from the
        // top bar.
        if (IMUtils.isLinkMsg(message)) {
            LinkMsgUtil.linkClick(mContext, message.content);
            return;
        }
        // A type-1 text tapped from the top bar or a reply jump opens the text preview service. If
        // that service cannot be loaded, the tap does nothing, because the method returns either
        // way.
        if (isTop && message.messageType == 1) {
            IAppLandModeService appLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
            if (appLandModeService != null) {
                appLandModeService.startTextPreView(mContext, _chatTarget, message);
            }
            return;
        }

        switch (message.messageType) {
            case 2: {
                // A lone image becomes a one-item list. onImageClick maps index 0 to position 1 -
                // 0 - 1 = 0, so the gallery opens on this image.
                List<UIMessage> imgMessages = new ArrayList<>();
                imgMessages.add(message);
                onImageClick(imgMessages, 0, message.fileId);
                break;
            }
            case 3:
            case 26:
                // Types 3 and 26 open the chat record view only from the top bar or a reply jump;
                // a tap inside the list does nothing here. The message is stored in WeaverContext
                // first, and the currently visible activity is used instead of mContext.
                if (isTop) {
                    WeaverContext.setCurrentShowMessage(message);
                    AppLandModeManager.getInstance().startChatRecordMsg(AppActivityManager.getInstance().getCurrentActivity(), message, null, true);
                }
                break;
            case 4: {
                // 校验文件下载限制
                if (!AppCacheUtils.get("CURRENT_OPERATION_IS_FROM_HELP", true)) {
                    if (!ChatInfoUtils.isFileInfoDownloadFile()) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("102488", "暂不支持文件下载"));
                        break;
                    }
                    String downloadTypeLimit = ChatInfoUtils.getFileInfoDownloadTypeLimit();
                    if (ChatInfoUtils.isFileInfoDownloadFile() && !TextUtils.isEmpty(downloadTypeLimit)
                        && !TextUtils.isEmpty(message.entityName)) {
                        // The limit is a comma-separated suffix list. "pdf,docx" becomes ["pdf",
                        // "docx"], and "pdf" becomes ["pdf"]. A file whose name matches none of
                        // them is refused with a toast, and an empty limit or an empty file name
                        // skips the suffix check.
                        String[] suffixes = downloadTypeLimit.contains(",")
                            ? downloadTypeLimit.split(",")
                            : new String[]{downloadTypeLimit};
                        if (!FileUtil.checkSuffix(message.entityName, suffixes)) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("102489", "暂不支持此类型文件下载"));
                            break;
                        }
                    }
                }
                // Without a fileId there is nothing to fetch, so nothing happens. Otherwise the
                // download URL carries the message's source parameters, and the message id links
                // the file to the locally downloaded list.
                if (StringUtil.isNotEmpty(message.fileId)) {
                    FileDownLoadManager.create(mContext).openFileDownLoad()
                        .downLoadUrl(NewAPIConst.getPhotoUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message)))
                        .setFileName(message.entityName)
                        .setInLocalLoadedFiles(true, message.id)
                        .forResult();
                }
                break;
            }
            case 5: {
                // The stored map type decides which coordinate system the location screen needs;
                // amap is the default when nothing is stored.
                MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
                double latitude = message.latitude;
                double longitude = message.longitude;
                // Starts as the unconverted latitude and longitude; it is replaced only when the
                // message's system differs from the one the map uses.
                double[] gcj02ToBd09 = {latitude, longitude};
                // This writes the default back into the message object, so later readers of
                // coordType see it too.
                if (TextUtils.isEmpty(message.coordType)) {
                    message.coordType = "bd09ll";//默认使用百度坐标系
                }
                // Example: on bdmap, a gcj02 point is converted to bd09. On any other map, a
                // bd09ll point is converted to gcj02. A message with an empty coordType counts as
                // bd09ll, so on amap it is converted to gcj02. All other combinations pass through
                // unchanged.
                if (mapType == MapType.bdmap && message.coordType.equals("gcj02")) {
                    gcj02ToBd09 = LatLngUtils.gcj02ToBd09(message.latitude, message.longitude);
                }
                if ((mapType != MapType.bdmap && message.coordType.equals("bd09ll"))) {
                    gcj02ToBd09 = LatLngUtils.bd09ToGcj02(message.latitude, message.longitude);
                }
                LocationInfo info = new LocationInfo(new LatLng(gcj02ToBd09[0], gcj02ToBd09[1]), message.locationTitle, message.locationContent);
                AppLandModeManager instance = AppLandModeManager.getInstance();
                // Activity mode opens the location screen as its own activity; otherwise it is
                // shown as the right-hand fragment of the land layout. If no manager instance
                // exists, nothing opens.
                if (instance != null) {
                    if (instance.isActivityMode(mContext)) {
                        SelectLocationActivity.launchShowLocation(mContext, info, message, _chatTarget);
                    } else {
                        SelectLocationContainerFragment fragment = SelectLocationContainerFragment.showLocation(info, message, _chatTarget);
                        instance.setLandRightFragment(mContext, fragment);
                    }
                }
                break;
            }
            case 6: {
                // Type 6 opens txtImgUrl in the web container; an empty URL means the tap does
                // nothing.
                String url = message.txtImgUrl;
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                AppLandModeManager.getInstance().startWebViewContainerFragment(mContext, url, "", false);
                break;
            }
            case 7:
                onVideoClick(v, message, _chatTarget);
                break;
            case 8: {
                // Type 8 resolves its target URL through MessageMapper, using the system type
                // registered for entityImType. Nothing opens unless the resolved URL is non-empty
                // and the message allows preview.
                MessageMapper messageMapper = new MessageMapper();
                UISysMsgType uiSysMsgType = ResourceCache.getSysType(message.entityImType);

                String entityUrl = messageMapper.transformEntityMessageUrl(message, uiSysMsgType, _chatTarget);

                entityUrl = messageMapper.dealWithEntityUrl(message, entityUrl);
                if (!TextUtils.isEmpty(entityUrl) && message.isCanPreview) {
                    // The ":targetId:" placeholder becomes entityId, and the message's source
                    // parameters are then appended.
                    entityUrl = entityUrl.replace(":targetId:", message.entityId);
                    String url = NewAPIConst.addParams(entityUrl, WeaverIMClient.getParamsFromMsg(message));
                    // An unset open type takes the value of the system type's ht. For example,
                    // with ht "2" the open type becomes 2 and the link goes to an external viewer.
                    // A non-numeric ht parses to 0, and open type 0 means nothing is opened.
                    if (message.entityOpenType == 0 && !"0".equals(uiSysMsgType.ht)) {//默认0代表未设定
                        message.entityOpenType = NumberUtil.parseInt(uiSysMsgType.ht, 0);
                    }
                    if (message.entityOpenType == 0) {
                        break;
                    }
                    // Open type 2 hands the document URL to another app through ACTION_VIEW. If no
                    // preferred handler exists, the intent targets the stock browser activity by
                    // class name. Any launch failure is only printed, and the method returns
                    // instead of breaking out of the switch.
                    if (message.entityOpenType == 2) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(formatDocUrl(_chatTarget, Utils.formatUrl(url), message));
                            intent.setData(uri);
                            boolean hasApplication = Utils.hasPreferredApplication(mContext, intent);
                            if (!hasApplication) {
                                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // Every other non-zero open type shows the URL in the in-app web fragment,
                    // together with the message id.
                    Bundle data = new Bundle();
                    Utils.formatUrl(url);
                    data.putString("url", formatDocUrl(_chatTarget, Utils.formatUrl(url), message));
                    data.putString("message_id", message.id);
                    AppLandModeManager.getInstance().startWebViewFragment(mContext, data);
                }
                break;
            }
            case 14: {
                // Type 14 reads only the first data entry and its "%NAME%" key-value pair, whose
                // entity gives the system type (etype), the jump URL (hu) and the target id.
                Msg dataMsg = message.message.getMsgO();
                if (dataMsg != null && dataMsg.getDt() != null) {
                    //取出entity字段，解析出etype、跳转地址
                    MsgDataValue dataValue = dataMsg.getDt().get(0);
                    Skv skv = (Skv) dataValue.getTxt().getSkv().get("%NAME%");
                    if (skv != null && skv.getE() != null) {
                        MsgEntity entity = skv.getE();
                        UISysMsgType sysMsg = ResourceCache.getSysType(Long.parseLong(entity.getEtype()));
                        String url = entity.getHu();
                        // An empty hu falls back to the system type's URL, if that type is known.
                        if (TextUtils.isEmpty(url) && sysMsg != null) {
                            url = sysMsg.url;
                        }
                        MsgEntityUps entityUps = entity.getUps();
                        try {
                            // Without an ups block, the entity id fills ":targetId:"; otherwise
                            // the ups target id does. Failures, for example a null URL, are
                            // printed, and the empty check below then stops the jump.
                            if (entityUps == null) {
                                url = url.replace(":targetId:", entity.getId());
                            } else {
                                url = url.replace(":targetId:", entityUps.getTargetId());
                            }
                            if (!url.startsWith("/")) {
                                if (!url.toLowerCase(Locale.ROOT).startsWith("http")) {
                                    url = "/" + url;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(url)) {
                            break;
                        }
                        if (entityUps != null) {
                            url = url.replace(":targetId:", entityUps.getTargetId());
                        }
                        Bundle data = new Bundle();
                        data.putString("url", Utils.formatUrl(url));
                        AppLandModeManager.getInstance().startWebViewFragment(mContext, data);
                    }
                }
                break;
            }
            case 16:
            case 18: {
                // 接通视频通话
                startWithOutChooseMember = true;
                int chatType;
                // _chatTarget must be non-null here. A group gives chat type 2, and every other
                // conversation gives 1.
                if (_chatTarget.getConversationType() == ConversationType.GROUP) {
                    chatType = 2;
                } else {
                    chatType = 1;
                }
                int callType = 1;
                // Type 16 gives call type 1 and type 18 gives call type 2; the value goes on as
                // avChatOption.
                if (message.messageType != 16) {
                    callType = 2;
                }

                checkNetworkTypeAndCall(chatType, callType);
                break;
            }
            case 17:
                // Type 17 opens the chat record view from any tap, passing the click's chat
                // target.
                AppLandModeManager.getInstance().startChatRecordMsg(mContext, message, null, _chatTarget);
                break;
            case 19:
                if (isTop) {
                    WeaverContext.setCurrentShowMessage(message);
                    AppLandModeManager.getInstance().startChatRecordMsg(AppActivityManager.getInstance().getCurrentActivity(), message, null, false);
                }
                break;
            case 20:
                // Type 20 opens the group share view for the message.
                AppLandModeManager.getInstance().startGroupShareMsg(mContext, message);
                break;
            case 24:
                // 外部联系人不支持
                if (message != null && message.sender != null && !TextUtils.equals(SharedPreferencesUtil.getLoginCid(), message.sender.getCid())) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("152194", "该功能暂不支持外部联系人"));
                    break;
                }
                if (message.msgGroupSolitaireData != null) {
                    // Loads the members of the group named by the solitaire target id on an io
                    // thread and delivers them on the main thread. mContext must be a
                    // LifecycleOwner, because the subscription is bound to its lifecycle.
                    WeaverIMClient.getInstance().getGroupMemberData(NumberUtil.parseLong(message.msgGroupSolitaireData.getTargetId())).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext)).
                        subscribe(new Consumer<List<GroupMemberData>>() {
                            @Override
                            public void accept(List<GroupMemberData> groupMemberDataList) throws Exception {
                                // An empty member list, or a list without the logged-in user,
                                // opens nothing.
                                if (groupMemberDataList == null || groupMemberDataList.size() <= 0) {
                                    return;
                                }
                                GroupMemberData curUser = null;
                                for (GroupMemberData groupMemberData : groupMemberDataList) {
                                    if (groupMemberData.isLoginUser()) {
                                        curUser = groupMemberData;
                                        break;
                                    }
                                }
                                if (curUser == null) {
                                    return;
                                }
                                // adm is 1 only for the group host or an admin, and 0 otherwise.
                                int adm = 0;
                                if (GroupMemberRoleHelper.isGroupHostOrAdmin(curUser.getRole_type())) {
                                    adm = 1;
                                }
                                // Example: a note id of 9, an admin user and 12 members give
                                // solitaireEditUrl + "?sid=9&adm=1&sum=12".
                                String url = NewAPIConst.solitaireEditUrl + "?sid=" + message.msgGroupSolitaireData.getNoteId() + "&adm=" + adm + "&sum=" + groupMemberDataList.size();
                                Bundle data = new Bundle();
                                data.putString("url", url);
                                AppLandModeManager.getInstance().startWebViewFragment(mContext, data);

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds em context parameters to the URL, but only for messages whose module name is "document"
     * in any case and only when the URL and target are present. A group target adds _emGid. Any
     * other target needs both cid and uid and adds _emUid and _emCid. The returned string is
     * logged in every case.
     */
    private String formatDocUrl(ChatTarget chatTarget, String s, UIMessage message) {
        if (chatTarget != null && !TextUtils.isEmpty(s) && message != null && !TextUtils.isEmpty(message.entityModuleName)
            && "document".equals(message.entityModuleName.toLowerCase())) {
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                if (s.contains("?")) {
                    s += "&_isEm=1&_emGid=" + chatTarget.getGroupId();
                } else {
                    s += "?_isEm=1&_emGid=" + chatTarget.getGroupId();
                }
            } else if (!TextUtils.isEmpty(chatTarget.getCid()) && !TextUtils.isEmpty(chatTarget.getUid())) {
                if (s.contains("?")) {
                    s += "&_isEm=1&_emUid=" + chatTarget.getUid() + "&_emCid=" + chatTarget.getCid();
                } else {
                    s += "?_isEm=1&_emUid=" + chatTarget.getUid() + "&_emCid=" + chatTarget.getCid();
                }
            }
        }
        AppLog.i("clickURl:", s);
        return s;
    }

    /**
     * The view is not used; the expression page gets the message and the listener for its
     * right-hand menu.
     */
    public void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener showExpressionRightMenuClickListener, View view, UIMessage message) {
        AppLandModeManager.getInstance().startShowExpressionMessage(mContext, message, showExpressionRightMenuClickListener);
    }

    /**
     * 打开原消息
     */
    public void onReplyMessageClick(View view, String messageId, ChatTarget chatTarget) {
        // Fetches the quoted message by id, attaches the chat's source data, and replays it
        // through onMessageClick with isTop true. Type-1 texts therefore open in the preview, and
        // types 3, 19 and 26 open their record views. mContext must be a LifecycleOwner.
        WeaverIMClient.getInstance().getMessageById(chatTarget, messageId)
            .compose(RxThreadUtils.singleToMain())
            .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
            .subscribe(new Consumer<UIMessage>() {
                @Override
                public void accept(UIMessage uiMessage) throws Exception {
                    WeaverIMClient.addSourceDataToUiMessage(uiMessage, chatTarget);
                    onMessageClick(view, uiMessage, chatTarget, true);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (throwable != null) {
                        // The error is cast to ImSdkException. Code 1303 shows the deleted-message
                        // toast only when a view was supplied, and every other error is ignored.
                        if (((ImSdkException) throwable).errorCode == 1303) {//删除的场景
                            if (view != null) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("140052", "原消息已被删除"));
                            } else {
                                return;
                            }
                        }
                    }
                }
            });
    }

    /**
     * Top-bar entry: it passes a null view and isTop true, so the ding icon check is skipped and
     * any exception from the dispatch is printed instead of thrown.
     */
    public void onTopMessageClick(final UIMessage message, ChatTarget chatTarget) {
        try {
            onMessageClick(null, message, chatTarget, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the online preview API about the file and opens the result in the web fragment. The
     * request sends the fileId and every message parameter whose key and value are both non-empty.
     * view must be non-null, because its context drives the loading dialog. The method returns
     * true in every case, even when the request fails.
     */
    public boolean onFilePreviewClick(View view, final UIMessage message) {
        final HashMap<String, String> paramsFromMsg = WeaverIMClient.getParamsFromMsg(message);
        try {
            String string = LanguageUtil.getTextFromId("57057", "正在加载...");
            GetBuilder builder = EmOkHttp.get().url(NewAPIConst.onlineFilePreviewApi).
                addParams("fileId", message.fileId);
            if (paramsFromMsg != null && paramsFromMsg.size() > 0) {
                for (String key : paramsFromMsg.keySet()) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramsFromMsg.get(key))) {
                        builder.addParams(key, paramsFromMsg.get(key));
                    }
                }
            }
            builder.build().toBaseSingle(new BaseResponse<PreviewResult>() {
            }).compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<PreviewResult>(view.getContext(), string) {
                    @Override
                    public void onSuccessful(PreviewResult previewRst) {
                        if (previewRst != null) {
                            if (service != null) {
                                String urlStrBuilder = null;
                                // "link" uses the preview link and "load" uses the download URL.
                                // Any other preview type leaves the URL null, which leads to the
                                // empty-address toast.
                                if ("link".equals(previewRst.getPreviewType())) {
                                    urlStrBuilder = previewRst.getPreviewLink();
                                } else if ("load".equals(previewRst.getPreviewType())) {
                                    //load 时使用下载地址
                                    urlStrBuilder = previewRst.getLoadUrl();
                                }

                                if (!TextUtils.isEmpty(urlStrBuilder)) {
                                    WebData webData = new WebData();
                                    // The web page is marked for download after close, and the
                                    // message's parameters are appended to the URL again before it
                                    // opens.
                                    webData.setDownloadAfterClose(true);
                                    Intent intent = new Intent();
                                    intent.putExtra("url", NewAPIConst.addParams(urlStrBuilder, paramsFromMsg));
                                    intent.putExtra("extra_web_data", webData);

                                    // The session id is added only if the business kit service can
                                    // be loaded.
                                    IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                                    if (getBusinessKitService != null) {
                                        intent.putExtra("JSESSIONID", getBusinessKitService.getSessionId());
                                    }
                                    AppLandModeManager.getInstance().startWebViewFragment(mContext, intent.getExtras());
                                } else {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("207553", "预览地址为空"));
                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // The failure is cast to Exception for the shared toast handler.
                        AppExceptionManager.getInstance().showToast((Exception) throwable);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Entry for calls started from the chat UI. Clearing startWithOutChooseMember routes the call
     * to PreCallActivity once members are known. The call type is fixed at 1.
     */
    public void launchAvCall(final int chatType) {
        startWithOutChooseMember = false;
        if (checkDestroyed()) {
            return;
        }
        checkNetworkTypeAndCall(chatType, 1);
    }

    private Dialog dialog;

    /**
     * 非wifi网络时先弹窗提醒，再开启音视频
     *
     * @param chatType     好友互聊 1,群聊2
     * @param avChatOption 音视频类型   1 语音 2视频
     */
    private void checkNetworkTypeAndCall(int chatType, int avChatOption) {
        if (checkDestroyed()) {
            return;
        }
        if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.NETWORK_WIFI) {
            launchAvCallWitchPermission(chatType, avChatOption);
        } else {
            dialog = new EMobileDialog(mContext)
                .setContentText(mContext.getString(R.string.video_chat_warning))
                .setCancelText(mContext.getString(R.string.cancel))
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog dialog, boolean backPressed) {
                        dialog.dismiss();
                    }
                }).setConfirmText(mContext.getString(R.string.ok))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismiss();
                        launchAvCallWitchPermission(chatType, avChatOption);
                    }
                });
            dialog.show();
        }
    }

    /**
     * Any visible network warning is dismissed on every call, so starting another launch closes an
     * earlier warning. It returns true only after destroy.
     */
    private boolean checkDestroyed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (destroyed) {
            return true;
        }
        return false;
    }

    /**
     * Chooses between starting the call directly (true, set by message types 16 and 18) and
     * opening PreCallActivity (false, set by launchAvCall(int)).
     */
    private boolean startWithOutChooseMember;

    /**
     * 判断音视频权限是否具备
     */
    private boolean hasAvCallPermission(int avChatOption) {
        if (avChatOption == 2) {
            // 视频，需要采集和录音
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA) &&
                PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                return true;
            }
        } else {
            // 音频 普通的录音就行
            if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests whole permission groups: camera and microphone for option 2, and the microphone
     * alone otherwise. On grant the call continues; on denial the matching prompt is shown as a
     * long toast.
     */
    private void launchAvCallWitchPermissionAction(final int chatType, final int avChatOption) {
        PermissionUtils permissionUtils = null;
        String[] permissionList = null;
        String finalPrompt = null;
        //通话类型, 1-语言聊天，2-视频聊天
        if (avChatOption == 2) {

            permissionUtils = PermissionUtils.permission(Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE);
            permissionList = new String[]{Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE};
            finalPrompt = mContext.getResources().getString(R.string.audio_vedio_chat_permission_text);
        } else {
            permissionUtils = PermissionUtils.permission(Manifest.permission_group.MICROPHONE);
            permissionList = new String[]{Manifest.permission_group.MICROPHONE};
            finalPrompt = mContext.getResources().getString(R.string.audio_chat_permission_text);
        }

        final String deniedPrompt = finalPrompt;
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                launchAvCall(chatType, avChatOption);
            }

            @Override
            public void onDenied() {
                AppToast.toastLong(deniedPrompt);
            }
        }).request();
    }

    /**
     * If the permission is missing, an explanation dialog appears first, and the system request
     * starts only from its confirm button; cancel ends the flow. If the permission is already
     * held, the request runs at once, which reports a grant and continues the call.
     */
    private void launchAvCallWitchPermission(final int chatType, final int avChatOption) {
        if (!hasAvCallPermission(avChatOption)) {
            String promptContent = LanguageUtil.getTextFromId("261024", "需要您授权麦克风权限，才能使用该功能");
            String needPermission = promptContent;
            if (avChatOption == 2) { //是否视频
                needPermission = LanguageUtil.getTextFromId("261023", "需要您授权相机以及麦克风权限，才能使用该功能");
            }
            String tispTitle = LanguageUtil.getTextFromId("40291", "提示");
            new EMobileDialog(mContext)
                .setContentText(needPermission)
                .setTitleText(tispTitle)
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setConfirmText(LanguageUtil.getTextFromId("1771", "设置"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog callBackDialog) {
                        callBackDialog.dismiss();
                        launchAvCallWitchPermissionAction(chatType, avChatOption);
                    }
                })
                .show();
        } else {
            launchAvCallWitchPermissionAction(chatType, avChatOption);
        }
    }

    /**
     * A running CallService blocks a second call, and a disabled video meeting switch blocks every
     * call; each case gets its own toast.
     */
    private void launchAvCall(final int chatType, final int avChatOption) {
        if (CallService.isServiceRunning(mContext)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("160038", "正在通话"));
        } else {
            if (ChatInfoUtils.isVideoMeetingOpen()) {
                launchAvCallCheckMember(chatType, avChatOption);
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("175866", "此功能后台已关闭，请联系管理员开启"));
            }
        }
    }

    /**
     * For private and secret-private chats with no provider, a default one returns [me, peer] and
     * is kept in the field. For other chats a provider must already be set, or nothing further
     * happens. chatTarget must be non-null when this default is built.
     */
    private void launchAvCallCheckMember(final int chatType, final int avChatOption) {
        if (mCallMemberProvider == null) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                mCallMemberProvider = new GetCallMemberProvider() {
                    @Override
                    public void getCallMember(int callType, Provider<List<User>> callBack) {
                        ArrayList<User> list = new ArrayList<>();
                        list.add(me);
                        list.add(new User(chatTarget.getCid(), chatTarget.getUid()));
                        callBack.onReturn(list);
                    }
                };
            }
        }
        if (mCallMemberProvider != null) {// 传了provider的话，走这个回调
            mCallMemberProvider.getCallMember(avChatOption, new Provider<List<User>>() {
                @Override
                public void onReturn(List<User> users) {
                    // The provider's list is cast to ArrayList, so a provider must return an
                    // ArrayList. A cancel ends the call silently.
                    launchAvCall(chatType, avChatOption, (ArrayList<User>) users);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Every listed user gets a MemberDetail. The entry whose uid equals the logged-in uid gets
     * role 1 and the others get role 3. For example, [me, peer] gives roles [1, 3].
     */
    private void launchAvCall(int chatType, int avChatOption, ArrayList<User> list) {
        // 首先 make memet Detail for all
        ArrayList<MemberDetail> memberDetails = new ArrayList<>();
        for (User user : list) {
            if (me.getUid().equals(user.getUid())) {
                memberDetails.add(new MemberDetail(user.getUid(), 1, user.getCid()));
                continue;
            }
            memberDetails.add(new MemberDetail(user.getUid(), 3, user.getCid()));
        }

        // PreCallActivity receives the user list and the chat target, and the member details built
        // above are not passed to it.
        if (!startWithOutChooseMember) {
            PreCallActivity.newInstance(mContext, list, chatTarget);
        } else {
            // Each direct call gets a fresh random channel name, which is reported with the key
            // request and reused in the launch parameters.
            String channelName = StringUtil.getUUID();
            final int finalChatType = chatType;
            final int finalAvChatOption = avChatOption;
            final ArrayList<User> finalUserList = list;
            WeaverIMClient.getInstance().getAppkeyAndReport(MeetingHelper.Me, channelName, finalChatType, finalAvChatOption, 1,
                finalAvChatOption, memberDetails, new ResultCallback<AvCallKey2>() {
                    @Override
                    public void onSuccess(AvCallKey2 avCallKey) {
                        // An empty channel key is treated like error 1303: the long free-allowance
                        // toast is shown and no call starts.
                        if (TextUtils.isEmpty(avCallKey.getChannelKey())) {
                            onFreeAllowanceRunOut();
                            return;
                        }
                        String callTypeStr = finalChatType + "";
                        // The logged-in user fills three caller slots. The chat type is passed as
                        // text, for example "2" for a group.
                        CallService.launch(mContext, new LaunchParams(finalAvChatOption, chatTarget, me, me,
                                finalUserList,
                                avCallKey.getAppId(),
                                channelName,
                                avCallKey.getChannelKey(),
                                me,
                                callTypeStr,
                                avCallKey.getMode(),
                                avCallKey.getWhetherPrivate(),
                                avCallKey.getIpList(),
                                avCallKey.getVerifyDomainName())
                            , 0);
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        // Error 1303 shows the allowance toast; other errors show their own
                        // message.
                        if (error.getErrorCode() == 1303) {
                            onFreeAllowanceRunOut();
                        } else {
                            AppToast.toastShort(error.getErrorMsg());
                        }
                    }
                });
        }
    }

    private void onFreeAllowanceRunOut() {
        AppToast.toastLong(mContext, LanguageUtil.getTextFromId("212119", "月免费使用时间已结束，请联系客服"));
    }

    /**
     * Video messages open the player with the message and the click's chat target.
     */
    public void onVideoClick(View view, UIMessage uiMessage, ChatTarget _chatTarget) {
        VideoPlayActivity.startActivity(mContext, uiMessage, _chatTarget);
    }

    /**
     * Callers pass the list in display order with index counted from the end. The index is
     * mirrored to match the reversal done in onBaseImageClick. Example: three messages and index 0
     * give position 3 - 0 - 1 = 2.
     */
    public void onImageClick(final List<UIMessage> uiMessages, int index, String firstImgFileId) {
        onBaseImageClick(uiMessages, uiMessages.size() - index - 1, false, firstImgFileId);
    }

    public void onBaseImageClick(List<UIMessage> uiMessages, int index, boolean isExpand, String firstImgFileId) {
        onBaseImageClick(uiMessages, index, isExpand, firstImgFileId, false);
    }


    /**
     * Builds one ImageInfo per viewable picture and opens ImagePreview at the tapped one. position
     * starts as an index into uiMessages and is reassigned to an index into imageInfoList when the
     * tapped picture is found. The caller's list is reversed in place, and the long-press menu
     * later searches it in that reversed order.
     */
    public void onBaseImageClick(final List<UIMessage> uiMessages, int position, boolean isExpand, String firstImgFileId, boolean hasOrganizational) {
        // The id is read before the reversal, so it names the tapped message. An out-of-range
        // position leaves it null, and then any message whose picture matches firstImgFileId can
        // set the position.
        String currentMsgId = null;
        try {
            currentMsgId = uiMessages.get(position).id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Collections.reverse(uiMessages);
            final List<ImageInfo> imageInfoList = new ArrayList<>();
            for (int i = 0; i < uiMessages.size(); i++) {
                UIMessage message = uiMessages.get(i);
                // Type 19 contributes one entry per related item with a png, jpg, jpeg, gif or
                // webp extension, ignoring case; other attachments are skipped.
                if (message.messageType == 19) {
                    for (int j = 0; j < message.n_related.size(); j++) {
                        RelatedItem item = message.n_related.get(j);
                        String ext = item.getExt();
                        if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
                            || "gif".equalsIgnoreCase(ext) || "webp".equalsIgnoreCase(ext)) {
                            ImageInfo info1 = new ImageInfo();
                            String photoId = item.getSrc();
                            info1.setMsgId(message.id);
                            info1.setFileId(photoId);
                            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                            // A non-empty sysid is added as weaOaId, so the generated URLs fetch
                            // the item through that system.
                            if (!TextUtils.isEmpty(item.getSysid())) {
                                params.put("weaOaId", item.getSysid());
                            }
                            info1.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(photoId, params));
                            info1.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(photoId, params));
                            info1.setDefalteShowUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(photoId, params));
                            // An empty size counts as 0.
                            String imageLength = TextUtils.isEmpty(item.getS()) ? "0" : item.getS();
                            info1.setImageLength(Long.parseLong(imageLength));
                            if (StringUtil.isEmpty(photoId)) {
                                info1.setSendError(true);
                            }
                            imageInfoList.add(info1);
                            // Only the tapped message, or every message when the id is unknown,
                            // can move the start position, and the last matching picture wins. A
                            // message that failed to send, with firstImgFileId starting with
                            // "emptyFileId", is matched by its local file path at the end of that
                            // id. Any other message is matched by fileId, so firstImgFileId must
                            // be non-null for failed messages.
                            if (currentMsgId == null || TextUtils.equals(currentMsgId, message.id)) {
                                if (message.status != null && !message.status.isSuccess() && firstImgFileId.startsWith("emptyFileId")) {
                                    if (firstImgFileId.endsWith(message.file)) {
                                        position = imageInfoList.size() - 1;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(firstImgFileId) && firstImgFileId.equals(photoId)) {
                                        position = imageInfoList.size() - 1;
                                    }
                                }
                            }
                        }
                    }
                } else if (message.messageType == 2) {
                    // A type-2 image with a local file shows that path as both the original and
                    // the thumbnail. Otherwise the original, large and thumbnail URLs are built
                    // from fileId with the message's parameters, and the file length is recorded.
                    ImageInfo info = new ImageInfo();
                    info.setMsgId(message.id);
                    info.setFileId(message.fileId);
                    if (message.file != null) {
                        info.setOriginUrl(message.file.toString());
                        info.setThumbnailUrl(message.file.toString());
                    } else {
                        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                        info.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, params));
                        info.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId, params));
                        info.setDefalteShowUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId, params));
                        info.setImageLength(message.fileLength);
                    }
                    // An image without a fileId is flagged as a send error for the preview.
                    if (StringUtil.isEmpty(message.fileId)) {
                        info.setSendError(true);
                    }
                    imageInfoList.add(info);
                    if (currentMsgId == null || TextUtils.equals(currentMsgId, message.id)) {
                        if (message.status != null && !message.status.isSuccess() && firstImgFileId.startsWith("emptyFileId")) {
                            if (firstImgFileId.endsWith(message.file)) {
                                position = imageInfoList.size() - 1;
                            }
                        } else {
                            if (!TextUtils.isEmpty(firstImgFileId) && firstImgFileId.equals(message.fileId)) {
                                position = imageInfoList.size() - 1;
                            }
                        }
                    }
                } else if (message.messageType == 26) {
                    // Type 26 pictures appear only when isExpand is set; otherwise the message
                    // adds nothing. Entries without an image or without a src are skipped.
                    if (isExpand && message.messageType == 26) {
                        ArrayList<MsgDataValue> list = message.message.getMsgO().getDt();
                        for (int j = 0; j < list.size(); j++) {
                            MsgDataValue msgDataValue = list.get(j);
                            MsgImg imgValue = msgDataValue.getImg();
                            if (imgValue == null) {
                                continue;
                            }
                            String photoId = imgValue.getSrc();
                            if (TextUtils.isEmpty(photoId)) {
                                continue;
                            }

                            ImageInfo info1 = new ImageInfo();
                            info1.setMsgId(message.id);
                            info1.setFileId(photoId);
                            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                            info1.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(photoId, params));
                            info1.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(photoId, params));
                            info1.setDefalteShowUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(photoId, params));
                            String imageLength = TextUtils.isEmpty(imgValue.getS()) ? "0" : imgValue.getS();
                            info1.setImageLength(Long.parseLong(imageLength));

                            // Width and height are set only when both are digit-only strings.
                            if (TextUtils.isDigitsOnly(imgValue.getW()) && TextUtils.isDigitsOnly(imgValue.getH())) {
                                info1.setImgWidth(Float.parseFloat(imgValue.getW()));
                                info1.setImgHeight(Float.parseFloat(imgValue.getH()));
                            }
                            if (StringUtil.isEmpty(photoId)) {
                                info1.setSendError(true);
                            }
                            imageInfoList.add(info1);
                            if (currentMsgId == null || TextUtils.equals(currentMsgId, message.id)) {
                                if (message.status != null && !message.status.isSuccess() && firstImgFileId.startsWith("emptyFileId")) {
                                    if (firstImgFileId.endsWith(message.file)) {
                                        position = imageInfoList.size() - 1;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(firstImgFileId) && firstImgFileId.equals(photoId)) {
                                        position = imageInfoList.size() - 1;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 引用的图片消息
                    UIReplyMessage replyMessage = message.replyMessage;
                    // A reply quoting an image is replaced by a new type-2 message made from the
                    // quoted fields, keeping the outer message's source, third, sysId and weaOaId
                    // so that the URL parameters stay the same. A reply quoting type 26 adds
                    // nothing. Any other message in this branch is shown from its own fileId or
                    // file.
                    if (replyMessage != null && replyMessage.type == 2) {
                        UIMessage uiMessage = new UIMessage();
                        uiMessage.id = replyMessage.id;
                        uiMessage.fileId = replyMessage.fileId;
                        uiMessage.fileLength = replyMessage.fileLength;
                        uiMessage.messageType = 2;
                        uiMessage.imgHeight = replyMessage.imgHeight;
                        uiMessage.imgWidth = replyMessage.imgWidth;
                        uiMessage.sender = replyMessage.sender;
                        uiMessage.time = replyMessage.time;
                        uiMessage.sourceStr = message.sourceStr;
                        uiMessage.third = message.third;
                        uiMessage.sysId = message.sysId;
                        uiMessage.weaOaId = message.weaOaId;
                        message = uiMessage;
                    } else if (replyMessage != null && replyMessage.type == 26) {
                        continue;
                    }
                    ImageInfo info1 = new ImageInfo();
                    info1.setMsgId(message.id);
                    info1.setFileId(message.fileId);
                    if (message.file != null) {
                        info1.setOriginUrl(message.file.toString());
                        info1.setThumbnailUrl(message.file.toString());
                    } else {
                        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                        info1.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, params));
                        info1.setThumbnailUrl(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId, params));
                        info1.setDefalteShowUrl(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId, params));
                        info1.setImageLength(message.fileLength);
                    }
                    if (StringUtil.isEmpty(message.fileId)) {
                        info1.setSendError(true);
                    }
                    imageInfoList.add(info1);
                    if (currentMsgId == null || TextUtils.equals(currentMsgId, message.id)) {
                        if (message.status != null && !message.status.isSuccess() && firstImgFileId.startsWith("emptyFileId")) {
                            if (firstImgFileId.endsWith(message.file)) {
                                position = imageInfoList.size() - 1;
                            }
                        } else {
                            if (!TextUtils.isEmpty(firstImgFileId) && firstImgFileId.equals(message.fileId)) {
                                position = imageInfoList.size() - 1;
                            }
                        }
                    }
                }

            }
            // If no picture matched, the index keeps the value computed by the caller, and the
            // grid button appears only when hasOrganizational is true.
            final int finalPosition = position;
            ImagePreview.getInstance()
                .setContext(mContext)
                .setIndex(finalPosition)
                .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
                .setEnableDragClose(true)
                .setEnableUpDragClose(true)
                .setShowCloseButton(false)
                .setShowDownButton(true)
                .setShowGridButton(hasOrganizational)
                .setShowLongDialog(true, new ImagePreview.OnLongClickListener() {

                    @Override
                    public void onLongClickActon(Activity activity, int position, int action) {
                        // position here is the index of the picture in imageInfoList. The owning
                        // message is found by msgId, or by local file path when the entry has no
                        // msgId.
                        ImageInfo imageInfo = imageInfoList.get(position);
                        if (imageInfo == null) {
                            return;
                        }
                        String originUrl = imageInfo.getOriginUrl();
                        String msgId = imageInfo.getMsgId();
                        UIMessage finalMessage = null;
                        for (UIMessage message : uiMessages) {
                            boolean equals;
                            if (!TextUtils.isEmpty(msgId)) {
                                equals = msgId.equals(message.id);
                            } else {
                                equals = originUrl.equals(message.file);
                            }
                            if (equals) {
                                finalMessage = message;
                                break;
                            }
                        }
                        if (finalMessage == null) {
                            return;
                        }

                        // For type 19, a type-2 message is built around the long-pressed item's
                        // fileId, so the actions work on that single picture rather than the whole
                        // message.
                        if (finalMessage.messageType == 19) {
                            UIMessage uiMessage = new UIMessage();
                            uiMessage.messageType = 2;
                            uiMessage.id = finalMessage.id;
                            uiMessage.fileId = imageInfo.getFileId();
                            uiMessage.sender = finalMessage.sender;
                            uiMessage.anonymous = finalMessage.anonymous;
                            uiMessage.time = finalMessage.time;
                            uiMessage.sourceStr = finalMessage.sourceStr;
                            uiMessage.third = finalMessage.third;
                            uiMessage.sysId = finalMessage.sysId;
                            uiMessage.weaOaId = finalMessage.weaOaId;
                            finalMessage = uiMessage;
                        } else {
                            // A quoting reply is turned into the quoted image message, as when the
                            // list was built.
                            UIReplyMessage replyMessage = finalMessage.replyMessage;
                            if (replyMessage != null && replyMessage.type == 2) {
                                UIMessage uiMessage = new UIMessage();
                                uiMessage.id = replyMessage.id;
                                uiMessage.fileId = replyMessage.fileId;
                                uiMessage.fileLength = replyMessage.fileLength;
                                uiMessage.messageType = 2;
                                uiMessage.imgHeight = replyMessage.imgHeight;
                                uiMessage.imgWidth = replyMessage.imgWidth;
                                uiMessage.sender = replyMessage.sender;
                                uiMessage.time = replyMessage.time;
                                uiMessage.sourceStr = finalMessage.sourceStr;
                                uiMessage.third = finalMessage.third;
                                uiMessage.sysId = finalMessage.sysId;
                                uiMessage.weaOaId = finalMessage.weaOaId;
                                finalMessage = uiMessage;
                            }
                        }
                        // Action codes: 0 forwards, 1 saves to the phone, 2 jumps to the message
                        // in its conversation, 3 runs the cached scan result, 4 shares, 66 adds a
                        // watch and 55 edits. For 0, 1 and 4, a type-26 message is first reduced
                        // to the single pressed picture.
                        if (action == 0) {
                            if (finalMessage.messageType == 26) {
                                // 将图文中的单张图片转为图片消息
                                UIMessage message = richToImg(finalMessage, imageInfo);
                                sendToTarget(message);
                            } else {
                                sendToTarget(finalMessage);
                            }
                        } else if (action == 1) {
                            if (finalMessage.messageType == 26) {
                                // 将图文中的单张图片转为图片消息
                                UIMessage message = richToImg(finalMessage, imageInfo);
                                saveToPhone(message);
                            } else {
                                saveToPhone(finalMessage);
                            }
                        } else if (action == 2) {
                            jumpLocation(finalMessage);
                        } else if (action == 3) {
                            // Action 3 needs a QR result already cached in
                            // Constants.mImagePreviewScanMap under the picture's original URL.
                            // Nothing happens without one or without a current activity, and that
                            // activity must be a FragmentActivity.
                            IOpenScanningService openScanningService = EmobileServiceLoader.load(IOpenScanningService.class);
                            if (openScanningService != null) {
                                try {
                                    String currentImageUrl = imageInfoList.get(position).getOriginUrl();
                                    String qrResult = null;
                                    if (Constants.mImagePreviewScanMap != null) {
                                        qrResult = Constants.mImagePreviewScanMap.get(currentImageUrl);
                                    }
                                    if (!TextUtils.isEmpty(qrResult)) {
                                        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                                        if (currentActivity != null) {
                                            ScanUtils.doScanResultSelf((FragmentActivity) currentActivity, qrResult);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (action == 4) {
                            if (finalMessage.messageType == 26) {
                                // 将图文中的单张图片转为图片消息
                                UIMessage message = richToImg(finalMessage, imageInfo);
                                shareToOther(message);
                            } else {
                                shareToOther(finalMessage);
                            }
                        } else if (action == 66) {
                            // Action 66 works on a parcel copy, so the text and emoji transforms
                            // do not touch the message shown in the chat. The watch uses the
                            // handler's chatTarget with whiteTipOldUrl 0.
                            UIMessage msg = ParcelUtil.copy(finalMessage);
                            msg = ParcelCopyUtil.tranformMsgTxt(msg, finalMessage.translation_str, false, true);
                            msg = EmojiUtils.emojiDataTransformForJsapi(msg, true);
                            addMsgWatch(chatTarget, java.util.Collections.singletonList(msg), 0);
                        } else if (action == 55) {
                            // Action 55 reduces a type-26 message to the pressed picture before
                            // editing; it copies fewer fields than richToImg does.
                            if (finalMessage.messageType == 26) {
                                UIMessage result = new UIMessage();
                                result.messageType = 2;
                                result.id = finalMessage.id;
                                result.fileId = imageInfo.getFileId();
                                result.sender = finalMessage.sender;
                                result.anonymous = finalMessage.anonymous;
                                result.time = finalMessage.time;
                                result.sourceStr = finalMessage.sourceStr;
                                result.sysId = finalMessage.sysId;
                                result.weaOaId = finalMessage.weaOaId;
                                finalMessage = result;
                            }
                            editImage(finalMessage, activity);
                        }
                    }
                })
                .setImageInfoList(imageInfoList)
                .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a type-2 image message from one picture of a type-26 message. Id, sender and source
     * fields come from the container, and fileId and length come from the picture. Size is copied
     * from the ImageInfo only when the container's width or height truncates to 0; for example, a
     * width of 0.4 truncates to 0 and triggers the copy.
     */
    private UIMessage richToImg(UIMessage message, ImageInfo imageInfo) {
        UIMessage result = new UIMessage();
        result.messageType = 2;
        result.id = message.id;
        result.fileLength = imageInfo.getImageLength();
        result.fileId = imageInfo.getFileId();
        result.sender = message.sender;
        result.anonymous = message.anonymous;
        result.time = message.time;
        result.sourceStr = message.sourceStr;
        result.third = message.third;
        result.sysId = message.sysId;
        result.weaOaId = message.weaOaId;
        int width = (int) message.imgWidth;
        int height = (int) message.imgHeight;
        if ((width == 0) || (height == 0)) {
            result.imgWidth = imageInfo.getImgWidth();
            result.imgHeight = imageInfo.getImgHeight();
        }
        return result;
    }

    /**
     * Returns true when any entry shares the image's non-empty fileId or has an equal original
     * URL; image must have a non-null original URL.
     */
    private boolean isContainerImage(List<ImageInfo> imageInfoList, ImageInfo image) {
        String fileId = image.getFileId();
        String originUrl = image.getOriginUrl();
        for (ImageInfo info : imageInfoList) {
            if ((!TextUtils.isEmpty(fileId) && fileId.equals(info.getFileId())) || originUrl.equals(info.getOriginUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a local file for the editor. A message without a fileId but with a local file is edited
     * directly. Type 21 downloads its animated source as a gif. Other images use the original URL
     * when Glide already caches it, and the large URL otherwise. Any exception is printed.
     */
    public void editImage(UIMessage message, Activity activity) {
        try {
            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
            if (StringUtil.isEmpty(message.fileId) && message.file != null) { //文件id为空时编辑原图
                gotoEditImage(activity, new File(message.file).getAbsolutePath());
            } else {
                String originUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, params);
                if (message.messageType == 21) { //动图优先使用动态图
                    String showImageUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src, params);
                    DownloadPictureUtil.downloadPictureNoToastForEdit(mContext, showImageUrl, DownloadPictureUtil.suffix_gif, new DownloadPictureUtil.DownloadCallBack() {
                        @Override
                        public void onAction(File file) {
                            gotoEditImage(activity, file.getAbsolutePath());
                        }
                    });
                } else {
                    String showImageUrl = originUrl;
                    File file = ImageLoader.getGlideCacheFile(mContext, showImageUrl);
                    if (file == null || (file != null && !file.exists())) {
                        showImageUrl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(message.fileId, params);
                    }
                    DownloadPictureUtil.downloadPictureNoToastForEdit(mContext, showImageUrl, null, new DownloadPictureUtil.DownloadCallBack() {
                        @Override
                        public void onAction(File file) {
                            gotoEditImage(activity, file.getAbsolutePath());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The editor returns to the given activity with request code 112, so that activity's
     * onActivityResult receives the edited image.
     */
    private void gotoEditImage(Activity activity, String filePath) {
        try {
            Intent mIntent = new Intent(activity, ImageEditActivity.class);
            Uri uri = Uri.fromFile(new File(filePath));
            mIntent.putExtra("EXTRA_FROM_SOURCE", true);
            mIntent.putExtra("IMAGE_URI", uri);
            activity.startActivityForResult(mIntent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * whiteTipOldUrl 0 is a first attempt. If the server answers code 1001 with sensitive words, a
     * confirm in the warning dialog resends the same messages with 1. mContext must then be a
     * FragmentActivity.
     */
    public void addMsgWatch(ChatTarget chatTarget, List<UIMessage> uiMessages, final int whiteTipOldUrl) {
        // The loading dialog uses the current activity, falling back to mContext when none is
        // tracked.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (mContext != null && activity == null) {
            activity = mContext;
        }
        MessageManager.getInstance().addMsgWatch(chatTarget, uiMessages, whiteTipOldUrl)
            .compose(RxThreadUtils.singleToMain())
            .subscribe(new BaseSingleObservable<AddWatchResult>(activity, "") {
                @Override
                public void onSuccessful(AddWatchResult addWatchResult) {
                    if (addWatchResult.isSuccess()) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("87156", "关注成功"));
                    } else {
                        if (addWatchResult.getCode() == 1001 && addWatchResult.getData() != null && addWatchResult.getData().getData() != null
                            && !TextUtils.isEmpty(addWatchResult.getData().getData().getSensitiveWords())) {
                            SensitiveUtils.weakControlDialog((FragmentActivity) mContext, addWatchResult.getData().getData().getSensitiveWords(), new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    addMsgWatch(chatTarget, uiMessages, 1);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                        }
                    }
                    Log.d("EmOkHttp", "onResponse ");
                }

                @Override
                public void onFail(Throwable throwable) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                }
            });
    }

    /**
     * 转发到某人或者群
     */
    public void sendToTarget(UIMessage target) {
        // Opens the conversation picker to forward the message, with the handler's chatTarget as
        // the source chat.
        ForwardMsgParam forwardMsgParam = new ForwardMsgParam(1, target, chatTarget);
        forwardMsgParam.common_forward = 1;

        AppLandModeManager.getInstance().startSelectConversation(mContext, forwardMsgParam);
    }

    /**
     * 添加至表情
     */
    public void addToExpression(UIMessage uiMessage) {
        // Stores the message's expression image src as a new sticker item.
        com.zalmevel.app.imkit.model.ExpressionDatas.ExpressionItem expressionItem = new ExpressionDatas.ExpressionItem();
        expressionItem.fileId = uiMessage.expImg.src;
        StickerManager.getInstance().addExpressionDatas(java.util.Collections.singletonList(expressionItem), false);
    }

    /**
     * Jumps to the message by id within the handler's chatTarget, not the chat the click came
     * from.
     */
    public void jumpLocation(UIMessage uiMessage) {
        AppLandModeManager.getInstance().jumpConversationByMsgId(mContext, chatTarget, uiMessage.id);
    }

    public void saveToPhone(UIMessage uiMessage) {
        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
        // Without WRITE_EXTERNAL_STORAGE the save is refused with a toast.
        if (!Utils.isGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.getInstance()._short(mContext, mContext.getString(R.string.toast_deny_permission_save_failed));
            return;
        }
        if (StringUtil.isEmpty(uiMessage.fileId) && uiMessage.file != null) { //文件id为空时保存本地图片
            // A message without a fileId but with a local file is saved from that file with a
            // watermark. Type 21 downloads its animated source as a gif, and other images download
            // the original URL.
            DownloadPictureUtil.saveLocalPic2LocalWithWatermark(mContext, uiMessage.file, null);
        } else {
            String originUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId, params);
            if (uiMessage.messageType == 21) { //动图优先保存动态图
                String showImageUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.expImg.src, params);
                DownloadPictureUtil.downloadPicture(mContext.getApplicationContext(), showImageUrl, DownloadPictureUtil.suffix_gif);
            } else {
                ImageLoader.getGlideCacheFile(mContext, originUrl);
                DownloadPictureUtil.downloadPicture(mContext.getApplicationContext(), originUrl);
            }
        }
    }

    /**
     * Shares a local file directly when there is no fileId. Otherwise the picture is downloaded
     * without a toast: the animated source as a gif for type 21, and for other images the cached
     * original URL or else the large URL.
     */
    public void shareToOther(UIMessage uiMessage) {
        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
        if (StringUtil.isEmpty(uiMessage.fileId) && uiMessage.file != null) { //文件id为空时分享本地图片
            AppFileUtils.shareFile(new File(uiMessage.file), mContext);
        } else {
            String originUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId, params);
            if (uiMessage.messageType == 21) { //动图优先使用动态图
                String showImageUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.expImg.src, params);
                DownloadPictureUtil.downloadPictureNoToast(mContext, showImageUrl, DownloadPictureUtil.suffix_gif);
            } else {
                String showImageUrl = originUrl;
                File file = ImageLoader.getGlideCacheFile(mContext, showImageUrl);
                if (file == null || (file != null && !file.exists())) {
                    showImageUrl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(uiMessage.fileId, params);
                }
                DownloadPictureUtil.downloadPictureNoToast(mContext, showImageUrl, null);
            }
        }
    }

    /**
     * Shows one picture from a raw URL, with the same URL as original and thumbnail and no
     * long-press menu.
     */
    public void onQuickMediaClick(View view, String mediaUrl, View anchorView) {
        List<ImageInfo> imageInfoList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setOriginUrl(mediaUrl);
        imageInfo.setThumbnailUrl(mediaUrl);
        imageInfoList.add(imageInfo);

        ImagePreview.getInstance()
            .setContext(mContext)
            .setIndex(0)
            .setErrorPlaceHolder(R.drawable.et_ic_image_error_default)
            .setEnableDragClose(true)
            .setImageInfoList(imageInfoList)
            .start();
    }

    /**
     * Dismisses the warning dialog before setting the flag, so that later call launches stop at
     * checkDestroyed.
     */
    public void destroy() {
        recycleDialog();
        destroyed = true;
    }

    /**
     * The field is cleared only if the dialog was still showing; a dismissed dialog stays
     * referenced.
     */
    private void recycleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onTxtImgItemClick(View view, UITxtImgMessage uiTxtImgMessage) {
        if (TextUtils.isEmpty(uiTxtImgMessage.url)) {
            return;
        }
    }
}
