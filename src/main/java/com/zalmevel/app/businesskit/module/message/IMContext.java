/*
 * Sets up the app's instant-messaging layer and gives the IM client its app-side hooks. IMContext
 * wraps a base Context, and its constructor loads a push service. init() sets up logging and the
 * IM kit in every process. Only in the main process does it go on to start push, calls and
 * notifications, and to register providers for work state, user info, link and @-target clicks,
 * file URLs, uploads, translation, connection status and notices. A file upload starts with a
 * pre-upload check whose reply chooses a chunked upload, an instant "second" success or a plain
 * upload. The static Constants.isUploading flag is raised at the start and cleared on the ending
 * paths shown here, and a pre-upload id is cached per client message id so a retry of the same
 * message can send it back.
 */
package com.zalmevel.app.businesskit.module.message;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.zalmevel.app.basekit.base.PlaceholderActivity;
import com.zalmevel.app.basekit.util.SplitConfigHelper;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.module.message.ui.ForceLoginDialog;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRuleHandler;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileField;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.utils.AppLifecycleTracker;
import com.zalmevel.app.imkit.ImageLoadConfig;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.TranslateResult;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.provider.FileUrlGenerator;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.provider.IUserInfoProvider;
import com.zalmevel.app.imlib.provider.IWorkStateProvider;
import com.zalmevel.app.imlib.provider.TranslateProvider;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.utils.AppLinkUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A ContextWrapper, so the IM, call and push SDKs receive this object as their Context, while
 * getPackageName() and resource lookups go to the wrapped base context.
 */
public class IMContext extends ContextWrapper {

    /**
     * App id and key pairs handed to the push service in initXMPush. Exactly one pair is chosen by
     * the running package name, and a package not listed there uses none of them.
     */
    public static final String E_OFFICE_APP_ID = "YOUR_XIAOMI_E_OFFICE_APP_ID";
    public static final String E_OFFICE_APP_KEY = "YOUR_XIAOMI_E_OFFICE_APP_KEY";
    public static final String ET_INSIDE_APP_ID = "YOUR_XIAOMI_ET_INSIDE_APP_ID";
    public static final String ET_INSIDE_APP_KEY = "YOUR_XIAOMI_ET_INSIDE_APP_KEY";
    public static final String ET_PLAY_STORE_APP_ID = "YOUR_XIAOMI_ET_PLAY_STORE_APP_ID";
    public static final String ET_PLAY_STORE_APP_KEY = "YOUR_XIAOMI_ET_PLAY_STORE_APP_KEY";
    public static final String E10_INSIDE_APP_ID = "YOUR_XIAOMI_E10_INSIDE_APP_ID";
    public static final String E10_INSIDE_APP_KEY = "YOUR_XIAOMI_E10_INSIDE_APP_KEY";
    /**
     * Push service resolved through EmobileServiceLoader in the constructor. It may be null, so
     * initXMPush checks it before each use.
     */
    private IGetXiaomiPushInfoService mXiaomiService;

    /**
     * The push service is looked up here so it is ready when init() runs. Nothing is registered
     * until init() is called.
     */
    public IMContext(Context base) {
        super(base);
        mXiaomiService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
    }

    /**
     * Meant to be called once after construction. WLog and WeaverIM are set up in every process.
     * Everything after the isMainProcess check, including all provider and listener registration,
     * runs only in the main process, so other processes get none of these hooks. A second call
     * would register the activity lifecycle tracker with the application again.
     */
    public void init() {
        WLog.init(true, AppUtils.getAppDir(this));
        WeaverIM.init(this);
        // Limits push, call, notification and provider setup to the main process, so they run once
        // for the app rather than once per process.
        if (ProcessUtils.isMainProcess()) {
            try {
                // Push registration is tried only when PushUtils reports "sys_miui". Any exception
                // there is logged and swallowed, so the rest of init still runs.
                String system = PushUtils.getSystem();
                if ("sys_miui".equals(system)) {
                    initXMPush();
                }
            } catch (Exception e) {
                AppLog.i("IMContext-Push", "initXMAndHWPush");
                e.printStackTrace();
            }

            CallService.init(this);

            // Notifications for incoming messages go through IMInterceptor and are reported to
            // MessageNotificationListenerImpl. Both are process-wide singletons, set right after
            // the handler is initialized.
            MessageNotificationHandler.init(this);
            MessageNotificationHandler.setMessageInterceptor(IMInterceptor.getInstance());
            MessageNotificationHandler.setMessageNotificationListener(MessageNotificationListenerImpl.getInstance());

            // Image loads in the IM kit carry the header set built here on every request.
            WeaverIM.initImageLoadConfig(this, new ImageLoadConfig.Builder()
                    .addHeader("a", "b")
                    .build()
            );

            // The tracker has to see every activity so that getTopActivity and
            // getActivityFromName, used in onForceLogOut and showForceQuitTeam, can find the
            // foreground activity and MainActivity.
            AppApplication.getInstance().registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance());
            // Splits the requested users by whether their cid matches the logged-in cid. Only the
            // matching uids are passed to EmployeeManager, so the returned map comes from that
            // lookup alone. Example: with login cid A, users (A,u1) and (B,u2) lead to a lookup
            // for [u1] only.
            WeaverIMClient.registerWorkStateProvider(new IWorkStateProvider() {
                @Override
                public <T extends User> Single<Map<User, WorkState>> getWorkState(Collection<T> users) {
                    List<String> ownIds = new ArrayList<>();
                    List<String> otherIds = new ArrayList<>();
                    String curCid = LoginClient.getLoginCid();
                    for (T user : users) {
                        if (TextUtils.equals(curCid, user.getCid())) {
                            ownIds.add(user.getUid());
                        } else {
                            otherIds.add(user.getUid());
                        }
                    }
                    return EmployeeManager.getInstance().getUserWorkState(ownIds);
                }
            });
            WeaverIMClient.registerUserInfoProvider(new IUserInfoProvider() {
                @Override
                public <T extends User> Single<UserInfo> getUserInfo(T user) {
                    // The single-user form reuses the list form. An empty result becomes an error,
                    // so subscribers get onError rather than a null user.
                    return getUserInfo(Collections.singletonList(user)).map(new Function<List<UserInfo>, UserInfo>() {
                        @Override
                        public UserInfo apply(List<UserInfo> response) throws Exception {
                            if (response.isEmpty()) {
                                throw new RuntimeException("找不到对应的用户信息");
                            }
                            return response.get(0);
                        }
                    });
                }

                @Override
                public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
                    // An empty request returns an empty list at once, with no lookup.
                    if (users.isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    List<String> ownIds = new ArrayList<>();
                    List<String> extIds = new ArrayList<>();
                    List<String> systemIds = new ArrayList<>();
                    List<String> allIds = new ArrayList<>();
                    String curCid = LoginClient.getLoginCid();
                    // Every uid goes into allIds and into exactly one bucket. A cid equal to the
                    // login cid is checked first, then system users, and everything else counts as
                    // external. Example: login cid c1 and users (c1,u1), (c2,u2, system) and
                    // (c3,u3) give own [u1], system [u2], ext [u3] and all [u1,u2,u3].
                    for (T user : users) {
                        allIds.add(user.getUid());
                        if (TextUtils.equals(curCid, user.getCid())) {
                            ownIds.add(user.getUid());
                        } else if (user.isSystemUser()) {
                            systemIds.add(user.getUid());
                        } else {
                            extIds.add(user.getUid());
                        }
                    }
                    LogUtils.d("IM_SDK", "IMContext#getUserInfo: " + ownIds.toString() + "\n" +
                            "externalIds: " + extIds.toString());
                    // If the split lookup fails, the error is logged and loadUserByIds is tried
                    // over allIds instead. The caller sees an error only when that fallback also
                    // fails.
                    return EmployeeManager.getInstance().getUserByIds(ownIds, extIds, systemIds).onErrorResumeNext(new Function<Throwable, SingleSource<? extends List<UserInfo>>>() {
                        @Override
                        public SingleSource<? extends List<UserInfo>> apply(Throwable throwable) throws Exception {
                            LogUtils.e("IM_SDK", throwable.getMessage());
                            return EmployeeManager.getInstance().loadUserByIds(allIds);
                        }
                    });
                }
            }, new IUserInfoProvider() {
                @Override
                public <T extends User> Single<UserInfo> getUserInfo(T user) {
                    return getUserInfo(Collections.singletonList(user)).map(new Function<List<UserInfo>, UserInfo>() {
                        @Override
                        public UserInfo apply(List<UserInfo> response) throws Exception {
                            if (response.isEmpty()) {
                                throw new RuntimeException("找不到对应的用户信息");
                            }
                            return response.get(0);
                        }
                    });
                }

                // The second provider does no cid split. Every uid goes to loadUserByIds in
                // request order, and an empty list again short-circuits to an empty result.
                @Override
                public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
                    if (users.isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    List<String> ids = new ArrayList<>();
                    for (T user : users) {
                        ids.add(user.getUid());
                    }
                    return EmployeeManager.getInstance().loadUserByIds(ids);
                }
            });

            // Handles clicks inside rendered message content: links and @-targets.
            WeaverIM.registerMessageContentListener(new MessageContentListener() {
                @Override
                public void onUrlClick(Context context, String url) {
                    // The click is dropped when no activity can be found from the view's context.
                    // An app-link scheme opens a module in place, but only from a
                    // FragmentActivity. Any other URL, or an app link clicked in a non-fragment
                    // activity, opens in the web view container.
                    Activity activity = EtUtility.getActivity(context);
                    if (activity != null) {
                        if (AppLinkUtils.getDefault().isApplinkScheme(url) && activity instanceof FragmentActivity) {
                            AppLinkUtils.getDefault().gotoModule(url, (FragmentActivity) activity);
                        } else {
                            AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);
                        }
                    }
                }

                @Override
                public void onAtTargetClick(Context context, boolean isSendMsg, boolean isAccessScope, AtTarget atTarget, int groupId, long parentCliMsgId, String registerAs) {
                    // A null target, or a context with no resolvable activity, makes the click a
                    // no-op.
                    if (atTarget == null) {
                        return;
                    }
                    Activity activity = EtUtility.getActivity(context);
                    if (activity == null) {
                        return;
                    }
                    // Dispatches on atTarget.type as a string code, and any type not matched below
                    // does nothing. For "8", the instruction dialog appears only when
                    // isAccessScope is false; when it is true, a no-permission toast is shown
                    // instead.
                    if ("8".equals(atTarget.type)) {
                        if (!isAccessScope) {
                            IMUtils.showInstructInfoDialog(context, atTarget.id);
                        } else {
                            AppToast.toastShort(context, LanguageUtil.getTextFromId("65941", "无权限"));
                        }
                    } else if ("1".equals(atTarget.type)) {
                        // For type "1", a robot target opens the robot info page, built from the
                        // web host plus the target's cid and id. Any other target opens through
                        // OfflineAppHelper.openCard.
                        boolean isRobotAt = atTarget.isRobotAt(atTarget.cid, atTarget.id);
                        if (isRobotAt) {
                            Bundle parentArguments = new Bundle();
                            parentArguments.putString("url", Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getRobotInfoUrl(atTarget.cid, atTarget.id));
                            AppLandModeManager.getInstance().startWebViewFragment(activity, parentArguments);
                        } else {
                            OfflineAppHelper.openCard(atTarget.cid, atTarget.id, activity);
                        }
                    } else if ("2".equals(atTarget.type) && !TextUtils.equals("10000", atTarget.cid)) {
                        // Type "2" applies only when the cid is not "10000". The group info is
                        // fetched first, and the result is moved to the main thread because it may
                        // open UI.
                        WeaverIMClient.getInstance().obtainHrmGroupInfo(atTarget.id)
                                .compose(RxThreadUtils.singleToMain())
                                .subscribe(new SingleObserver<JSONObject>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // Replies without code 200 or without a data object are
                                        // ignored. onError only prints the stack trace, so a
                                        // failed lookup shows the user nothing.
                                        if (response == null || response.optInt("code") != 200 || response.optJSONObject("data") == null) {
                                            return;
                                        }
                                        JSONObject msgTarget = response.optJSONObject("data");
                                        int isPrivate = 0;
                                        int isChat = 0;
                                        isPrivate = msgTarget.optInt("isprivate");
                                        isChat = msgTarget.optInt("isChat");

                                        // An isprivate value of 1 or 2 takes precedence and opens
                                        // the member list page, with the id formatted into
                                        // HRM_GROUP_MEMBER_LIST. Otherwise, isChat 1 opens a group
                                        // conversation with the id parsed as a long. Example:
                                        // isprivate 0, isChat 1 and id "42" start the chat for
                                        // group 42, while any other pair does nothing.
                                        if (isPrivate == 1 || isPrivate == 2) {
                                            String url = String.format(NewAPIConst.HOST + NewAPIConst.HRM_GROUP_MEMBER_LIST, atTarget.id);
                                            if (!TextUtils.isEmpty(url)) {
                                                Bundle parentArguments = new Bundle();
                                                parentArguments.putString("url", url);
                                                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, parentArguments);
                                            }
                                        } else if (isChat == 1) {
                                            WeaverIM.startConversation(activity, ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(atTarget.id)));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }
                                });
                    } else if ("3".equals(atTarget.type) || "5".equals(atTarget.type)) {
                        // Types "3" and "5" open the same page. An empty id skips it, because the
                        // id is formatted into DEPARTMENT_MEMBER.
                        if (!TextUtils.isEmpty(atTarget.id)) {
                            String url = String.format(NewAPIConst.HOST + NewAPIConst.DEPARTMENT_MEMBER, atTarget.id);
                            if (!TextUtils.isEmpty(url)) {
                                Bundle parentArguments = new Bundle();
                                parentArguments.putString("url", url);
                                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, parentArguments);
                            }
                        }
                    } else if ("6".equals(atTarget.type)) {
                        // Type "6" returns early only when groupId is 0, parentCliMsgId is 0 and
                        // registerAs is empty, all at once. Any one of them being set is enough to
                        // open the read-status screen for this identity.
                        if (groupId == 0 && parentCliMsgId == 0 && TextUtils.isEmpty(registerAs)) {
                            return;
                        }

                        WeaverIM.startGroupIdentityMsgReadStatus(activity,
                                isSendMsg,
                                groupId,
                                parentCliMsgId,
                                registerAs,
                                atTarget.id,
                                atTarget.name,
                                atTarget.sid);
                    } else if ("7".equals(atTarget.type)) {
                        // Type "7" passes the whole target to CommonRuleHandler.
                        CommonRuleHandler.getInstance().handleCommonRule(atTarget);
                    }
                }
            });
            // Every URL comes from NewAPIConst.getPhotoUrl, and the variants differ only in the
            // extra query parameter they add. A null params map is replaced by a new one first. A
            // non-null map passed in is changed in place, so the caller's map keeps the added key
            // afterwards.
            WeaverIMClient.registerFileUrlGenerator(new FileUrlGenerator() {
                @Override
                public String getFileUrl(String fileId, HashMap<String, String> params) {
                    // The file and origin URLs pass params through unchanged, null included.
                    return NewAPIConst.getPhotoUrl(fileId, params);
                }

                @Override
                public String getImageThumbnailUrl(String fileId, HashMap<String, String> params) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    // Example: fileId "f1" with null params becomes getPhotoUrl("f1",
                    // {type=small}). A caller map that already holds a type key has it
                    // overwritten.
                    params.put("type", "small");
                    return NewAPIConst.getPhotoUrl(fileId, params);
                }

                @Override
                public String getImageLargeUrl(String fileId, HashMap<String, String> params) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("type", "big");
                    return NewAPIConst.getPhotoUrl(fileId, params);
                }

                @Override
                public String getImageOriginUrl(String fileId, HashMap<String, String> params) {
                    return NewAPIConst.getPhotoUrl(fileId, params);
                }

                @Override
                public String getVideoThumbnail(String fileId, HashMap<String, String> params) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    // The video cover uses the convertType key rather than type, so a type key
                    // already in the map is sent alongside it.
                    params.put("convertType", "videocover");
                    return NewAPIConst.getPhotoUrl(fileId, params);
                }

                private String getFileHost() {
                    return NewAPIConst.HOST;
                }
            });
            WeaverIMClient.registerIUploadClient(new IUploadClient() {
                @Override
                public void upload(ChatTarget chatTarget, File file, FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType, UploadCallback cb, String cliMsgId) {
                    List<User> shareUsers = new ArrayList<>();
                    List<Long> shareGroups = new ArrayList<>();
                    // Private, secret-private and helper chats share the file with the single peer
                    // user. Group chats share it with the group id. Other conversation types share
                    // it with nobody, and both lists stay empty.
                    if (chatTarget.getConversationType() == ConversationType.PRIVATE
                            || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
                            || chatTarget.getConversationType() == ConversationType.HELPER
                    ) {
                        shareUsers.add(new User(chatTarget.getCid(), chatTarget.getUid()));
                    } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        shareGroups.add(chatTarget.getGroupId());
                    }
                    // The peer uids are split by cid: those matching the login cid go to
                    // _shareUsers and the rest to _extShareUsers. The chunk path takes these uid
                    // lists, while the common path still takes the User list.
                    List<String> _shareUsers = new ArrayList<>();
                    List<String> _extShareUsers = new ArrayList<>();
                    for (User item : shareUsers) {
                        if (TextUtils.equals(item.getCid(), LoginClient.getLoginCid())) {
                            _shareUsers.add(item.getUid());
                        } else {
                            _extShareUsers.add(item.getUid());
                        }
                    }

                    // Raised before the request starts. The failure and completion branches below
                    // clear it again.
                    Constants.isUploading = true;
                    PostFormBuilder builder = EmOkHttp.post();
                    // The same send time is used for both lastModified and lastModifiedDate, not
                    // the file's own modification time.
                    long currentTimeMillis = System.currentTimeMillis();
                    AppLog.i("preUploadLog", "preUploadCheckLoginedApi");
                    // getFileMD5ToString reads the whole file to hash it before the request is
                    // queued.
                    builder.addParams("size", String.valueOf(file.length()))
                            .addParams("tenantKey", LoginClient.getTenantKey())
                            .addParams("MD5", FileUtils.getFileMD5ToString(file))
                            .addParams("lastModified", String.valueOf(currentTimeMillis))
                            .addParams("lastModifiedDate", String.valueOf(currentTimeMillis))
                            .addParams("name", file.getName())
                            .addParams("module", "im");
                    // A pre-upload id cached for this client message id by an earlier attempt is
                    // sent back. The first attempt for a message, or one made after a chunk upload
                    // finished and cleared the cache, sends none.
                    String preUploadId = AppCacheUtils.get(CacheType.DEFAULT, "KEY_IM_PRE_UPLOAD_ID" + cliMsgId, "");
                    if(!TextUtils.isEmpty(preUploadId)){
                        builder.addParams("preUploadId", preUploadId);
                    }
                    builder.url(Utils.formatUrl(NewAPIConst.preUploadCheckLoginedApi))
                            .build().enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject params, int code) {
                            // Each branch that returns has fully handled the upload. Every other
                            // path ends in uploadFileCommon at the bottom: a null reply, a parse
                            // exception, a data reply with an unknown or empty uploadType, "chunk"
                            // without an id or chunkDto, or "second" without a file id.
                            try {
                                if (params != null) {
                                    AppLog.i("TTTTTTT","preUpload:" + params.toString());
                                    if (params.has("data")) {
                                        JSONObject jsonObject = params.optJSONObject("data");
                                        if(jsonObject != null) {
                                            String uploadType = jsonObject.optString("uploadType");
                                            String preUploadId = jsonObject.optString("preUploadId");
                                            // A non-empty preUploadId from the server replaces the
                                            // cached one, so a retry of the same cliMsgId sends
                                            // it.
                                            if(!TextUtils.isEmpty(preUploadId)){
                                                AppCacheUtils.putString(CacheType.DEFAULT,"KEY_IM_PRE_UPLOAD_ID" + cliMsgId, preUploadId);
                                            }

                                            if(!TextUtils.isEmpty(uploadType)){
                                                // The chunk path needs both a preUploadId and a
                                                // chunkDto object. If either is missing, control
                                                // drops through to the common upload.
                                                if("chunk".equals(uploadType) && !TextUtils.isEmpty(preUploadId)){
                                                    if(jsonObject.has("chunkDto")){
                                                        JSONObject chunkDto = jsonObject.optJSONObject("chunkDto");
                                                        int nowChunk = 0;
                                                        if(chunkDto != null){
                                                            // chunkSize is treated as megabytes and overwrites
                                                            // the static UploadChunkUtils.mBufferSize, which
                                                            // also affects later uploads. Example: chunkSize 5
                                                            // gives 5 * 1024 * 1024 = 5242880 bytes. A missing
                                                            // or zero value keeps the current size.
                                                            int chunkSize = chunkDto.optInt("chunkSize");
                                                            if(chunkSize > 0){
                                                                UploadChunkUtils.mBufferSize = chunkSize * 1024 * 1024;
                                                            }
                                                            nowChunk = chunkDto.optInt("nowChunk");
                                                            int chunkCount = chunkDto.optInt("chunkCount");
                                                            // A nowChunk equal to a non-zero chunkCount ends the
                                                            // upload as failed, with a toast, the flag cleared
                                                            // and onFailed. Example: nowChunk 4 with chunkCount
                                                            // 4 fails, while nowChunk 2 with chunkCount 4 passes
                                                            // 2 on to uploadFileChunk.
                                                            if( nowChunk != 0 && chunkCount != 0 && nowChunk == chunkCount){
                                                                AppToast.toastShort(LanguageUtil.getTextFromId("245055", "上传失败，请重新上传"));
                                                                Constants.isUploading = false;
                                                                cb.onFailed();
                                                                return;
                                                            }
                                                        }
                                                        uploadFileChunk(downLoadPermissionType, file, cb, shareGroups, cliMsgId, _shareUsers, _extShareUsers, preUploadId, uploadType, nowChunk);
                                                        return;
                                                    }
                                                }else if("second".equals(uploadType)){
                                                    // The "second" path succeeds at once with
                                                    // imUploadInfoDto.fileObj.fileid and an empty type
                                                    // string, and reports no progress. A missing level
                                                    // or an empty id falls through to the common upload.
                                                    if(jsonObject.has("imUploadInfoDto")){
                                                        JSONObject imUploadInfo = jsonObject.optJSONObject("imUploadInfoDto");
                                                        if(imUploadInfo != null){
                                                            if (imUploadInfo.has("fileObj")){
                                                                JSONObject fileObj = imUploadInfo.optJSONObject("fileObj");
                                                                if (fileObj != null){
                                                                    if(fileObj.has("fileid")){
                                                                        String fileId = fileObj.optString("fileid");
                                                                        if(!TextUtils.isEmpty(fileId)){
                                                                            Constants.isUploading = false;
                                                                            cb.onSuccess(fileId, "");
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }else if("common".equals(uploadType) && !TextUtils.isEmpty(preUploadId)){
                                                    // "common" with a preUploadId returns here. Without
                                                    // one, it still reaches uploadFileCommon through the
                                                    // fallback at the bottom.
                                                    uploadFileCommon(file, cb, shareUsers, shareGroups, cliMsgId);
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        // A reply without data counts as refused only when status
                                        // is false or absent, since optBoolean yields false then.
                                        // Its message, if any, is toasted. A true status drops
                                        // through to the common upload.
                                        boolean status = params.optBoolean("status");
                                        if (!status) {
                                            String message = params.optString("message");
                                            if (!TextUtils.isEmpty(message)) {
                                                AppToast.toastShort(message);
                                            }
                                            Constants.isUploading = false;
                                            cb.onFailed();
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The fallback for every unhandled reply.
                            uploadFileCommon(file, cb, shareUsers, shareGroups, cliMsgId);
                        }

                        @Override
                        public void onError(NetException ex) {
                            try {
                                Constants.isUploading = false;
                                AppLog.i("TTTTTTT","tenantKey:" + ex.getMessage());
                                cb.onFailed();
                                if (ex != null) {
                                    AppLog.i("CommandUploadFile", ex.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
            WeaverIMClient.registerTranslateProvider(new TranslateProvider() {
                // 占位翻译：直接返回原文前5个字符加固定后缀
                @Override
                public CallbackWrapper<ResultCallback<TranslateResult>> translate(String originText, String srcLang, String srcDest, ResultCallback<TranslateResult> resultCallback) {
                    // resultCallback is called synchronously before the wrapper is returned, so
                    // the result arrives before the caller holds the wrapper. Example: "abcdefg"
                    // yields "abcde-> RESULT", and text shorter than five characters is used
                    // whole.
                    CallbackWrapper<ResultCallback<TranslateResult>> cb = new CallbackWrapper<>(resultCallback);
                    resultCallback.onSuccess(TranslateResult.success(originText.substring(0, Math.min(5, originText.length())) + "-> RESULT"));
                    return cb;
                }
            });
            WeaverIMClient.registerConnectionStatusListener(new ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus status, ConnectionStatus oldStatus) {
                }
            });
            // Of these callbacks, only onLogout does any work.
            WeaverIMClient.registerNoticeHandler(new NoticeHandler() {
                @Override
                public void onUserTransportReceived(User fromUser, String content) {

                }

                @Override
                public void onGroupTransportReceived(User fromUser, long groupId, String content) {

                }

                @Override
                public void onMessageReceived(UIMessage uiMessage, ChatTarget chatTarget) {

                }

                @Override
                public void onLogout(OtherDeviceLoginInfo loginInfo) {
                    // Type 0 stops the attendance and timed-task reminders and shows the dialog
                    // from showForceQuitTeam. Types 1 and 3 stop the same reminders and run
                    // onForceLogOut. Any other type is ignored.
                    switch (loginInfo.type) {
                        case 0:
                            ForceRemindUtil.stopAttendanceForceRemind();
                            TaskOperationRequest.stopTimedTaskRemind();
                            onExitTeam();
                            break;
                        case 1:
                        case 3:
                            ForceRemindUtil.stopAttendanceForceRemind();
                            TaskOperationRequest.stopTimedTaskRemind();
                            onForceLogOut(loginInfo);
                            break;
                    }
                }

                private void onExitTeam() {
                    showForceQuitTeam();
                }

                private void onForceLogOut(OtherDeviceLoginInfo loginInfo) {
                    // With a FragmentActivity on top, the user is logged out at once and
                    // ForceLoginDialog is shown; its logout button then runs loginOut4OpenLogin.
                    // Without one, there is no fragment manager to host a dialog, so a
                    // notification that opens StartActivity with isFromApp set is posted instead.
                    Activity topActivity = AppLifecycleTracker.getTopActivity();
                    if (topActivity instanceof FragmentActivity) {
                        LoginOutUtil.loginOut(topActivity);
                        Activity mainActivity = null;
                        // MainActivity hosts the dialog instead when the top activity is a
                        // PlaceholderActivity, or when split mode or the magic-window check is on
                        // and the activity is not one that always expands. If MainActivity is not
                        // found, the top activity hosts it after all.
                        if (topActivity instanceof PlaceholderActivity || (Constants.isOpenSplit || SplitConfigHelper.getDefault().isHwMagicWindow(topActivity)) && !SplitConfigHelper.getDefault().isActivityAlwaysExpand(topActivity.getClass().getSimpleName())) {
                            mainActivity = AppLifecycleTracker.getActivityFromName(MainActivity.class.getSimpleName());
                        }
                        // Captured so the dialog listener logs out from the original top activity,
                        // even when MainActivity hosts the dialog.
                        final Activity activity = topActivity;
                        ForceLoginDialog.show(((FragmentActivity) (mainActivity == null ? topActivity : mainActivity)).getSupportFragmentManager(), loginInfo, true).setListener(new ForceLoginDialog.Listener() {
                            @Override
                            public void onLogout() {
                                LoginOutUtil.loginOut4OpenLogin(activity);
                            }
                        });
                    } else {
                        Intent intent = new Intent(IMContext.this, StartActivity.class);
                        intent.putExtra("isFromApp", true);
                        PendingIntent pendingIntent = Utils.getPendingIntent(IMContext.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        MessageNotificationManager.showNotification(IMContext.this, null, -2,
                                LanguageUtil.getTextFromId(IMContext.this, "65904", "下线通知"),
                                ForceLoginDialog.getForceLoginDisplay(loginInfo),
                                pendingIntent);
                    }
                }
            });
        }
    }

    /**
     * 普通（非分块）上传方式
     */
    private void uploadFileCommon(File file, UploadCallback cb, List<User> shareUsers, List<Long> shareGroups, String cliMsgId) {
        AppLog.i("TTTTTTT","file.length() < UploadChunkUtils.mChunkBufferSize");
        // Stores true under KEY_UPLOAD_FILE_CHUNK plus cliMsgId, one entry per message. It is
        // written only on this path, never in uploadFileChunk.
        AppCacheUtils.putBoolean("KEY_UPLOAD_FILE_CHUNK" + cliMsgId, true);
        // While Constants.isQuickConversation is set, the upload is refused before it starts. The
        // same flag is checked again on every emitted result, so an upload already running is
        // disposed and failed once the flag turns on.
        if (Constants.isQuickConversation) {
            Constants.isUploading = false;
            cb.onFailed();
        } else {
            // A one-element array lets the subscriber dispose of its own subscription. The slot is
            // still null for any result emitted before subscribe returns, hence the null check
            // below.
            final Disposable[] uploadDisposable = new Disposable[1];
            uploadDisposable[0] = MessageManager.getInstance()
                    .upload(FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD, null, file, shareUsers, shareGroups, true)
                    .subscribe(new Consumer<ProgressResult<UploadFileInfo>>() {
                        @Override
                        public void accept(ProgressResult<UploadFileInfo> result) throws Exception {
                            if (Constants.isQuickConversation) {
                                if (uploadDisposable[0] != null) {
                                    uploadDisposable[0].dispose();
                                }
                                Constants.isUploading = false;
                                cb.onFailed();
                                return;
                            }
                            // Only the completed result carries the server's answer. Earlier
                            // results carry byte counts for progress.
                            if (result.isComplete()) {

                                Constants.isUploading = false;
                                UploadFileInfo info = result.getData();
                                // An empty msg with a file id means success. docType is passed on
                                // as a JSON string {"docType": ...}, or as an empty string when
                                // there is none.
                                if (TextUtils.isEmpty(info.getMsg()) && !TextUtils.isEmpty(info.getFileId())) {
                                    String fileType = "";
                                    try {
                                        if (result != null && result.getData() != null && result.getData().getDocType() != null) {
                                            JSONObject fileType_ = new JSONObject();
                                            fileType_.put("docType", result.getData().getDocType());
                                            fileType = fileType_.toString();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    cb.onSuccess(info.getFileId(), fileType);
                                } else {
                                    // A missing file id or a non-empty msg fails the upload and
                                    // shows the server's msg.
                                    Constants.isUploading = false;
                                    cb.onFailed();
                                    AppToast.error(info.getMsg());
                                }

                                return;
                            } else {
                                // Progress is reported as a whole percent of bytes written.
                                // Multiplying by 100L first keeps the math in long before the
                                // division. Example: 512 of 2048 bytes gives 25.
                                cb.onProgress((int) (result.getBytesWritten() * 100L / result.getByteCount()));
                                return;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any stream error shows a generic failure toast, clears the flag and
                            // fails the callback.
                            AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            throwable.printStackTrace();
                            Constants.isUploading = false;
                            cb.onFailed();
                        }
                    });

        }
    }

    /**
     * IM 分块上传
     */
    private void uploadFileChunk(FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType, File file, UploadCallback cb, List<Long> shareGroups, String cliMsgId, List<String> shareUsers, List<String> extShareUsers, String preUploadId, String uploadType, int nowChunk) {
        // The same quick-conversation guard as uploadFileCommon, applied before any chunk is sent.
        if (Constants.isQuickConversation) {
            Constants.isUploading = false;
            cb.onFailed();
        } else {
            // shareUsers and extShareUsers here are uid strings already split by cid. preUploadId,
            // uploadType and nowChunk come from the pre-upload reply.
            new UploadChunkUtils(file).uploadFileNewForIM(downLoadPermissionType, null, file, shareUsers, shareGroups, extShareUsers, new UploadChunkUtils.OnUploadCallBack() {
                @Override
                public void onProgress(double percent) {
                    // percent is a fraction scaled to a whole percent and truncated. Example:
                    // 0.375 becomes 37.
                    cb.onProgress((int) (percent * 100));
                }

                @Override
                public void onFinish(JSONObject params) {
                    // The cached pre-upload id is emptied as soon as the chunks finish, before the
                    // result is checked. A later send of the same message therefore sends no
                    // preUploadId, because the empty value fails the check before it is added.
                    AppCacheUtils.putString(CacheType.DEFAULT,"KEY_IM_PRE_UPLOAD_ID" + cliMsgId, "");
                    // transformData returns null only when parsing throws. A parsed reply with no
                    // file object yields an info without a file id, which the check below fails.
                    ProgressResult<UploadFileInfo> result = transformData(params, file);
                    if (result == null) {
                        Constants.isUploading = false;
                        cb.onFailed();
                        return;
                    }
                    UploadFileInfo info = result.getData();
                    Constants.isUploading = false;
                    if (TextUtils.isEmpty(info.getMsg()) && !TextUtils.isEmpty(info.getFileId())) {
                        // Unlike the common path, success here passes an empty type string and no
                        // docType.
                        cb.onSuccess(info.getFileId(), "");
                    } else {
                        cb.onFailed();
                        AppToast.error(info.getMsg());
                    }
                }

                @Override
                public void onError() {
                    Constants.isUploading = false;
                    cb.onFailed();
                }
            }, cliMsgId, preUploadId, uploadType, nowChunk);
        }
    }

    /**
     * 弹窗展示已退出团队的信息
     */
    private void showForceQuitTeam() {
        // Starts from the AppActivityManager's current activity and swaps in MainActivity under
        // the same placeholder and split-window rule as onForceLogOut. Unlike there, a
        // MainActivity that cannot be found leaves null here, and no dialog is shown.
        Activity topActivity = AppActivityManager.getInstance().getCurrentActivity();
        if ((topActivity instanceof PlaceholderActivity || topActivity != null && (Constants.isOpenSplit || SplitConfigHelper.getDefault().isHwMagicWindow(topActivity)) && !SplitConfigHelper.getDefault().isActivityAlwaysExpand(topActivity.getClass().getSimpleName()))) {
            topActivity = AppLifecycleTracker.getActivityFromName(MainActivity.class.getSimpleName());
        }
        if (topActivity != null) {

            String title = LanguageUtil.getTextFromId(topActivity, "65904", "下线通知");
            String content = LanguageUtil.getTextFromId(topActivity, "122995", "您已退出团队");
            String confirm = LanguageUtil.getTextFromId(topActivity, "68842", "返回登录界面");
            EMobileDialog emobileDialog = new EMobileDialog(topActivity);
            emobileDialog.setTitleText(title);
            emobileDialog.setContentText(content);
            // Neither back nor an outside touch closes the dialog, so the confirm button, which
            // dismisses it and logs out, is the only way to leave it.
            emobileDialog.setEMCancelable(false);
            emobileDialog.setEMCanceledOnTouchOutside(false);
            // An effectively final copy for the lambda, since topActivity is reassigned above.
            Activity activity = topActivity;
            emobileDialog.setConfirmText(confirm)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        LoginOutUtil.loginOut4OpenLogin(activity);
                    });
            emobileDialog.show();
        }
    }

    /**
     * 初始化小米推送，注册sdk
     */
    private void initXMPush() {
        // Matches the exact package name to choose the id and key pair. An unmatched package, or a
        // null push service, initializes nothing.
        if (getPackageName().equals("com.zalmevel.teems")) {
            if (mXiaomiService != null)
                mXiaomiService.init(this, ET_INSIDE_APP_ID, ET_INSIDE_APP_KEY);
        } else if (getPackageName().equals("com.zalmevel.teams")) {
            if (mXiaomiService != null)
                mXiaomiService.init(this, ET_PLAY_STORE_APP_ID, ET_PLAY_STORE_APP_KEY);
        } else if (getPackageName().equals("com.zalmevel.emobile10")) {
            if (mXiaomiService != null)
                mXiaomiService.init(this, E10_INSIDE_APP_ID, E10_INSIDE_APP_KEY);
        } else if (getPackageName().equals("com.zalmevel.eoffice11")) {
            if (mXiaomiService != null)
                mXiaomiService.init(this, E_OFFICE_APP_ID, E_OFFICE_APP_KEY);
        }
    }

    /**
     * Maps an upload JSON reply to an UploadFileInfo, wrapped in a ProgressResult that also
     * carries the uploaded File. The reply is parsed with Gson into UploadResult. Any exception,
     * such as a null newParams, returns null. A missing result or data object leaves every field
     * of the info unset.
     */
    public static ProgressResult<UploadFileInfo> transformData(JSONObject newParams, File file) {
        try {
            UploadResult uploadFileEntities = GsonUtil.getObject(newParams.toString(), UploadResult.class);
            UploadFileInfo response = new UploadFileInfo();
            if (uploadFileEntities != null) {
                UploadData data = uploadFileEntities.getData();
                if (data != null) {
                    UploadFileData fileObj = data.getFileObj();
                    if (fileObj != null) {
                        // Width and height come from imgWidth and imgHeight first. The videoWidth
                        // and videoHeight extend fields override them, and videoTime sets the
                        // duration. Example: fields videoWidth "720", videoHeight "1280" and
                        // videoTime "15" give 720x1280 with duration 15.
                        response.setFileId(fileObj.getId());
                        response.setWidth(fileObj.getImgWidth());
                        response.setHeight(fileObj.getImgHeight());
                        response.setExtension(fileObj.getExtName());
                        response.setDocType(fileObj.getDocType());
                        List<UploadFileField> extendFileds = fileObj.getExtendFields();
                        if (extendFileds != null && !extendFileds.isEmpty()) {
                            for (UploadFileField field : extendFileds) {
                                if ("videoTime".equals(field.type)) {
                                    response.setDuration(NumberUtil.parseLong(field.value));
                                } else if ("videoHeight".equals(field.type)) {
                                    response.setHeight(NumberUtil.parseInt(field.value));
                                } else if ("videoWidth".equals(field.type)) {
                                    response.setWidth(NumberUtil.parseInt(field.value));
                                }
                            }
                        }

                    } else {
                        // msg is set only when data has no file object. Callers treat an empty msg
                        // together with a file id as success.
                        response.setMsg(data.getMsg());
                    }
                }
            }
            ProgressResult<UploadFileInfo> uploadFileInfoProgressResult = new ProgressResult<>(response);
            uploadFileInfoProgressResult.file = file;
            return uploadFileInfoProgressResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
