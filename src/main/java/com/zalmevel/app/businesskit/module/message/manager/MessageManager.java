package com.zalmevel.app.businesskit.module.message.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.message.menu.ChatOperationMenuNavigator;
import com.zalmevel.app.businesskit.module.message.model.ChatTargetAndUIMessage;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.EntityAddShareResult;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.model.MessageAddShareResult;
import com.zalmevel.app.businesskit.module.message.model.ModuleEntityIds;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.module.message.model.TopConversationItemInfo;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.MessageClient;
import com.zalmevel.app.businesslib.module.message.client.result.AddWatchResult;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenuResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationData;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountData;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountResult;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileField;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.model.AddMsgWatchParam;
import com.zalmevel.app.imkit.model.InfoParam;
import com.zalmevel.app.imkit.utils.MediaFile;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.PagedResult;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CombineForwardResult;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.ConversationSortType;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.CreateGroupExt;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.module.client.PreferenceClient;
import com.zalmevel.app.imlib.module.client.result.BaseResult;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgSource;
import com.zalmevel.app.imlib.sdk.param.ChatMessageHistory;
import com.zalmevel.app.imlib.sdk.param.MessageHistorySource;
import com.zalmevel.app.imlib.sdk.param.MsgForwardPremissionIds;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.utils.ChatMessageHistoryTempCache;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.bean.UidMsgStatus;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.SimpleDataCallback;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.model.CustomLoadingParam;
import com.zalmevel.app.web.utils.AddGroupMemberDialog;
import com.zalmevel.app.web.utils.AppLinkUtils;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageManager {

    /**
     * Cache key for the JSON form of the last GetTopConversationResult.
     * saveGetTopConversationResult writes it and getCachedTopConversationResult reads it, so both
     * must keep using this same key or the cache-first loaders will find nothing.
     */
    private static final String KEY_TOP_CONVERSATION_DATA = "KEY_TOP_CONVERSATION_DATA";

    /**
     * Private so that the holder below creates the single instance; callers reach it through
     * getInstance().
     */
    private MessageManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates sInstance, on the first
     * getInstance() call. Class initialization is thread-safe, so no locking is needed and the
     * instance is created once.
     */
    private static class SingletonHolder {
        private static final MessageManager sInstance = new MessageManager();
    }

    public static MessageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Grants share permission on one module's entities to the given users, groups, external ids
     * and weaOaIds through MessageClient. The request is subscribed on the io scheduler and its
     * BaseResult2 is delivered on the main thread; callers in this class treat code 200 as
     * success. addEntityShare calls it once per module.
     */
    public Single<BaseResult2> addShare(
            ChatTarget chatTarget,
            String module,
            List<String> entityIds,
            List<String> otherParamStrList,
            List<String> userIds,
            List<String> groupIds,
            List<String> externalIdList,
            List<String> weaOaIds) {
        return MessageClient
                .getInstance()
                .addShare(
                chatTarget,
                module,
                entityIds,
                otherParamStrList,
                userIds,
                groupIds,
                externalIdList,
                weaOaIds
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same threading as addShare, but for file ids. The private overload further down collects
     * file ids from UIMessages and then delegates here, and sendFileMessage and
     * sendExpressionMessage call it directly with ids they gathered themselves.
     */
    public Single<BaseResult2> addFileShare(
            ChatTarget chatTarget,
            List<String> fileIds,
            List<String> userIds,
            List<String> groupIds,
            List<String> externalIds,
            List<String> weaOaIds) {
        return MessageClient
                .getInstance()
                .addFileShare(chatTarget, fileIds, userIds, groupIds, externalIds, weaOaIds)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the top-conversation list from the server, stores the raw result in the cache,
     * converts it and emits the TopConversationInfo on the main thread. With all false, disabled
     * rows are left out of itemList but still appear in both info maps, so lookups by id or
     * groupId keep working for them.
     */
    public Single<TopConversationInfo> getTopConversation(boolean all) {
        return MessageClient
                .getInstance()
                .getTopConversation()
                .map(new Function<GetTopConversationResult, TopConversationInfo>() {
                    @Override
                    public TopConversationInfo apply(GetTopConversationResult getTopConversationResult) throws Exception {
                        // The cache write happens before conversion, so the next cache-first read
                        // sees this server data even if the caller ignores the converted value.
                        saveGetTopConversationResult(getTopConversationResult);
                        return transformGetTopConversationResult(all, getTopConversationResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking variant for a first load: the whole body runs on whichever thread subscribes, since
     * no scheduler is set here. It fetches, caches and converts the list, then checks unread
     * counts for some items and removes those with nothing unread. A null response ends the Single
     * with an error and leaves the previous cache untouched, because the save happens only in the
     * non-null branch.
     */
    public Single<TopConversationInfo> getTopConversationForFirst(boolean all) {
        return Single.create(new SingleOnSubscribe<TopConversationInfo>() {
            @Override
            public void subscribe(SingleEmitter<TopConversationInfo> emitter) throws Exception {
                GetTopConversationResult getTopConversationResult = EmOkHttp.get()
                        .url(NewAPIConst.getTopMenuListAPI).build().executeReturnBean(GetTopConversationResult.class);
                if (getTopConversationResult != null) {
                    saveGetTopConversationResult(getTopConversationResult);
                    TopConversationInfo topConversationInfo = transformGetTopConversationResult(all, getTopConversationResult);

                    // Nested scan: for each listed item, find its entry in infoMap by id. When an
                    // item is removed, both iterators remove their current element so itemList and
                    // infoMap stay in step, and the break ends the inner loop because the matched
                    // entry is gone and map keys are unique.
                    if (topConversationInfo != null && topConversationInfo.itemList != null) {
                        Iterator<ConversationItem> iterator = topConversationInfo.itemList.iterator();
                        while (iterator.hasNext()) {
                            ConversationItem next = iterator.next();
                            Iterator<Map.Entry<String, TopConversationItemInfo>> iterator1 = topConversationInfo.infoMap.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                Map.Entry<String, TopConversationItemInfo> next1 = iterator1.next();
                                if (next1.getKey().equals(next.id)) {
                                    TopConversationItemInfo value = next1.getValue();
                                    // An id whose info object is null stops the search for this
                                    // item and keeps the item.
                                    if (value == null) {
                                        break;
                                    }
                                    // The count check runs only when refreshInterval is 10 or
                                    // more, or 0 or less. For example, an interval of 5 skips the
                                    // request and keeps the item, while 0 or 30 lead to the
                                    // request below.
                                    if (value.getRefreshInterval() >= 10 || value.getRefreshInterval() <= 0) {
                                        // Both a refresh URL and showUnreadPoint are needed;
                                        // transformGetTopConversationResult sets showUnreadPoint
                                        // when the row's countType is 1.
                                        if (!TextUtils.isEmpty(value.getRefreshUrl()) && next.showUnreadPoint) {
                                            GetTopConversationUnreadCountResult getTopConversationUnreadCountResult =
                                                    EmOkHttp.get()
                                                            .url(value.getRefreshUrl()).build().executeReturnBean(GetTopConversationUnreadCountResult.class);
                                            // The item is dropped only when the count request
                                            // succeeded, returned data, the count is 0 and
                                            // showType is 2 or -1. A failed or null response, or
                                            // any other showType, keeps the item.
                                            if (getTopConversationUnreadCountResult != null && getTopConversationUnreadCountResult.isSuccess()
                                                    && getTopConversationUnreadCountResult.getData() != null && getTopConversationUnreadCountResult.getData().getCount() == 0
                                                    && (value.getShowType() == 2 || value.getShowType() == -1)) {
                                                // 移除未读数为0的应用
                                                iterator.remove();
                                                // Removing the id entry means lookups by id no
                                                // longer find the dropped item; infoMapByGroupId is
                                                // not changed here and still holds its info.
                                                iterator1.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    emitter.onSuccess(topConversationInfo);
                } else {
                    // Reached when the request returned no bean; the message text is fixed and
                    // does not carry the underlying cause.
                    emitter.onError(new Exception("get top error"));
                }
            }
        });
    }

    /**
     * Turns server rows into ConversationItems plus two lookup maps, one keyed by row id and one
     * by groupId. Both maps receive every row whatever `all` is; itemList receives a row only when
     * all is true or isenable is 1. Rows that share a groupId overwrite one another in
     * infoMapByGroupId, because ArrayMap.put replaces the value, so the last such row wins.
     */
    private TopConversationInfo transformGetTopConversationResult(
            boolean all,
            GetTopConversationResult getTopConversationResult
    ) {
        List<ConversationItem> itemList = new ArrayList<>();
        ArrayMap<String, TopConversationItemInfo> infoMap = new ArrayMap<>();
        ArrayMap<String, TopConversationItemInfo> infoMapByGroupId = new ArrayMap<>();
        // A null data list yields an info object with an empty list and empty maps, not a null
        // one.
        List<GetTopConversationData> getTopConversationData = getTopConversationResult.getData();
        if (getTopConversationData != null) {
            for (GetTopConversationData data : getTopConversationData) {
                TopConversationItemInfo info = new TopConversationItemInfo();
                info.setUrl(NewAPIConst.getLinkUrl(data.getLinkUrl()));
                // isenable is an int flag: exactly 1 means enabled and any other value disabled.
                // The same test decides below whether the row enters itemList.
                info.setEnable(data.getIsenable() == 1);
                info.setConfigurable(data.getIsforce() == 0);  // 0表示可修改，1表示无法修改
                info.setRefreshInterval(data.getCountCycle());
                info.setRefreshUrl(data.getCountUrl());
                info.setShowType(data.getShowType());
                // The same info object goes into both maps, so a change made through one lookup is
                // visible through the other.
                infoMap.put(data.getId(), info);
                infoMapByGroupId.put(data.getGroupId(), info);

                // Builds an item fixed at the top by its sort type. updateTime carries the negated
                // showorder, for example showorder 3 gives -3, so a larger showorder yields a
                // smaller updateTime; how that places the item depends on ConversationItem's
                // ordering. The icon is resolved to a full photo URL before parsing.
                ConversationItem item = new ConversationItem.CustomizeBuilder(
                        data.getId(),
                        data.getName(),
                        data.getDescription(),
                        Uri.parse(NewAPIConst.getPhotoUrl(data.getIcon(), null))
                )
                        .showUnreadPoint(data.getCountType() == 1)
                        .disturb(true)
                        .needTop(false)
                        .calcUnreadCount(true)
                        .sortType(ConversationSortType.fixedInTop)   // 永远置顶
                        .updateTime(-data.getShoworder())
                        .showRightArrow(true)
                        .showTime(false)
                        .groupId(data.getGroupId())
                        .build();
                // Example: with all false and isenable 0 the row is still found through infoMap
                // and infoMapByGroupId but is not shown in itemList; with all true it is shown as
                // well.
                if (all || data.getIsenable() == 1) {
                    itemList.add(item);
                }
            }
        }
        return new TopConversationInfo(itemList, infoMap, infoMapByGroupId);
    }

    /**
     * Reads the stored JSON with an empty default and parses it with GsonUtil. A missing or empty
     * entry returns null, which the cache-first loaders take to mean go to the network.
     */
    private GetTopConversationResult getCachedTopConversationResult() {
        String json = AppCacheUtils.get(KEY_TOP_CONVERSATION_DATA, "");
        GetTopConversationResult result = null;
        if (!TextUtils.isEmpty(json)) {
            result = GsonUtil.getObject(json, GetTopConversationResult.class);
        }
        return result;
    }

    /**
     * Records a has-data flag, true when the result is non-null and has a non-empty data list,
     * then stores the result as JSON. The flag uses its own key, separate from
     * KEY_TOP_CONVERSATION_DATA, so code can check for data without parsing the JSON.
     */
    private void saveGetTopConversationResult(GetTopConversationResult result) {
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            AppCacheUtils.putBoolean("KEY_TOP_CONVERSATION_HAS_DATA", true);
        } else {
            AppCacheUtils.putBoolean("KEY_TOP_CONVERSATION_HAS_DATA", false);
        }
        AppCacheUtils.putString(KEY_TOP_CONVERSATION_DATA, GsonUtil.toJson(result));
    }

    /**
     * Emits up to two values: the cached result converted right away, then the server result from
     * getTopConversation; with no cache it emits only the server value. The cached conversion runs
     * on the calling thread when this method is called, not at subscription. concat subscribes to
     * the network Single after the cached value is delivered, so the UI can show stale data first
     * and then replace it; a network error arrives after the cached value.
     */
    public Observable<TopConversationInfo> getTopConversationWithCache(boolean all) {
        GetTopConversationResult cachedTopConversationResult = getCachedTopConversationResult();
        if (cachedTopConversationResult == null) {
            return getTopConversation(all).toObservable();
        } else {
            return Observable.concat(
                            Observable.just(transformGetTopConversationResult(all, cachedTopConversationResult)),
                            getTopConversation(all).toObservable()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Cache-only read that never touches the network. It converts the cached result with all set
     * to true, so disabled rows are included, and hands the result to the callback on the thread
     * chosen by RxThreadUtils.singleToMain.
     */
    public void getTopConversationWithCallback(SimpleDataCallback<TopConversationInfo> callback) {
        Single.<TopConversationInfo>create(emitter -> {
                    GetTopConversationResult cachedTopConversationResult = getCachedTopConversationResult();
                    if (cachedTopConversationResult != null) {
                        emitter.onSuccess(transformGetTopConversationResult(true, cachedTopConversationResult));
                    } else {
                        // RxJava 2 does not accept null values, so a null passed to onSuccess
                        // turns into a NullPointerException error. The empty-cache case therefore
                        // arrives through the failure handler below, which also gives the callback
                        // null.
                        emitter.onSuccess(null);
                    }
                })
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<TopConversationInfo>() {
                    @Override
                    public void onSuccessful(TopConversationInfo t) {
                        if (callback != null) {
                            callback.onCallback(t);
                        }
                    }

                    // The callback gets null both for an empty cache and for a failure, so callers
                    // cannot tell the two apart.
                    @Override
                    public void onFail(Throwable t) {
                        if (callback != null) {
                            callback.onCallback(null);
                        }
                    }
                });
    }

    /**
     * True when the groupId maps to a top-conversation info with a non-empty URL. Null data, an
     * empty groupId, a null map or a missing entry all give false.
     */
    public boolean isCustomizedItem(TopConversationInfo data, String groupId) {
        if (data == null || TextUtils.isEmpty(groupId)) return false;
        if (data.infoMapByGroupId != null) {
            TopConversationItemInfo info = data.infoMapByGroupId.get(groupId);
            if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the first item in itemList whose groupId matches. The xiaoEAssistant group asks the IM
     * client for a link; other groups use the URL from infoMapByGroupId, routed through
     * AppLinkUtils when it has the app-link scheme and opened in a web view container otherwise.
     * Groups absent from itemList, such as disabled rows of an info built with all false, open
     * nothing. Any exception is printed and the user stays where they are.
     */
    public void jumpWithCustomizedItem(FragmentActivity mActivity, TopConversationInfo data, String groupId) {
        try {
            if (mActivity == null || data == null || TextUtils.isEmpty(groupId)) return;
            if (data.itemList != null) {
                for (ConversationItem item : data.itemList) {
                    if (item != null && groupId.equals(item.groupId)) {
                        // The comparison ignores case, so any casing of this id takes the
                        // assistant path, which does not need a URL in the info maps.
                        if ("xiaoEAssistant".equalsIgnoreCase(item.groupId)) {
                            handleXiaoEAssistant(mActivity, item.title);

                        } else {
                            if (data.infoMapByGroupId != null) {
                                TopConversationItemInfo info = data.infoMapByGroupId.get(item.groupId);
                                if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                                    // The item's title and, when present, its image URI string go
                                    // into the loading parameters passed to the web view
                                    // container.
                                    CustomLoadingParam param = new CustomLoadingParam();
                                    param.setTitle(item.title);
                                    if (item.image != null) {
                                        param.setUrl(item.image.toString());
                                    }

                                    // App-link URLs are routed to a module inside the app;
                                    // anything else is loaded as a web page.
                                    if (AppLinkUtils.getDefault().isApplinkScheme(info.getUrl())) {
                                        AppLinkUtils.getDefault().gotoModule(info.getUrl(), mActivity);
                                    } else {
                                        AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, info.getUrl(), null, false, param);
                                    }
                                }
                            }
                        }
                        // The loop stops at the first matching item, whether or not it had a
                        // usable URL.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the IM client for a link with linkType 3 and opens it. An app-link URL is routed
     * through AppLinkUtils and the method returns; any other non-empty link opens in a web view
     * container with the given title. No scheduler is set, so the consumer runs on whatever thread
     * getLink emits on.
     */
    private void handleXiaoEAssistant(FragmentActivity mActivity, String title) {
        try {
            JSONObject object = new JSONObject();
            object.put("linkType", 3);
            WeaverIMClient.getInstance().getLink(object).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // An empty link opens nothing.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            if (AppLinkUtils.getDefault().isApplinkScheme(s)) {
                                AppLinkUtils.getDefault().gotoModule(s, mActivity);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, s, title, true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the unread count for one top item and unwraps its data field. If getData() returns
     * null, RxJava 2's map rejects the null and the Single fails with a NullPointerException
     * instead of emitting.
     */
    public Single<GetTopConversationUnreadCountData> getTopConversationUnreadCount(String id) {
        return MessageClient
                .getInstance()
                .getTopConversationUnreadCount(id)
                .map(new Function<GetTopConversationUnreadCountResult, GetTopConversationUnreadCountData>() {
                    @Override
                    public GetTopConversationUnreadCountData apply(GetTopConversationUnreadCountResult getTopConversationUnreadCountResult) throws Exception {
                        return getTopConversationUnreadCountResult.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Enables or disables a top item on the server. On code 200 it also flips isenable in the
     * cached copy so later cache reads agree, and emits true; any other code emits false and
     * leaves the cache alone. Transport errors reach onError.
     */
    public Single<Boolean> setTopConversation(String id, boolean enable) {
        return MessageClient
                .getInstance()
                .setTopConversation(id, enable)
                .map(new Function<BaseResult2, Boolean>() {
                    @Override
                    public Boolean apply(BaseResult2 baseResult2) throws Exception {
                        // The cache update runs inside map, before observeOn, so it is done before
                        // the true value reaches the main-thread subscriber.
                        if (baseResult2.getCode() == 200) {
                            modifyTopConversationCache(id, enable);
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the cached result, sets isenable to 1 or 0 on every row whose id equals the given one,
     * and writes the result back through saveGetTopConversationResult, which also refreshes the
     * has-data flag. TextUtils.equals counts two nulls as equal.
     */
    private void modifyTopConversationCache(String id, boolean enable) {
        GetTopConversationResult result = getCachedTopConversationResult();
        if (result != null) {
            List<GetTopConversationData> data = result.getData();
            for (GetTopConversationData getTopConversationData : data) {
                if (TextUtils.equals(getTopConversationData.getId(), id)) {
                    getTopConversationData.setIsenable(enable ? 1 : 0);
                }
            }
        }
        saveGetTopConversationResult(result);
    }

    // 获取聊天窗口“更多”菜单列表数据源
    public Single<List<MoreMenuItem>> getChatOperationMenuList(final ChatOperationMenuResult chatOperationMenuResult, final ChatOperationMenuNavigator navigator) {
        // A null result gives an empty list at once. Otherwise the list is built when subscribed,
        // on the subscribing thread since no scheduler is set: each non-null server menu becomes a
        // MoreMenuItem carrying its func, id, show order, name and icon URL, marked as having a
        // submenu when it has children, and given a click listener when a navigator is supplied.
        // The server order is kept; nothing is sorted here.
        if (chatOperationMenuResult == null) {
            return Single.just(new ArrayList<>());
        } else {
            return Single.create(emitter -> {
                List<MoreMenuItem> menuItemList = new ArrayList<>();
                List<ChatOperationMenu> menuList = chatOperationMenuResult.getData();
                // A null or empty menu list still emits an empty list, so subscribers always get a
                // value.
                if (menuList != null && !menuList.isEmpty()) {
                    for (ChatOperationMenu menu : menuList) {
                        if (menu == null) {
                            continue;
                        }
                        // has sub child menu
                        boolean hasSubMenu = menu.getChildren() != null && menu.getChildren().size() > 0;
                        menuItemList.add(MoreMenuItem.getMenuItem(
                                menu, menu.getFunc(), menu.getId(), "NONE", menu.getShowOrder(), menu.getName(),
                                Uri.parse(NewAPIConst.getPhotoUrl(menu.getIcon(), null)), hasSubMenu,
                                navigator != null ? navigator.newListener(menu) : null
                        ));
                    }
                }
                emitter.onSuccess(menuItemList);
            });
        }
    }

    /**
     * Convenience overload that passes false for isUploadHost.
     */
    public Flowable<ProgressResult<UploadFileInfo>> upload(
            FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType,
            String fileName,
            File uploadFile,
            List<User> users,
            List<Long> groupIds
    ) {
        return upload(downLoadPermissionType, fileName, uploadFile, users, groupIds, false);
    }

    /**
     * Uploads one file and reports progress. Users are split into own-company uids, meaning the
     * same cid as the login plus one fixed cid and uid pair, and outside uids, because the client
     * takes them as separate lists. Intermediate events carry only byte counts; the completing
     * event becomes an UploadFileInfo with the file id, image or video size, extension, document
     * type and duration, and carries the source File. Entries in users must be non-null, since
     * getCid() is called on each.
     */
    public Flowable<ProgressResult<UploadFileInfo>> upload(
            FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType,
            String fileName,
            File uploadFile,
            List<User> users,
            List<Long> groupIds,
            boolean isUploadHost
    ) {
        List<String> ownUids = new ArrayList<>();
        List<String> outUids = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                // The fixed pair cid 10000 with uid 10005 is counted with the own-company uids
                // even when the login cid differs.
                if (TextUtils.equals(user.getCid(), LoginClient.getLoginCid()) || (TextUtils.equals(user.getCid(), "10000") && TextUtils.equals(user.getUid(), "10005"))) {
                    ownUids.add(user.getUid());
                } else {
                    outUids.add(user.getUid());
                }
            }
        }

        // The own and outside uid lists go to separate parameters, with the group ids between
        // them, in the order MessageClient.upload declares.
        return MessageClient
                .getInstance()
                .upload(downLoadPermissionType, fileName, uploadFile, ownUids, groupIds, outUids, isUploadHost)
                .map(new Function<ProgressResult<UploadResult>, ProgressResult<UploadFileInfo>>() {
                    @Override
                    public ProgressResult<UploadFileInfo> apply(ProgressResult<UploadResult> progressResult) throws Exception {
                        // Only the completing event carries server data; every earlier event is
                        // rebuilt as a progress-only result with bytes written and total bytes.
                        if (progressResult.isComplete()) {
                            UploadFileInfo info = new UploadFileInfo();
                            UploadResult result = progressResult.getData();
                            if (result != null) {
                                UploadData data = result.getData();
                                if (data != null) {
                                    UploadFileData uploadFileData = data.getFileObj();
                                    // With a file object the info gets the file id, image size,
                                    // extension and document type, and the extend fields below may
                                    // override the size. Without it only the server message is
                                    // kept and no file id is set, which batchShare treats as a
                                    // failed upload.
                                    if (uploadFileData != null) {
                                        // 添加上传文件所需数据
                                        info.setFileId(uploadFileData.getId());
                                        info.setWidth(uploadFileData.getImgWidth());
                                        info.setHeight(uploadFileData.getImgHeight());
                                        info.setExtension(uploadFileData.getExtName());
                                        info.setDocType(uploadFileData.getDocType());

                                        List<UploadFileField> fields = uploadFileData.getExtendFields();
                                        if (fields != null && !fields.isEmpty()) {
                                            for (UploadFileField field : fields) {
                                                // Video fields arrive as strings and are parsed with
                                                // NumberUtil. For example, a videoHeight field of
                                                // "720" replaces the image height with 720; unknown
                                                // field types are ignored. Because the loop runs
                                                // after the image size is set, video values win when
                                                // both exist.
                                                if ("videoTime".equals(field.type)) {
                                                    long time = NumberUtil.parseLong(field.value);
                                                    info.setDuration(time);
                                                } else if ("videoHeight".equals(field.type)) {
                                                    int height = NumberUtil.parseInt(field.value);
                                                    info.setHeight(height);
                                                } else if ("videoWidth".equals(field.type)) {
                                                    int width = NumberUtil.parseInt(field.value);
                                                    info.setWidth(width);
                                                }
                                            }
                                        }
                                    } else {
                                        // The server message is kept so callers can show why no
                                        // file object came back.
                                        info.setMsg(data.getMsg());
                                    }
                                }
                            }
                            // The File is attached so that consumers running several uploads in
                            // parallel, such as batchShare, know which upload finished and can
                            // read its name, path and length.
                            ProgressResult<UploadFileInfo> ret = new ProgressResult<>(info);
                            ret.file = uploadFile;
                            return ret;
                        } else {
                            // Progress results carry no data and no File.
                            return new ProgressResult<>(progressResult.getBytesWritten(), progressResult.getByteCount());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the sorted conversation list, keeps private, secret private and group chats as
     * unselected wrappers, and then, when friend mode is on, drops single chats with users the
     * server reports with msgStatus 2.
     */
    public Single<List<ConversationItemWithSelected>> getConversationItemWithSelected() {
        return getConversationList()
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<ConversationItem> conversationList) throws Exception {
                        return wrapperConversationItemWithSelected(conversationList);
                    }
                })
                .flatMap(new Function<List<ConversationItemWithSelected>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<ConversationItemWithSelected> conversationItems) throws Exception {
                        return wrapperConversationItemWithSelectedByCheckFriend(conversationItems);
                    }
                });
    }

    /**
     * Sorted conversations pass through filterSystemConversation and then
     * wrapperConversationItemWithSelected, so an item must pass the type checks of both steps to
     * appear in the result.
     */
    public Single<List<ConversationItemWithSelected>> getSystemConversationItemWithSelected() {
        return getConversationList()
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItem>>>() {
                    @Override
                    public SingleSource<List<ConversationItem>> apply(List<ConversationItem> conversationList) throws Exception {
                        return filterSystemConversation(conversationList);
                    }
                })
                .flatMap(new Function<List<ConversationItem>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<ConversationItem> conversationItems) throws Exception {
                        return wrapperConversationItemWithSelected(conversationItems);
                    }
                });
    }

    /**
     * Sorts the list returned by the IM client in place by the items' natural ordering, so the
     * same list object is passed on already reordered.
     */
    private Single<List<ConversationItem>> getConversationList() {
        return WeaverIMClient.getInstance().getConversationList()
                .map(new Function<List<ConversationItem>, List<ConversationItem>>() {
                    @Override
                    public List<ConversationItem> apply(List<ConversationItem> conversations) throws Exception {
                        // 会话列表默认排序
                        Collections.sort(conversations);
                        return conversations;
                    }
                });
    }

    // 过滤私聊和群聊
    public Single<List<ConversationItem>> filterSingleAndGroupConversation(List<ConversationItem> data) {
        return AppRxTask
                .doWorkSingle(new AppCommonCallback<List<ConversationItem>>() {
                    @Override
                    public List<ConversationItem> doWork() throws Exception {
                        if (data == null) {
                            return new ArrayList<>();
                        }
                        Iterator<ConversationItem> iterator = data.iterator();
                        ConversationItem item;
                        while (iterator.hasNext()) {
                            item = iterator.next();
                            if (item != null) {
                                ChatTarget target = item.chatTarget;
                                // Example: a helper chat and a group chat in the input leave only
                                // the group chat, and the caller's own list reflects the removal.
                                if (target == null || (target.getConversationType() != ConversationType.PRIVATE
                                        && target.getConversationType() != ConversationType.SECRET_PRIVATE
                                        && target.getConversationType() != ConversationType.GROUP)) {
                                    iterator.remove();
                                }
                            }
                        }
                        return data;
                    }
                });
    }

    // 只保留助手类会话
    private Single<List<ConversationItem>> filterSystemConversation(List<ConversationItem> data) {
        return AppRxTask
                .doWorkSingle(new AppCommonCallback<List<ConversationItem>>() {
                    @Override
                    public List<ConversationItem> doWork() throws Exception {
                        if (data == null) {
                            return new ArrayList<>();
                        }
                        Iterator<ConversationItem> iterator = data.iterator();
                        ConversationItem item;
                        while (iterator.hasNext()) {
                            item = iterator.next();
                            if (item != null) {
                                ChatTarget target = item.chatTarget;
                                if (target != null && target.getConversationType() != ConversationType.HELPER) {
                                    iterator.remove();
                                }
                            }
                        }
                        return data;
                    }
                });
    }

    /**
     * With friend mode off the list is returned untouched and no request is made. With it on, the
     * uids of single chats are posted to checkMsgStatus, ids with msgStatus 2 are collected, and
     * those single chats are removed from the same list in place. A null list becomes a new empty
     * list first. Friend mode is read again inside the task, so if it turns off between the two
     * reads the list comes back unfiltered.
     */
    public Single<List<ConversationItemWithSelected>> wrapperConversationItemWithSelectedByCheckFriend(List<ConversationItemWithSelected> finalList) {
        if (finalList == null) {
            finalList = new ArrayList<>();
        }
        if (!Utils.getFriendOpen()) {
            return Single.just(finalList);
        }
        final List<ConversationItemWithSelected> finalList2 = finalList;

        return AppRxTask
                .doWorkSingle(new AppCommonCallback<List<ConversationItemWithSelected>>() {
                    @Override
                    public List<ConversationItemWithSelected> doWork() throws Exception {
                        if (Utils.getFriendOpen()) {
                            List<String> allUids = new ArrayList<>();
                            for (ConversationItemWithSelected conversationItemWithSelected : finalList2) {
                                if (conversationItemWithSelected != null
                                        && conversationItemWithSelected.getConversationItem() != null
                                        && conversationItemWithSelected.getConversationItem().chatTarget != null
                                        && conversationItemWithSelected.getConversationItem().chatTarget.isSingleChat()) {
                                    allUids.add(conversationItemWithSelected.getConversationItem().chatTarget.getUid());
                                }
                            }
                            List<String> noFriendList = new ArrayList<>();
                            // No single chats, for example a list of only groups, means no request
                            // is made.
                            if (!allUids.isEmpty()) {
                                JSONObject params = new JSONObject();
                                params.put("empIdList", new JSONArray(allUids));
                                // A null response leaves noFriendList empty, so no conversation is
                                // removed.
                                JSONObject resJsonObj = EmOkHttp.postJson().url(NewAPIConst.checkMsgStatus).content(params.toString()).build().executeReturnJson();
                                if (resJsonObj != null) {
                                    JSONObject dataJsonObj = resJsonObj.optJSONObject("data");
                                    if (dataJsonObj != null) {
                                        JSONArray jsonArray = dataJsonObj.optJSONArray("empList");
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            List<UidMsgStatus> uidMsgStatusList = GsonUtil.getObjects(jsonArray.toString(), UidMsgStatus.class);
                                            if (uidMsgStatusList != null && !uidMsgStatusList.isEmpty()) {
                                                for (UidMsgStatus uidMsgStatus : uidMsgStatusList) {
                                                    if (uidMsgStatus != null) {
                                                        // Only entries with msgStatus 2 are collected; other
                                                        // statuses and null entries keep their
                                                        // conversations.
                                                        if (uidMsgStatus.getMsgStatus() == 2) {
                                                            noFriendList.add(uidMsgStatus.getId());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Removal runs only when some uid was flagged, so an empty
                            // noFriendList skips the second pass.
                            if (!noFriendList.isEmpty()) {
                                Iterator<ConversationItemWithSelected> iterator = finalList2.iterator();
                                ConversationItemWithSelected conversationItemWithSelected;
                                while (iterator.hasNext()) {
                                    conversationItemWithSelected = iterator.next();
                                    if (conversationItemWithSelected != null
                                            && conversationItemWithSelected.getConversationItem() != null
                                            && conversationItemWithSelected.getConversationItem().chatTarget != null
                                            && conversationItemWithSelected.getConversationItem().chatTarget.isSingleChat()
                                            && !TextUtils.isEmpty(conversationItemWithSelected.getConversationItem().chatTarget.getUid())) {
                                        String uid = conversationItemWithSelected.getConversationItem().chatTarget.getUid();
                                        // Uids are compared exactly as strings, and the first
                                        // match removes the item and ends the inner loop.
                                        for (String u : noFriendList) {
                                            if (!TextUtils.isEmpty(u) && u.equals(uid)) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return finalList2;
                    }
                });
    }

    /**
     * Returns a new list of unselected wrappers for private, secret private and group chats,
     * keeping the input order. Items of other types, or with a null target, are also removed from
     * the caller's list as a side effect, while null items are skipped and stay in it. A null
     * input gives an empty list.
     */
    public Single<List<ConversationItemWithSelected>> wrapperConversationItemWithSelected(List<ConversationItem> conversationItems) {
        return AppRxTask
                .doWorkSingle(new AppCommonCallback<List<ConversationItemWithSelected>>() {
                    @Override
                    public List<ConversationItemWithSelected> doWork() throws Exception {
                        if (conversationItems == null) {
                            return new ArrayList<>();
                        }
                        Iterator<ConversationItem> conversationItemIterator = conversationItems.iterator();
                        ConversationItem item;
                        List<ConversationItemWithSelected> conversationItemWithSelectedList = new ArrayList<>();
                        while (conversationItemIterator.hasNext()) {
                            item = conversationItemIterator.next();
                            if (item != null) {
                                ChatTarget target = item.chatTarget;
                                if (target != null && (target.getConversationType() == ConversationType.PRIVATE
                                        || target.getConversationType() == ConversationType.SECRET_PRIVATE
                                        || target.getConversationType() == ConversationType.GROUP)) {
                                    ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
                                    conversationItemWithSelected.setConversationItem(item);
                                    conversationItemWithSelected.setSelected(false);
                                    conversationItemWithSelectedList.add(conversationItemWithSelected);
                                } else {
                                    // Removal goes through the iterator, so the caller's list
                                    // changes while it is being walked without a
                                    // ConcurrentModificationException.
                                    conversationItemIterator.remove();
                                }
                            }
                        }
                        return conversationItemWithSelectedList;
                    }
                });
    }

    /**
     * Wraps one item as unselected with no type or null check, unlike the list version above.
     */
    public ConversationItemWithSelected wrapperConversationItemWithSelected(ConversationItem conversationItem) {
        ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
        conversationItemWithSelected.setConversationItem(conversationItem);
        conversationItemWithSelected.setSelected(false);
        return conversationItemWithSelected;
    }

    /**
     * Log tag shared by the send, forward and permission-grant paths, so their log lines can be
     * filtered together.
     */
    public static final String TAG_FORWARD = "TAG_FORWARD";

    /**
     * Sends each message to each target and emits one result per send. The first two arguments are
     * evaluated when this method runs: sendEntityMessage and sendFileMessage remove the 8000 and
     * 4001 message types from msgObjectList right away. The third stream reads msgObjectList only
     * when concat subscribes to it, after both earlier streams completed, so it sends just the
     * remaining messages. The caller's list is therefore modified.
     */
    public Observable<SendMessageResult> sendMessage(List<ChatTarget> chatTargets, final List<MsgObject> msgObjectList) {
        return Observable.concat(
                sendEntityMessage(chatTargets, msgObjectList),
                sendFileMessage(chatTargets, msgObjectList),
                Observable.fromIterable(chatTargets)
                        .flatMap(new Function<ChatTarget, ObservableSource<SendMessageResult>>() {
                            @Override
                            public ObservableSource<SendMessageResult> apply(final ChatTarget chatTarget) throws Exception {
                                return Observable.fromIterable(msgObjectList)
                                        .flatMap(new Function<MsgObject, ObservableSource<SendMessageResult>>() {
                                            @Override
                                            public ObservableSource<SendMessageResult> apply(final MsgObject msgObject) throws Exception {
                                                return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject)
                                                        .map(new Function<UIMessage, SendMessageResult>() {
                                                            @Override
                                                            public SendMessageResult apply(UIMessage uiMessage) throws Exception {
                                                                return SendMessageResult.success(msgObject, uiMessage, chatTarget);
                                                            }
                                                        });
                                            }
                                        });
                            }
                        })

        );
    }

    /**
     * Takes type-8000 messages out of msgObjectList, grouped by module name, and builds one
     * ModuleEntityIds per module with its entity ids, weaOaIds and any non-empty sps strings.
     * After addEntityShare, messages of failed modules emit addShareFailed results and messages of
     * successful modules are sent to every target. With no entity messages addEntityShare emits an
     * empty list, the filter drops it, and nothing is emitted.
     */
    private ObservableSource<SendMessageResult> sendEntityMessage(final List<ChatTarget> chatTargetList, List<MsgObject> msgObjectList) {
        List<ModuleEntityIds> moduleEntityIdsList = new ArrayList<>();

        ArrayMap<String, List<MsgObject>> moduleMap = new ArrayMap<>();

        {
            Iterator<MsgObject> iterator = msgObjectList.iterator();
            MsgObject msgObject;
            while (iterator.hasNext()) {
                msgObject = iterator.next();
                // Messages are grouped by getModuleName(); a null module name is a valid ArrayMap
                // key and forms its own group.
                if (msgObject.getMsgType() == 8000) {
                    String module = msgObject.getModuleName();
                    List<MsgObject> list = moduleMap.get(module);
                    if (list == null) {
                        list = new ArrayList<>();
                        moduleMap.put(module, list);
                    }
                    list.add(msgObject);
                    iterator.remove();
                }
            }
        }
        Iterator<Map.Entry<String, List<MsgObject>>> iterator = moduleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<MsgObject>> entry = iterator.next();
            List<MsgObject> value = entry.getValue();
            List<String> entityIds = new ArrayList<>();
            List<String> otherParamStrList = new ArrayList<>();
            List<String> weaOaIds = new ArrayList<>();
            for (MsgObject msgObject : value) {
                entityIds.add(msgObject.getEntityId());
                weaOaIds.add(msgObject.getWeaOaId());
                if (msgObject.getEntityMsgTempVo() != null && !TextUtils.isEmpty(msgObject.getEntityMsgTempVo().getSps())) {
                    otherParamStrList.add(msgObject.getEntityMsgTempVo().getSps());
                }
            }
            // The four-argument constructor is used when any message had an sps string, the
            // three-argument one otherwise. Example: two entities in module A where only one has
            // sps give entityIds of size 2 but otherParamStrList of size 1, so the two lists need
            // not line up by index.
            if (otherParamStrList.size() > 0) {
                moduleEntityIdsList.add(new ModuleEntityIds(entry.getKey(), entityIds, otherParamStrList, weaOaIds));
            } else {
                moduleEntityIdsList.add(new ModuleEntityIds(entry.getKey(), entityIds, weaOaIds));
            }
        }

        return addEntityShare(null, chatTargetList, moduleEntityIdsList)
                .filter(new Predicate<List<EntityAddShareResult>>() {
                    @Override
                    public boolean test(List<EntityAddShareResult> entityAddShareResults) throws Exception {
                        // An empty result list, as produced when there are no modules, ends the
                        // stream without emitting.
                        return !entityAddShareResults.isEmpty();
                    }
                })
                .flatMap(new Function<List<EntityAddShareResult>, ObservableSource<SendMessageResult>>() {
                    @Override
                    public ObservableSource<SendMessageResult> apply(List<EntityAddShareResult> entityAddShareResults) throws Exception {
                        List<SendMessageResult> fail = new ArrayList<>();
                        final List<MsgObject> success = new ArrayList<>();
                        for (EntityAddShareResult entityAddShareResult : entityAddShareResults) {
                            // Results are matched back to messages by module name through
                            // moduleMap; a result for a module not in the map is skipped.
                            List<MsgObject> msgObjects = moduleMap.get(entityAddShareResult.moduleEntityIds.module);
                            if (msgObjects == null) {
                                continue;
                            }
                            // A successful module sends all of its messages; a failed one turns
                            // each of its messages into an addShareFailed result that is never
                            // sent.
                            if (entityAddShareResult.result) {
                                success.addAll(msgObjects);
                            } else {
                                for (MsgObject msgObject : msgObjects) {
                                    fail.add(SendMessageResult.addShareFailed(msgObject));
                                }
                            }
                        }
                        // Failures are emitted first, then the sends. Each target is paired with
                        // every message of a successful module, so for example 2 targets and 3
                        // messages give up to 6 sends.
                        return Observable.concat(
                                Observable.fromIterable(fail),
                                Observable.fromIterable(chatTargetList)
                                        .flatMap(new Function<ChatTarget, ObservableSource<SendMessageResult>>() {
                                            @Override
                                            public ObservableSource<SendMessageResult> apply(final ChatTarget chatTarget) throws Exception {
                                                return Observable.fromIterable(success)
                                                        .flatMap(new Function<MsgObject, ObservableSource<SendMessageResult>>() {
                                                            @Override
                                                            public ObservableSource<SendMessageResult> apply(final MsgObject msgObject) throws Exception {
                                                                return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject)
                                                                        .filter(new Predicate<UIMessage>() {
                                                                            @Override
                                                                            public boolean test(UIMessage uiMessage) throws Exception {
                                                                                // Only UIMessages whose status reports success
                                                                                // become results; other status updates from the IM
                                                                                // client are skipped.
                                                                                return uiMessage.status.isSuccess();
                                                                            }
                                                                        })
                                                                        .map(new Function<UIMessage, SendMessageResult>() {
                                                                            @Override
                                                                            public SendMessageResult apply(UIMessage uiMessage) throws Exception {
                                                                                return SendMessageResult.success(msgObject, uiMessage, chatTarget);
                                                                            }
                                                                        });
                                                            }
                                                        });
                                            }
                                        }));
                    }
                });
    }

    /**
     * Takes type-4001 messages out of msgObjectList. Those with a file id are kept to send, and
     * those without one are removed from the list without being sent. Before returning, it starts
     * an addFileShare for the collected ids against the targets; the sends do not wait for that
     * grant and its outcome is only logged.
     */
    private ObservableSource<SendMessageResult> sendFileMessage(final List<ChatTarget> chatTargets, List<MsgObject> msgObjectList) {
        List<String> weaOaIds = new ArrayList<>();
        List<String> fileIdList = new ArrayList<>();
        final List<MsgObject> msgObjects = new ArrayList<>();
        {
            Iterator<MsgObject> iterator = msgObjectList.iterator();
            MsgObject msgObject;
            while (iterator.hasNext()) {
                msgObject = iterator.next();
                if (msgObject.getMsgType() == 4001) {
                    String fileId = msgObject.getFileId();
                    String weaOaId = msgObject.getWeaOaId();
                    // fileIdList, msgObjects and weaOaIds are filled together, so index i of each
                    // refers to the same message.
                    if (!TextUtils.isEmpty(fileId)) {
                        fileIdList.add(fileId);
                        msgObjects.add(msgObject);
                        weaOaIds.add(weaOaId);
                    }
                    iterator.remove();
                }
            }
        }
        // No file message with an id means no grant request and an empty stream.
        if (msgObjects.isEmpty()) return Observable.empty();

        List<String> userIds = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        List<String> externalIdList = new ArrayList<>();
        {
            Iterator<ChatTarget> iterator = chatTargets.iterator();
            ChatTarget chatTarget;
            while (iterator.hasNext()) {
                chatTarget = iterator.next();
                // Private and secret private targets are split by company: the same cid as the
                // login user, or the file-assistant target, goes to userIds, and any other peer to
                // externalIdList. Group targets add their group id as a string; other target types
                // add nothing.
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    if (TextUtils.equals(LoginClient.getLoginCid(), chatTarget.getCid())
                            || chatTarget.isEteamsFileAssistant()) {
                        // 内部成员
                        userIds.add(chatTarget.getUid());
                    } else {
                        externalIdList.add(chatTarget.getUid());
                    }
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    groupIds.add(String.valueOf(chatTarget.getGroupId()));
                }
            }
        }
        // Subscribed here, when the method is called, not when the returned stream is subscribed.
        // Its result is logged and does not affect the sends below.
        addFileShare(null, fileIdList, userIds, groupIds, externalIdList, weaOaIds)
                .subscribe(new Consumer<BaseResult2>() {
                    @Override
                    public void accept(BaseResult2 baseResult2) throws Exception {
                        if (baseResult2 != null && baseResult2.getCode() == 200) {
                            Log.v("sendfile_log", "文件赋权成功");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(TAG_FORWARD, "文件赋权异常", throwable);
                    }
                });
        // Every kept file message goes to every target. There is no status filter here, unlike the
        // entity path, so each UIMessage the IM client emits is mapped to a success result.
        return Observable.fromIterable(chatTargets)
                .flatMap(new Function<ChatTarget, ObservableSource<SendMessageResult>>() {
                    @Override
                    public ObservableSource<SendMessageResult> apply(final ChatTarget chatTarget) throws Exception {
                        return Observable.fromIterable(msgObjects)
                                .flatMap(new Function<MsgObject, ObservableSource<SendMessageResult>>() {
                                    @Override
                                    public ObservableSource<SendMessageResult> apply(final MsgObject msgObject) throws Exception {
                                        return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject)
                                                .map(new Function<UIMessage, SendMessageResult>() {
                                                    @Override
                                                    public SendMessageResult apply(UIMessage uiMessage) throws Exception {
                                                        return SendMessageResult.success(msgObject, uiMessage, chatTarget);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * Grants file access for an expression's source id to a single target, using the same
     * internal, external and group split as the file path, with helper targets also counted as
     * users. It only grants; the message itself is not sent here. The returned Single comes from
     * addFileShare, so it is delivered on the main thread.
     */
    public Single<BaseResult2> sendExpressionMessage(MsgObject msgObject, ChatTarget chatTarget) {
        List<String> userIds = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        List<String> externalIdList = new ArrayList<>();
        List<String> fileIdList = new ArrayList<>();
        List<String> weaOaIds = new ArrayList<>();
        fileIdList.add(msgObject.getExp_src());
        weaOaIds.add(msgObject.getWeaOaId());
        if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            if (TextUtils.equals(LoginClient.getLoginCid(), chatTarget.getCid())
                    || chatTarget.isEteamsFileAssistant()) {
                // 内部成员
                userIds.add(chatTarget.getUid());
            } else {
                externalIdList.add(chatTarget.getUid());
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            groupIds.add(String.valueOf(chatTarget.getGroupId()));
        } else if (chatTarget.isEteamsHelper()) {
            userIds.add(chatTarget.getUid());
        }
        return addFileShare(null, fileIdList, userIds, groupIds, externalIdList, weaOaIds);
    }

    /**
     * Forwards messages to several targets while permission grants run alongside. The caller's
     * list is copied into messageList first, so the caller's list object is not changed. When
     * combineForward is 1, type-24 messages are replaced by rewritten type-1 messages and type-17
     * record messages are split off so their sub-messages are granted separately. The grants run
     * in the background and the IM forward does not wait for them; the returned stream reflects
     * the forward alone.
     */
    public Observable<List<ForwardMessageResult>> forwardMessage(int combineForward,
                                                                 List<ChatTarget> chatTargetList,
                                                                 final ChatTarget sourceChatTarget,
                                                                 final List<UIMessage> originMessages) {
        final List<UIMessage> messageList = new ArrayList<>(originMessages);

        // change special message
        if (combineForward == 1) {
            // Only with combineForward 1: each type-24 message is replaced by the result of
            // ParcelUtil.copy, set to type 1, with its first text value set to the displayed
            // content and its tf and type fields set to "0" and "1" before the body is
            // reserialized.
            for (int i = 0; i < messageList.size(); i++) {
                UIMessage uiMessage = messageList.get(i);
                if (uiMessage.messageType == 24) {
                    UIMessage changeMessage = ParcelUtil.copy(uiMessage);
                    changeMessage.messageType = 1;
                    try {
                        Msg msg = changeMessage.message.getMsgO();
                        ArrayList<MsgDataValue> msgDataValueList = msg.getDt();
                        if (msgDataValueList != null && !msgDataValueList.isEmpty()) {
                            MsgTxt msgTxt = msgDataValueList.get(0).getTxt();
                            if (msgTxt != null) {
                                msgTxt.setV(changeMessage.content);
                            }
                        }

                        msg.setTf("0");
                        msg.setType("1");
                        changeMessage.message.setMsg(GsonUtil.toJson(msg));

                        // A fresh id from the IM client is used as the client id, the server id
                        // and the UI id alike, so the rewritten message does not share its
                        // identity with the source message.
                        String msgId = WeaverIMClient.getInstance().getClientMsgId();
                        changeMessage.message.setCli_msgid(msgId);
                        changeMessage.message.setSer_msgid(msgId);
                        changeMessage.id = msgId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The replacement happens after the try block, so the element is swapped
                    // whether or not every step of the rewrite finished.
                    messageList.set(i, changeMessage);
                }
            }
        }
        // remove record message
        List<UIMessage> destinationMessageList = new ArrayList<>(messageList);
        List<UIMessage> recordMessageList = new ArrayList<>();
        boolean hasOriginMessage = false;
        // With combineForward 0 every message is passed to the first wave with hasOriginMessage
        // true and nothing is split off. Otherwise type-17 messages are removed from the
        // first-wave list into recordMessageList and granted in the second wave.
        if (combineForward == 0) {
            hasOriginMessage = true;
        } else {
            Iterator<UIMessage> iterator = destinationMessageList.iterator();
            while (iterator.hasNext()) {
                UIMessage uiMessage = iterator.next();
                if (uiMessage.messageType == 17) {
                    recordMessageList.add(uiMessage);
                    iterator.remove();
                }
            }
        }

        // 第一波赋权
        Observable<List<MessageAddShareResult>> firstMessageAddShareObservable = messageAddShare(
                hasOriginMessage, sourceChatTarget, chatTargetList, destinationMessageList);

        // 第二波赋权（合并消息的子消息赋权）
        Observable<List<MessageAddShareResult>> secondMessageAddShareObservable = Observable.just(
                        Observable.fromIterable(recordMessageList)
                                .flatMap(new Function<UIMessage, ObservableSource<RecordMessageContent>>() {
                                    @Override
                                    public ObservableSource<RecordMessageContent> apply(final UIMessage recordMessage) throws Exception {
                                        // Each record message's sub-messages are loaded by
                                        // getChatRecordMessageList and sent through
                                        // messageAddShare with hasOriginMessage false. The
                                        // sub-results then collapse into one result for the record
                                        // message.
                                        return getChatRecordMessageList(recordMessage.chatRecordTarget, recordMessage)
                                                .doOnError(Throwable::printStackTrace)
                                                .map(new Function<List<UIMessage>, RecordMessageContent>() {
                                                    @Override
                                                    public RecordMessageContent apply(List<UIMessage> uiMessageList) throws Exception {
                                                        return new RecordMessageContent(recordMessage, uiMessageList);
                                                    }
                                                })
                                                .doOnError(Throwable::printStackTrace);
                                    }
                                })
                                .doOnError(Throwable::printStackTrace)
                                .flatMap(new Function<RecordMessageContent, ObservableSource<MessageAddShareResult>>() {
                                    @Override
                                    public ObservableSource<MessageAddShareResult> apply(RecordMessageContent recordMessageContent) throws Exception {
                                        return messageAddShare(false, sourceChatTarget, chatTargetList, recordMessageContent.messageList)
                                                .filter(new Predicate<List<MessageAddShareResult>>() {
                                                    @Override
                                                    public boolean test(List<MessageAddShareResult> messageAddShareResults) throws Exception {
                                                        // A record whose sub-messages need no grant yields
                                                        // no result at all rather than a success, because
                                                        // messageAddShare emits nothing for an empty list.
                                                        return !messageAddShareResults.isEmpty();
                                                    }
                                                })
                                                .map(new Function<List<MessageAddShareResult>, MessageAddShareResult>() {
                                                    @Override
                                                    public MessageAddShareResult apply(List<MessageAddShareResult> messageAddShareResults) throws Exception {
                                                        // Example: sub-results true, false and false give
                                                        // allSuccess false with the second result's message;
                                                        // the loop stops at the first failure.
                                                        boolean allSuccess = true;
                                                        String message = "";
                                                        for (MessageAddShareResult messageAddShareResult : messageAddShareResults) {
                                                            if (!messageAddShareResult.result) {
                                                                allSuccess = false;
                                                                message = messageAddShareResult.message;
                                                                LogUtils.e(TAG_FORWARD, "检测到合并消息中存在失败的赋权，解析为合并消息赋权失败");
                                                                break;
                                                            }
                                                        }
                                                        // The combined result names the record message
                                                        // itself, not its sub-messages, so consumers see one
                                                        // entry per record.
                                                        return new MessageAddShareResult(Collections.singletonList(recordMessageContent.recordMessage), allSuccess, message);
                                                    }
                                                });
                                    }
                                })
                                .doOnError(Throwable::printStackTrace)
                                .blockingIterable()
                )
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Iterable<MessageAddShareResult>>>() {
                    // An error anywhere in the second wave is logged and turns it into an empty
                    // stream, so the zip below receives a completion without a value.
                    @Override
                    public ObservableSource<? extends Iterable<MessageAddShareResult>> apply(Throwable throwable) throws Exception {
                        LogUtils.e(TAG_FORWARD, "合并转发消息子消息列表赋权异常", throwable);
                        return Observable.empty();
                    }
                })
                .map(new Function<Iterable<MessageAddShareResult>, List<MessageAddShareResult>>() {
                    @Override
                    public List<MessageAddShareResult> apply(Iterable<MessageAddShareResult> messageAddShareResultList) throws Exception {
                        // Iterating the blocking iterable subscribes the sub-message chain and
                        // waits for it. That happens here, on the io thread chosen by subscribeOn
                        // for the zip below, not on the caller's thread.
                        List<MessageAddShareResult> r = new ArrayList<>();
                        for (MessageAddShareResult item : messageAddShareResultList) {
                            r.add(item);
                        }
                        LogUtils.d(TAG_FORWARD, "合并转发消息子消息列表赋权结果，成功" + r.size() + "条");
                        return r;
                    }
                });

        // Both waves are materialized so that an error or an empty wave still produces a
        // notification for zip; error and completion notifications have a null value, which
        // CommonUtils.isEmpty skips. The merged list reaches an empty consumer: subscribing is
        // what starts the grants, on an io thread, independently of the forward below.
        Observable.zip(
                        firstMessageAddShareObservable.materialize(),
                        secondMessageAddShareObservable.materialize(),
                        new BiFunction<Notification<List<MessageAddShareResult>>, Notification<List<MessageAddShareResult>>, List<MessageAddShareResult>>() {
                            @Override
                            public List<MessageAddShareResult> apply(Notification<List<MessageAddShareResult>> notification, Notification<List<MessageAddShareResult>> notification2) throws Exception {
                                List<MessageAddShareResult> datas1 = notification.getValue();
                                List<MessageAddShareResult> datas2 = notification2.getValue();
                                List<MessageAddShareResult> merges = new ArrayList<>();

                                if (!CommonUtils.isEmpty(datas1)) {
                                    merges.addAll(datas1);
                                }
                                if (!CommonUtils.isEmpty(datas2)) {
                                    merges.addAll(datas2);
                                }
                                return merges;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<MessageAddShareResult>>() {
                    @Override
                    public void accept(List<MessageAddShareResult> messageAddShareResults) throws Exception {

                    }
                });

        // 开始转发
        return WeaverIMClient.getInstance().forwardMsg(chatTargetList, sourceChatTarget, messageList, combineForward)
                .map(new Function<List<CombineForwardResult>, List<ForwardMessageResult>>() {
                    @Override
                    public List<ForwardMessageResult> apply(List<CombineForwardResult> uiMessageList) throws Exception {
                        // Collects the forwarded message from each CombineForwardResult and wraps
                        // them, with the input messages and all targets, in one
                        // ForwardMessageResult, so the emitted list has exactly one element.
                        List<ForwardMessageResult> result = new ArrayList<>();

                        final List<UIMessage> forwardedMessages = new ArrayList<>();
                        for (CombineForwardResult item : uiMessageList) {
                            forwardedMessages.add(item.message);
                        }
                        // The log line counts input messages, not forwarded ones.
                        result.add(ForwardMessageResult.success(messageList, forwardedMessages, chatTargetList));
                        LogUtils.d(TAG_FORWARD, "转发消息，成功" + messageList.size() + "条");
                        return result;
                    }
                })
                .toObservable();
    }

    /**
     * 对转发的消息进行赋权（事项、文件、普通消息）
     */
    private Observable<List<MessageAddShareResult>> messageAddShare(
            boolean hasOriginMessage,
            ChatTarget chatTarget,
            List<ChatTarget> chatTargetList,
            List<UIMessage> messages) {
        // Empty input emits nothing, so zip and filter callers see no value for it. Otherwise
        // IMUtils.reqPremissionIdsDatas sorts the messages into entity ids by module, file
        // messages, entity messages and other messages, and the three grants below run through
        // zip.
        if (messages.isEmpty()) {
            return Observable.empty();
        } else {
            List<ModuleEntityIds> moduleEntityIdsList = new ArrayList<>();
            // hasOriginMessage is handed to IMUtils unchanged; it is true only for a plain
            // forward's first wave.
            MsgForwardPremissionIds premissionIds = IMUtils.reqPremissionIdsDatas(hasOriginMessage, messages);

            ArrayMap<String, List<String>> moduleIdMap = premissionIds.moduleIdMap;
            ArrayMap<String, List<UIMessage>> moduleMessageMap = premissionIds.moduleMessageMap;
            List<UIMessage> fileMessageList = premissionIds.fileMessageList;
            List<UIMessage> entityMessageList = premissionIds.entityMessageList;
            List<UIMessage> normalMessageList = premissionIds.otherMessageList;

            Set<Map.Entry<String, List<String>>> moduleIdMapSet = moduleIdMap.entrySet();
            Iterator<Map.Entry<String, List<String>>> iterator = moduleIdMapSet.iterator();
            Map.Entry<String, List<String>> moduleIdMapEntry;
            // One ModuleEntityIds per module, with weaOaIds taken in order from that module's
            // messages; a module without messages in moduleMessageMap gets an empty weaOaIds list.
            while (iterator.hasNext()) {
                moduleIdMapEntry = iterator.next();
                List<String> weaOaIds = new ArrayList<>();
                if (moduleMessageMap != null && moduleMessageMap.size() > 0) {
                    List<UIMessage> moduleMessageMapEntryVlue = moduleMessageMap.get(moduleIdMapEntry.getKey());
                    if (moduleMessageMapEntryVlue != null && moduleMessageMapEntryVlue.size() > 0) {
                        for (int i = 0; i < moduleMessageMapEntryVlue.size(); i++) {
                            weaOaIds.add(moduleMessageMapEntryVlue.get(i).weaOaId);
                        }
                    }
                }
                moduleEntityIdsList.add(
                        new ModuleEntityIds(
                                moduleIdMapEntry.getKey(),
                                moduleIdMapEntry.getValue(),
                                weaOaIds
                        )
                );
            }


            // Each source is materialized so an empty source still produces one notification. For
            // example, entity and normal messages but no files give a pair of value, completion
            // and value, and the merged list then holds the entity and normal results. zip waits
            // for one notification from each source before merging.
            return Observable.zip(
                    // 事项赋权
                    addEntityShare(
                            chatTarget,
                            chatTargetList,
                            moduleEntityIdsList)
                            .map(new Function<List<EntityAddShareResult>, List<MessageAddShareResult>>() {
                                @Override
                                public List<MessageAddShareResult> apply(List<EntityAddShareResult> entityAddShareResultList) throws Exception {
                                    List<MessageAddShareResult> messageAddShareResultList = new ArrayList<>();
                                    // The builder only feeds the debug log; results come from
                                    // messageAddShareResultList. Modules without messages in
                                    // moduleMessageMap produce no result.
                                    StringBuilder builder = new StringBuilder(LanguageUtil.getTextFromId("207549", "事项赋权结果："));
                                    builder.append("[");
                                    for (EntityAddShareResult entityAddShareResult : entityAddShareResultList) {
                                        builder.append(entityAddShareResult.toString());
                                        List<UIMessage> uiMessageList = moduleMessageMap.get(entityAddShareResult.moduleEntityIds.module);
                                        if (uiMessageList == null || uiMessageList.isEmpty()) {
                                            continue;
                                        }
                                        MessageAddShareResult result = new MessageAddShareResult(uiMessageList, entityAddShareResult.result, entityAddShareResult.message);
                                        messageAddShareResultList.add(result);
                                    }
                                    builder.append("]");
                                    LogUtils.d(TAG_FORWARD, builder.toString());
                                    return messageAddShareResultList;
                                }
                            })
                            .onErrorReturn(new Function<Throwable, List<MessageAddShareResult>>() {
                                @Override
                                public List<MessageAddShareResult> apply(Throwable throwable) throws Exception {
                                    LogUtils.d(TAG_FORWARD, "事项赋权error, message: " + throwable.getMessage());
                                    LogUtils.stackTrace(TAG_FORWARD, throwable.getMessage());
                                    return Collections.singletonList(new MessageAddShareResult(entityMessageList, false, throwable.getMessage()));
                                }
                            })
                            .materialize(),
                    // file、图片、视频赋权
                    addFileShare(
                            chatTarget,
                            chatTargetList,
                            fileMessageList)
                            .map(new Function<BaseResult2, List<MessageAddShareResult>>() {
                                @Override
                                public List<MessageAddShareResult> apply(BaseResult2 baseResult2) throws Exception {
                                    LogUtils.d(TAG_FORWARD, "文件赋权结果：" + baseResult2.toString());
                                    List<MessageAddShareResult> messageAddShareResultList = new ArrayList<>();
                                    baseResult2.getCode();
                                    messageAddShareResultList.add(
                                            new MessageAddShareResult(fileMessageList, baseResult2.getCode() == 200, baseResult2.getMsg()));
                                    return messageAddShareResultList;
                                }
                            })
                            .onErrorReturn(new Function<Throwable, List<MessageAddShareResult>>() {
                                @Override
                                public List<MessageAddShareResult> apply(Throwable throwable) throws Exception {
                                    LogUtils.d(TAG_FORWARD, "文件赋权error, message: " + throwable.getMessage());
                                    LogUtils.stackTrace(TAG_FORWARD, throwable.getMessage());
                                    return Collections.singletonList(new MessageAddShareResult(fileMessageList, false, throwable.getMessage()));
                                }
                            })
                            .materialize(),
                    // normal message
                    normalMessageShare(normalMessageList)
                            .materialize(),
                    new Function3<Notification<List<MessageAddShareResult>>, Notification<List<MessageAddShareResult>>, Notification<List<MessageAddShareResult>>, List<MessageAddShareResult>>() {
                        @Override
                        public List<MessageAddShareResult> apply(Notification<List<MessageAddShareResult>> notification, Notification<List<MessageAddShareResult>> notification2, Notification<List<MessageAddShareResult>> notification3) throws Exception {
                            // Error and completion notifications have a null value, which the
                            // isEmpty checks skip, so a missing part adds nothing to the merge.
                            List<MessageAddShareResult> datas1 = notification.getValue();
                            List<MessageAddShareResult> datas2 = notification2.getValue();
                            List<MessageAddShareResult> datas3 = notification3.getValue();
                            List<MessageAddShareResult> merges = new ArrayList<>();

                            if (!CommonUtils.isEmpty(datas1)) {
                                merges.addAll(datas1);
                            }
                            if (!CommonUtils.isEmpty(datas2)) {
                                merges.addAll(datas2);
                            }
                            if (!CommonUtils.isEmpty(datas3)) {
                                merges.addAll(datas3);
                            }
                            return merges;
                        }
                    }
            );
        }
    }

    /**
     * For a type-17 message with a record id, pages through the combined sub-messages with
     * blockingGet, passing the id of the last collected message as the cursor, until a page is
     * empty or hasNext is false, then emits the whole list. Errors are logged and replaced by an
     * empty list. Any other message gives an empty stream. The loop blocks its thread, so it must
     * be subscribed off the main thread.
     */
    private Observable<List<UIMessage>> getChatRecordMessageList(
            final ChatTarget sourceChatTarget,
            UIMessage message
    ) {
        if (message.messageType == 17 && !TextUtils.isEmpty(message.chatRecordId)) {
            return Observable
                    .create(new ObservableOnSubscribe<List<UIMessage>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<UIMessage>> emitter) throws Exception {
                            List<UIMessage> messages = new ArrayList<>();
                            while (true) {
                                // The first page uses an empty cursor. Example: a first page [a,
                                // b, c] is reversed to [c, b, a] and appended, so the next request
                                // uses a's id.
                                String lastMsgId = messages.isEmpty() ? "" : messages.get(messages.size() - 1).id;
                                String fromCid = null, fromUid = null;
                                try {
                                    // Sender ids are read on every pass; if reading them throws,
                                    // null is passed and paging goes on.
                                    fromCid = message.message.getFrom_cid();
                                    fromUid = message.message.getFrom_uid();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    PagedResult<UIMessage> pagedResult = WeaverIMClient.getInstance()
                                            .getCombineMsg(message.chatRecordId, sourceChatTarget, lastMsgId, fromCid, fromUid)
                                            .blockingGet();
                                    if (pagedResult.dataList != null && !pagedResult.dataList.isEmpty()) {
                                        // Each page is reversed before it is appended, which is
                                        // why the last element of the list is used as the next
                                        // cursor.
                                        Collections.reverse(pagedResult.dataList);
                                        messages.addAll(pagedResult.dataList);
                                    }

                                    // Paging stops when the server reports no more pages or a page
                                    // comes back empty, so an empty page with hasNext set does not
                                    // loop forever.
                                    if (pagedResult.hasNext && pagedResult.dataList != null && !pagedResult.dataList.isEmpty()) {
                                        continue;
                                    }

                                    LogUtils.d(TAG_FORWARD, "合并转发子列表长度：" + messages.size());
                                    emitter.onNext(messages);
                                    emitter.onComplete();
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                    break;
                                }
                            }
                        }
                    })
                    .onErrorReturn(new Function<Throwable, List<UIMessage>>() {
                        @Override
                        public List<UIMessage> apply(Throwable throwable) throws Exception {
                            LogUtils.e(TAG_FORWARD, "合并转发子列表获取异常", throwable);
                            return Collections.emptyList();
                        }
                    });
        }
        // Messages that are not type 17, or that have no record id, produce no sub-messages.
        return Observable.empty();
    }

    /**
     * 事项赋权，按模块逐个调用赋权接口
     */
    private Observable<List<EntityAddShareResult>> addEntityShare(final ChatTarget chatTarget,
                                                                  List<ChatTarget> targetList,
                                                                  final List<ModuleEntityIds> moduleEntityIdsList) {
        // Empty input emits one empty list, which sendEntityMessage filters out. Otherwise targets
        // are split once into internal users, external ids and groups, and each module gets its
        // own grant, collected into one list. ChatInfoUtils.getMsgAddPermissionType decides per
        // module: 2 skips the call and reports success, 1 fires the call in the background and
        // reports success at once, and any other value waits for the call and reports success when
        // the code is 200.
        if (moduleEntityIdsList.isEmpty()) {
            return Observable.just(Collections.emptyList());
        } else {
            // hashCode() here is the manager's own, so this prefix is the same in every call's log
            // line.
            LogUtils.d(TAG_FORWARD, "调用 addEntityShare()，参数：@" + Integer.toHexString(hashCode()) + moduleEntityIdsList.toString());
            List<String> userIds = new ArrayList<>();
            List<String> groupIds = new ArrayList<>();
            List<String> externalIdList = new ArrayList<>();

            {
                Iterator<ChatTarget> iterator = targetList.iterator();
                ChatTarget target;
                while (iterator.hasNext()) {
                    target = iterator.next();
                    if (target.getConversationType() == ConversationType.PRIVATE
                            || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        if (TextUtils.equals(LoginClient.getLoginCid(), target.getCid())
                                || target.isEteamsFileAssistant()) {
                            // 内部成员
                            userIds.add(target.getUid());
                        } else {
                            externalIdList.add(target.getUid());
                        }
                    } else if (target.getConversationType() == ConversationType.GROUP) {
                        // Unlike the file grant, helper targets are not added to userIds here;
                        // only private, secret private and group targets count.
                        groupIds.add(String.valueOf(target.getGroupId()));
                    }
                }
            }

            final List<String> finalUserIds = userIds;
            final List<String> finalGroupIds = groupIds;
            final List<String> finalExternalIdList = externalIdList;
            // Wrapping a blockingIterable in just() defers the per-module calls until the map
            // below iterates it, and that iteration blocks until every module finishes. flatMap
            // passes results on as they complete, so the list order can differ from module order.
            return Observable
                    .just(Observable.fromIterable(moduleEntityIdsList)
                            .flatMap(new Function<ModuleEntityIds, ObservableSource<EntityAddShareResult>>() {

                                @Override
                                public ObservableSource<EntityAddShareResult> apply(final ModuleEntityIds moduleEntityIds) throws Exception {
                                    // Inside the anonymous Function, hashCode() is the Function's
                                    // own, so it differs from the prefix logged above and is
                                    // shared by all modules of one call.
                                    LogUtils.d(TAG_FORWARD, "调用事项赋权接口，参数：@" + Integer.toHexString(hashCode()) + moduleEntityIds.toString());

                                    int type = ChatInfoUtils.getMsgAddPermissionType();
                                    // The mode is read once per module, inside flatMap.
                                    if (type == 2) {
                                        return Observable.just(new EntityAddShareResult(moduleEntityIds, true, ""));
                                    } else if (type == 1) {
                                        addShare(
                                                chatTarget,
                                                moduleEntityIds.module,
                                                moduleEntityIds.entityIds,
                                                moduleEntityIds.otherParamStrList,
                                                finalUserIds,
                                                finalGroupIds,
                                                finalExternalIdList,
                                                moduleEntityIds.weaOaIds
                                        ).subscribe(new Consumer<BaseResult2>() {
                                            @Override
                                            public void accept(BaseResult2 baseResult2) throws Exception {
                                                LogUtils.d(TAG_FORWARD, "异步调用事项赋权接口，赋权结果：" + baseResult2.toString());
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                LogUtils.e(TAG_FORWARD, "异步调用事项赋权接口异常", throwable);
                                            }
                                        });
                                        // In mode 1 the success result is emitted before the
                                        // background call has finished; its outcome is only
                                        // logged.
                                        return Observable.just(new EntityAddShareResult(moduleEntityIds, true, ""));
                                    } else {
                                        return addShare(
                                                chatTarget,
                                                moduleEntityIds.module,
                                                moduleEntityIds.entityIds,
                                                moduleEntityIds.otherParamStrList,
                                                finalUserIds,
                                                finalGroupIds,
                                                finalExternalIdList,
                                                moduleEntityIds.weaOaIds
                                        )
                                                .toObservable()
                                                .onErrorReturn(new Function<Throwable, BaseResult2>() {
                                                    @Override
                                                    public BaseResult2 apply(Throwable throwable) throws Exception {
                                                        LogUtils.stackTrace(TAG_FORWARD, throwable.getMessage());
                                                        return BaseResult2.failed();
                                                    }
                                                })
                                                .map(new Function<BaseResult2, EntityAddShareResult>() {
                                                    @Override
                                                    public EntityAddShareResult apply(BaseResult2 baseResult2) throws Exception {
                                                        LogUtils.d(TAG_FORWARD, "调用事项赋权接口，赋权结果：" + baseResult2.toString());
                                                        // Success is code 200; the server message is carried
                                                        // along for display.
                                                        return new EntityAddShareResult(moduleEntityIds, baseResult2.getCode() == 200, baseResult2.getMsg());
                                                    }
                                                });
                                    }
                                }
                            })
                            .blockingIterable()
                    ).map(new Function<Iterable<EntityAddShareResult>, List<EntityAddShareResult>>() {
                        @Override
                        public List<EntityAddShareResult> apply(Iterable<EntityAddShareResult> result) throws Exception {
                            List<EntityAddShareResult> r = new ArrayList<>();
                            for (EntityAddShareResult item : result) {
                                r.add(item);
                            }
                            return r;
                        }
                    });
        }
    }

    /**
     * Collects file ids from messages to forward: a message's own fileId with its weaOaId, image
     * attachments among the related items of type-19 messages that have no fileId, and image
     * sources in the data of type-26 messages. With nothing collected it emits nothing. Otherwise
     * targets are split like elsewhere, with helper targets also counted as users, and the
     * list-based addFileShare is called.
     */
    private Observable<BaseResult2> addFileShare(ChatTarget chatTarget,
                                                 List<ChatTarget> targetList,
                                                 List<UIMessage> messages) {
        List<String> fileIdList = new ArrayList<>();
        List<String> weaOaIds = new ArrayList<>();
        for (UIMessage message : messages) {
            if (!TextUtils.isEmpty(message.fileId)) {
                fileIdList.add(message.fileId);
                weaOaIds.add(message.weaOaId);
            } else if (message.messageType == 19) {
                List<RelatedItem> relatedItems = message.n_related;
                if (relatedItems != null && !relatedItems.isEmpty()) {
                    for (int i = 0; i < relatedItems.size(); i++) {
                        RelatedItem item = relatedItems.get(i);
                        if (item != null) {
                            String ext = item.getExt();
                            // 只对图片类附件赋权
                            if (("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)
                                    || "jpeg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)
                                    || "webp".equalsIgnoreCase(ext)) && !TextUtils.isEmpty(item.getSrc())) {
                                fileIdList.add(item.getSrc());
                            }
                        }
                    }
                }
            }

            // images in message data
            if (message.messageType == 26
                    && message.message != null
                    && message.message.getMsgO() != null) {
                // This check runs for every message, including one that already added its own
                // fileId above.
                ArrayList<MsgDataValue> msgDataValueList = message.message.getMsgO().getDt();
                if (msgDataValueList != null && !msgDataValueList.isEmpty()) {
                    for (MsgDataValue msgDataValue : msgDataValueList) {
                        MsgImg msgImg = msgDataValue.getImg();
                        if (msgImg != null && !TextUtils.isEmpty(msgImg.getSrc())) {
                            fileIdList.add(msgImg.getSrc());
                        }
                    }
                }
            }
        }
        // An empty id list means no request; zip callers then see a completion with no value.
        if (fileIdList.isEmpty()) {
            return Observable.empty();
        } else {
            LogUtils.d(TAG_FORWARD, "调用 addFileShare()");
            List<String> userIds = new ArrayList<>();
            List<String> groupIds = new ArrayList<>();
            List<String> externalIdList = new ArrayList<>();
            {
                Iterator<ChatTarget> iterator = targetList.iterator();
                ChatTarget target;
                while (iterator.hasNext()) {
                    target = iterator.next();
                    if (target.getConversationType() == ConversationType.PRIVATE
                            || target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        if (TextUtils.equals(LoginClient.getLoginCid(), target.getCid())
                                || target.isEteamsFileAssistant()) {
                            // 内部成员
                            userIds.add(target.getUid());
                        } else {
                            externalIdList.add(target.getUid());
                        }
                    } else if (target.getConversationType() == ConversationType.GROUP) {
                        groupIds.add(String.valueOf(target.getGroupId()));
                    } else if (target.isEteamsHelper()) {
                        userIds.add(target.getUid());
                    }
                }
            }
            return addFileShare(chatTarget, fileIdList, userIds, groupIds, externalIdList, weaOaIds)
                    .toObservable();
        }
    }


    /**
     * Messages that need no grant are reported as one successful result covering all of them; no
     * request is made. Empty input emits nothing.
     */
    private Observable<List<MessageAddShareResult>> normalMessageShare(List<UIMessage> uiMessageList) {
        if (uiMessageList.isEmpty()) {
            return Observable.empty();
        } else {
            final List<UIMessage> newMessageList = uiMessageList;
            return Observable.just(newMessageList)
                    .map(new Function<List<UIMessage>, List<MessageAddShareResult>>() {
                        @Override
                        public List<MessageAddShareResult> apply(List<UIMessage> uiMessageList) throws Exception {
                            return Collections.singletonList(new MessageAddShareResult(newMessageList, true, ""));
                        }
                    });
        }
    }

    /**
     * Sends files and messages to several targets, then an optional note. When at least one
     * message carries a local File, the messages sent are the ones built from uploads, each a
     * picture, video or file message chosen by file path; otherwise the given messages are sent as
     * they are. Every resulting message goes to every target, and the note follows only after all
     * those sends complete, with @ targets when supplied.
     */
    public Completable batchShare(List<ChatTarget> chatTargetList,
                                  List<MsgObject> msgObjects,
                                  String note,
                                  final List<AtTarget> atTargetList) {
        List<File> uploadList = new ArrayList<>();
        for (MsgObject msgObject : msgObjects) {
            if (msgObject.getFile() != null) {
                uploadList.add(msgObject.getFile());
            }
        }

        Observable<MsgObject> newMsgObjectObservable;
        // No local files means no uploads and no permission lists are built.
        if (uploadList.isEmpty()) {
            newMsgObjectObservable = Observable.fromIterable(msgObjects);
        } else {
            List<User> users = new ArrayList<>();
            List<Long> groupsId = new ArrayList<>();
            {
                Iterator<ChatTarget> iterator = chatTargetList.iterator();
                ChatTarget item;
                while (iterator.hasNext()) {
                    item = iterator.next();
                    // Upload permissions come from private and secret private targets as cid and
                    // uid users and from group targets as group ids; upload() then splits the
                    // users into own and outside lists.
                    if (item.getConversationType() == ConversationType.PRIVATE
                            || item.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        users.add(new User(item.getCid(), item.getUid()));
                    } else if (item.getConversationType() == ConversationType.GROUP) {
                        groupsId.add(item.getGroupId());
                    }
                }
            }
            newMsgObjectObservable = Observable.fromIterable(uploadList)
                    .flatMap(new Function<File, ObservableSource<ProgressResult<UploadFileInfo>>>() {
                        @Override
                        public ObservableSource<ProgressResult<UploadFileInfo>> apply(final File file) throws Exception {
                            // Uploads run in parallel through flatMap, one per File, all with
                            // download permission.
                            return MessageManager.this.upload(
                                    FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD, null, file, users, groupsId)
                                    .toObservable();
                        }
                    })
                    .filter(new Predicate<ProgressResult<UploadFileInfo>>() {
                        @Override
                        public boolean test(ProgressResult<UploadFileInfo> progressResult) throws Exception {
                            return progressResult.isComplete();
                        }
                    })
                    .map(new Function<ProgressResult<UploadFileInfo>, MsgObject>() {
                        @Override
                        public MsgObject apply(ProgressResult<UploadFileInfo> result) throws Exception {
                            MsgObject msgObject = null;
                            File file = result.file;
                            UploadFileInfo fileInfo = result.getData();
                            // A missing file id, as when the server answered with a message
                            // instead of a file object, throws and fails the whole Completable, so
                            // later sends and the note do not happen.
                            if (fileInfo == null || fileInfo.getFileId() == null) {
                                throw new Exception("upload failed");
                            }
                            String fileName = file.getPath();
                            // The type is chosen from the local path: picture first, then video,
                            // otherwise a generic file. Video messages use the width, height and
                            // duration from the upload info, which include any video extend
                            // fields.
                            if (MediaFile.isImageFileType(fileName)) {
                                msgObject = MsgObject.getImgObjectById(
                                        fileInfo.getFileId(),
                                        fileInfo.getWidth(),
                                        fileInfo.getHeight(),
                                        file.getName(),
                                        file.length());
                            } else if (MediaFile.isVideoFileType(fileName)) {
                                msgObject = MsgObject.getVideoObjectById(
                                        fileInfo.getFileId(),
                                        fileInfo.getWidth(),
                                        fileInfo.getHeight(),
                                        file.length(),
                                        fileInfo.getExtension(),
                                        file.getName(),
                                        fileInfo.getDuration());
                            } else {
                                msgObject = MsgObject.getFileObjectById(
                                        fileInfo.getFileId(),
                                        file.getName(),
                                        fileInfo.getDocType(),
                                        file.length());
                            }
                            return msgObject;
                        }
                    });
        }

        final List<ChatTarget> finalChatTargetList = chatTargetList;
        // For each message, every target gets a send; ignoreElements keeps only completion or
        // error.
        Completable completable = newMsgObjectObservable
                .flatMap(new Function<MsgObject, ObservableSource<UIMessage>>() {
                    @Override
                    public ObservableSource<UIMessage> apply(final MsgObject msgObject) throws Exception {
                        return Observable.fromIterable(finalChatTargetList)
                                .flatMap(new Function<ChatTarget, ObservableSource<UIMessage>>() {
                                    @Override
                                    public ObservableSource<UIMessage> apply(final ChatTarget chatTarget) throws Exception {
                                        return WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject);
                                    }
                                });
                    }
                })
                .ignoreElements();

        // With an empty note the Completable ends after the sends; otherwise andThen starts the
        // note sends only after all earlier sends complete.
        if (TextUtils.isEmpty(note)) {
            return completable;
        } else {
            return completable.andThen(
                    Observable.fromIterable(finalChatTargetList)
                            .flatMap(new Function<ChatTarget, ObservableSource<UIMessage>>() {
                                @Override
                                public ObservableSource<UIMessage> apply(ChatTarget chatTarget) throws Exception {
                                    LogUtils.d(TAG_FORWARD, "send note, target: " + chatTarget.toString());
                                    // A non-empty @ list sends the note with mentions; otherwise
                                    // it is plain text.
                                    if (atTargetList != null && atTargetList.size() > 0) {
                                        return WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getTextObject(note, atTargetList));
                                    } else {
                                        return WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getTextObject(note));
                                    }
                                }
                            })
                            .ignoreElements()

            );
        }
    }

    /**
     * Bridges the callback send into an Observable: a successful status emits one
     * ChatTargetAndUIMessage and completes, other status updates are ignored, and an error
     * callback becomes an Exception carrying the error text.
     */
    private Observable<ChatTargetAndUIMessage> sendMessage(final ChatTarget chatTarget, final MsgObject msgObject) {
        return Observable.create(new ObservableOnSubscribe<ChatTargetAndUIMessage>() {
            @Override
            public void subscribe(final ObservableEmitter<ChatTargetAndUIMessage> emitter) throws Exception {
                WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        emitter.onError(new Exception(errorMsg.getErrorMsg()));
                    }

                    @Override
                    public void onMessageAction(UIMessage uiMessage) {
                        // Status updates that are not success leave the Observable open, waiting
                        // for a later success or error callback.
                        if (uiMessage.status.isSuccess()) {
                            emitter.onNext(new ChatTargetAndUIMessage(chatTarget, uiMessage));
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Pairs a record message with its loaded sub-messages so the second grant wave can report one
     * result per record message.
     */
    private static class RecordMessageContent {
        private final UIMessage recordMessage;
        private final List<UIMessage> messageList;

        public RecordMessageContent(UIMessage recordMessage, List<UIMessage> messageList) {
            this.recordMessage = recordMessage;
            this.messageList = messageList;
        }
    }

    /**
     * Uses list type 0.
     */
    private Single<List<GroupInfo>> getGroupList(long lastGroupId) {
        return getGroupList(lastGroupId, 0);
    }

    /**
     * @param api_get_type 1：分享话题
     * @return 群组信息List
     */
    private Single<List<GroupInfo>> getGroupList(long lastGroupId, int api_get_type) {
        // Two steps: the paged callback returns groups after lastGroupId, of which only the ids
        // are kept, and getGroupInfo then loads full info for those ids. hasNext is not passed on,
        // so each call returns one page.
        return Single.create(new SingleOnSubscribe<List<Long>>() {
                    @Override
                    public void subscribe(final SingleEmitter<List<Long>> emitter) throws Exception {
                        WeaverIMClient.getInstance().getGroupList(lastGroupId, api_get_type, new PageResultCallback<GroupInfo>() {
                            @Override
                            public void onSuccess(List<GroupInfo> groupInfoList, boolean hasNext) {
                                List<Long> groups = new ArrayList<>();
                                // Null entries in the page are skipped before ids are collected.
                                for (GroupInfo item : groupInfoList) {
                                    if (item != null) {
                                        groups.add(item.groupId);
                                    }
                                }
                                emitter.onSuccess(groups);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                emitter.onError(new Exception(errorMsg.getErrorMsg()));
                            }
                        });
                    }
                })
                .flatMap(new Function<List<Long>, SingleSource<List<GroupInfo>>>() {
                    @Override
                    public SingleSource<List<GroupInfo>> apply(List<Long> longList) throws Exception {
                        // The ids are passed to getGroupInfo as collected, in page order.
                        return WeaverIMClient.getInstance().getGroupInfo(longList);
                    }
                });
    }

    /**
     * 通过搜索获取群信息数据
     *
     * @param page      当前页码
     * @param searchKey 搜索关键字
     * @return 群组信息List
     */
    private Single<List<GroupInfo>> getGroupListBySearch(int page, final String searchKey) {
        // Searches groups by keyword, 20 per page, with a mask that enables only the
        // SEARCH_GROUP_COND_KEY condition. The ids found are loaded in full through getGroupInfo;
        // a null or empty result skips that call and emits an empty list.
        return Single.create(new SingleOnSubscribe<List<Long>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<Long>> emitter) throws Exception {
                        SearchAdvanceParam param = new SearchAdvanceParam();
                        param.cond.key = searchKey;
                        param.page.num = page;
                        param.page.size = 20;
                        // Each call adds the option's value when its flag is true and 0 otherwise,
                        // so with one true flag the mask equals SEARCH_GROUP_COND_KEY's value.
                        int cond_mask = 0;
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_TYPE, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_KEY, true);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_LABELS, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_PRECISE, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_OWNER, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_MANAGER, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, false);
                        cond_mask += converBoolean2String(SearchAttributeFragment.SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE, false);
                        param.cond.mask = cond_mask;

                        WeaverIMClient.getInstance().searchAdvanceSession(param, new ResultCallback<List<SearchAdvanceResult>>() {
                            @Override
                            public void onSuccess(List<SearchAdvanceResult> searchAdvanceResults) {
                                List<Long> groups = new ArrayList<>();
                                if (searchAdvanceResults != null && searchAdvanceResults.size() > 0) {
                                    for (SearchAdvanceResult item : searchAdvanceResults) {
                                        if (item != null) {
                                            groups.add(item.id);
                                        }
                                    }
                                }
                                emitter.onSuccess(groups);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                emitter.onError(new Exception(errorMsg.getErrorMsg()));

                            }
                        });
                    }
                })
                .flatMap(new Function<List<Long>, SingleSource<List<GroupInfo>>>() {
                    @Override
                    public SingleSource<List<GroupInfo>> apply(List<Long> longList) throws Exception {
                        // An empty id list skips the group-info request and emits an empty list.
                        if (longList != null && longList.size() > 0) {
                            return WeaverIMClient.getInstance().getGroupInfo(longList);
                        } else {
                            return Single.just(new ArrayList<GroupInfo>());
                        }
                    }
                });
    }

    /**
     * 搜索时boolean转int值
     *
     * @return 0 或 searchOptionTypes.getValue()
     */
    private int converBoolean2String(SearchAttributeFragment.SearchOptionTypes searchOptionTypes, boolean option) {
        return option ? searchOptionTypes.getValue() : 0;
    }

    /**
     * 获取分享话题使用的群聊信息数据
     *
     * @return 群组信息List
     */
    public Single<List<ConversationItemWithSelected>> getGroupInfoWithSelectedListForTopicShareView(long lastGroupId) {
        // Uses list type 1 and wraps with select type 0, so groups with groupOpenAuthentication
        // set are included.
        return getGroupList(lastGroupId, 1)
                .flatMap(new Function<List<GroupInfo>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<GroupInfo> groupInfos) throws Exception {
                        return wrapperGroupInfoWithSelectedList(groupInfos);
                    }
                });
    }

    /**
     * 获取群聊信息数据
     *
     * @return 群组信息List
     */
    public Single<List<ConversationItemWithSelected>> getGroupInfoWithSelectedListForTopicShareView(long lastGroupId, final int paramsSelectType, int page, String searchKey) {
        // An empty searchKey lists groups after lastGroupId and ignores page; otherwise it
        // searches by keyword and ignores lastGroupId. Non-empty results are wrapped with
        // paramsSelectType, and an empty or null result gives an empty list without wrapping.
        return (TextUtils.isEmpty(searchKey) ? getGroupList(lastGroupId) : getGroupListBySearch(page, searchKey))
                .flatMap(new Function<List<GroupInfo>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<GroupInfo> groupInfos) throws Exception {
                        if (groupInfos != null && groupInfos.size() > 0) {
                            return wrapperGroupInfoWithSelectedList(groupInfos, paramsSelectType);
                        } else {
                            return Single.just(new ArrayList<ConversationItemWithSelected>());
                        }
                    }
                });
    }

    /**
     * 获取全部群聊信息数据
     *
     * @return 群组信息List
     */
    public Single<List<ConversationItemWithSelected>> getGroupInfoWithSelectedList(long lastGroupId) {
        // Type-0 list wrapped with select type 0, so every non-null group with a name is kept.
        return getGroupList(lastGroupId)
                .flatMap(new Function<List<GroupInfo>, SingleSource<List<ConversationItemWithSelected>>>() {
                    @Override
                    public SingleSource<List<ConversationItemWithSelected>> apply(List<GroupInfo> groupInfos) throws Exception {
                        return wrapperGroupInfoWithSelectedList(groupInfos);
                    }
                });
    }

    /**
     * 将群组数据转换为 ConversationItemWithSelected 实体
     * <p>
     * 转换成 ConversationItemWithSelected 的目的是兼容之前写好的话题分享 View 和方法,
     * 同时需要一个 groupInfo 将群实体一起缓存下来
     *
     * @param groupInfoList 群聊信息List
     * @return 返回封装好的 ConversationItemWithSelected List
     */
    private Single<List<ConversationItemWithSelected>> wrapperGroupInfoWithSelectedList(List<GroupInfo> groupInfoList) {
        return wrapperGroupInfoWithSelectedList(groupInfoList, 0);
    }


    /**
     * 将群组数据转换为 ConversationItemWithSelected 实体
     * <p>
     * 转换成 ConversationItemWithSelected 的目的是兼容之前写好的话题分享 View 和方法,
     * 同时需要一个 groupInfo 将群实体一起缓存下来
     *
     * @param groupInfoList    群聊信息List
     * @param paramsSelectType 1-不显示私密群组；其他值显示全部
     * @return 返回封装好的 ConversationItemWithSelected List
     */
    private Single<List<ConversationItemWithSelected>> wrapperGroupInfoWithSelectedList(final List<GroupInfo> groupInfoList,
                                                                                        final int paramsSelectType) {
        // For each GroupInfo, builds a group ChatTarget, sets secret mode from
        // groupOpenAuthentication, wraps it unselected with the group's name and remark, then
        // attaches the avatar, ext and GroupInfo. Null entries and groups with an empty name are
        // skipped, the latter because the wrapper returns null for an empty title. A null list
        // gives an empty list.
        return AppRxTask
                .doWorkSingle(new AppCommonCallback<List<ConversationItemWithSelected>>() {
                    @Override
                    public List<ConversationItemWithSelected> doWork() throws Exception {
                        if (groupInfoList == null) {
                            return new ArrayList<>();
                        }
                        List<ConversationItemWithSelected> result = new ArrayList<>();
                        for (GroupInfo groupInfo :
                                groupInfoList) {
                            if (groupInfo == null) {
                                continue;
                            }
                            // The target is built from the group id, mask and entity id as stored
                            // on the GroupInfo.
                            ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(groupInfo.groupId, groupInfo.mask, groupInfo.entityId);
                            chatTarget.setSecretMode(groupInfo.groupOpenAuthentication);
                            ConversationItemWithSelected conversationItemWithSelected = MessageManager.getInstance().wrapperConversationItemWithSelected(groupInfo.groupName, groupInfo.remark, chatTarget, false);
                            // The wrapper returns null for an empty title or null target; such
                            // groups are left out.
                            if (conversationItemWithSelected == null) {
                                continue;
                            }
                            conversationItemWithSelected.getConversationItem().image = groupInfo.avatar;
                            conversationItemWithSelected.getConversationItem().extInfo = groupInfo.ext;
                            conversationItemWithSelected.setGroupInfo(groupInfo);
                            // Example: select type 1 with group A (groupOpenAuthentication false)
                            // and group B (true) gives [A]; select type 0 gives [A, B].
                            if (paramsSelectType == 1 && groupInfo.groupOpenAuthentication) {
                                // 不显示私密群组
                                continue;
                            }
                            if (paramsSelectType == 2) {
                                result.add(conversationItemWithSelected);
                                continue;
                            }
                            result.add(conversationItemWithSelected);
                        }
                        return result;
                    }
                });
    }

    /**
     * A null set fails at once. Users are split by cid into same-company and other uids for
     * EmployeeManager; a null user or a null cid is skipped. The HashSet's iteration order decides
     * the uid order.
     */
    public Single<List<UserInfo>> getUserInfoByUsers(HashSet<User> mUserSet) {
        if (mUserSet == null) {
            return Single.error(new Exception("data is null"));
        }
        List<String> otherUids = new ArrayList<>();
        List<String> selfUids = new ArrayList<>();
        for (User u : mUserSet) {
            if (u != null && u.getCid() != null) {
                if (u.getCid().equals(LoginClient.getLoginCid())) {
                    selfUids.add(u.getUid());
                } else {
                    otherUids.add(u.getUid());
                }
            }
        }
        return EmployeeManager.getInstance().getUserByIds(selfUids, otherUids);
    }


    /**
     * Creates a group with the given name and users through the IM client, using the current
     * activity when none is passed, then broadcasts a conversation-list refresh before emitting
     * the GroupInfo. An error callback becomes an Exception carrying the error text.
     */
    private Single<GroupInfo> createGroup(final Activity mActivity, final String groupName, final List<User> mUserList) {
        return Single.create(new SingleOnSubscribe<GroupInfo>() {
            @Override
            public void subscribe(final SingleEmitter<GroupInfo> emitter) throws Exception {
                final Activity activity = mActivity != null ? mActivity : AppActivityManager.getInstance().getCurrentActivity();
                WeaverIMClient.getInstance().createGroup(activity, groupName,
                        0, mUserList, new ResultCallback<GroupInfo>() {
                            @Override
                            public void onSuccess(GroupInfo groupInfo) {
                                // The refresh broadcast goes out before onSuccess, so listeners
                                // may refresh before the caller sees the new group.
                                WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                emitter.onSuccess(groupInfo);
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                emitter.onError(new Exception(msg.getErrorMsg()));
                            }
                        });
            }
        });
    }

    /**
     * Names the new group by joining the users' names with the 、 separator, for example A, B and C
     * give A、B、C, then creates it with the same users. Name order follows the returned user-info
     * list, and null infos are skipped.
     */
    public Single<GroupInfo> createGroup(final Activity activity, final HashSet<User> mSelectedUserHashSet) {
        return getUserInfoByUsers(mSelectedUserHashSet)
                .map(new Function<List<UserInfo>, String>() {
                    @Override
                    public String apply(List<UserInfo> userInfoList) throws Exception {
                        List<String> list = new ArrayList<>();
                        for (UserInfo item : userInfoList) {
                            if (item != null) {
                                list.add(item.getName());
                            }
                        }
                        return TextUtils.join("、", list);
                    }
                })
                .flatMap(new Function<String, SingleSource<GroupInfo>>() {
                    @Override
                    public SingleSource<GroupInfo> apply(String title) throws Exception {
                        return createGroup(activity, title, new ArrayList<User>(mSelectedUserHashSet));
                    }
                });
    }

    /**
     * Overload that marks the wrapper as selected.
     */
    public ConversationItemWithSelected wrapperConversationItemWithSelected(String title, ChatTarget chatTarget) {
        return wrapperConversationItemWithSelected(title, chatTarget, true);
    }

    /**
     * Creates a fresh ConversationItem with a random UUID as id, so two wrappers for the same
     * target are distinct items. Returns null when the title is empty or the target is null, so
     * callers must check the result.
     */
    public ConversationItemWithSelected wrapperConversationItemWithSelected(String title, ChatTarget chatTarget, boolean isSelected) {
        if (!TextUtils.isEmpty(title) && chatTarget != null) {
            ConversationItem conversationItem = new ConversationItem();
            conversationItem.id = UUID.randomUUID().toString();
            conversationItem.title = title;
            conversationItem.chatTarget = chatTarget;
            ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
            conversationItemWithSelected.setConversationItem(conversationItem);
            conversationItemWithSelected.setSelected(isSelected);
            return conversationItemWithSelected;
        } else {
            return null;
        }
    }

    /**
     * Same as the overload above, but also stores desc as the item's remark.
     */
    public ConversationItemWithSelected wrapperConversationItemWithSelected(String title, String desc, ChatTarget chatTarget, boolean isSelected) {
        if (!TextUtils.isEmpty(title) && chatTarget != null) {
            ConversationItem conversationItem = new ConversationItem();
            conversationItem.id = UUID.randomUUID().toString();
            conversationItem.title = title;
            conversationItem.remark = desc;
            conversationItem.chatTarget = chatTarget;
            ConversationItemWithSelected conversationItemWithSelected = new ConversationItemWithSelected();
            conversationItemWithSelected.setConversationItem(conversationItem);
            conversationItemWithSelected.setSelected(isSelected);
            return conversationItemWithSelected;
        } else {
            return null;
        }
    }

    /**
     * Rejects a null target or a null or empty message list with IllegalArgumentException. The
     * request is built with usTimeStamp false, so createTime keeps msg.time unchanged, and is
     * posted as JSON to addMsgWatch. No scheduler is set here.
     */
    public Single<AddWatchResult> addMsgWatch(ChatTarget target, List<UIMessage> msgList, int sensitiveWordconfirm) {
        if (target == null || msgList == null || msgList.isEmpty()) {
            return Single.error(new IllegalArgumentException());
        }
        AddMsgWatchParam param = buildWatchParam(target, msgList, sensitiveWordconfirm, false);
        return EmOkHttp.postJson().url(NewAPIConst.addMsgWatch).content(GsonUtil.toJson(param)).build().toSingle(AddWatchResult.class);
    }

    /**
     * Builds one watch entry: a summary text chosen by message type, the message body with its ref
     * and rmsg fields cleared and reserialized, an emoji-reply source for the target, sender info,
     * and the conversation described as a group or a user. sourceType is 1, 2 or 3 for private,
     * group and secret private conversations.
     */
    public static AddMsgWatchParam.Msgs buildWatchMsgs(ChatTarget target, UIMessage msg, boolean usTimeStamp) {
        AddMsgWatchParam.Msgs msgs = new AddMsgWatchParam.Msgs();
        msgs.id = msg.id;
        msgs.msgType = msg.messageType;
        // Type 21 gets a bracketed localized label, type 2 its file id, type 17 a record summary,
        // type 19 a notice tip in brackets before the summary, and anything else the plain message
        // summary.
        if (msg.messageType == 21) {
            msgs.content = "[" + LanguageUtil.getTextFromId("93675", "表情") + "]";
        } else if (msg.messageType == 2) {
            msgs.content = msg.fileId;
        } else if (msg.messageType == 17) {
            msgs.content = IMUtils.getRecordSummary(msg);
        } else if (msg.messageType == 19) {
            String subTile = ResourcesUtils.getNoticeStyleTip(target, msg);
            msgs.content = String.format("[%s]", subTile) + IMUtils.getMessageSummary(msg);
        } else {
            msgs.content = IMUtils.getMessageSummary(msg);
        }
        // Fields are cleared on the object ParcelUtil.copy returns; if that call throws,
        // msg.message itself is used and modified below.
        try {
            msgs.msg = ParcelUtil.copy(msg.message);
        } catch (Exception e) {
            msgs.msg = msg.message;
        }

        // 将引用字段置空
        if (msgs.msg == null) msgs.msg = new Message();
        try {
            // Clearing ref and rmsg, then writing msgO back as JSON, drops those fields from the
            // serialized body that is sent.
            Msg msgO = msgs.msg.getMsgO();
            if (msgO != null) {
                msgO.setRef(null);
                msgO.setRmsg(null);
            }
            msgs.msg.setMsg(GsonUtil.toJson(msgO));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The emoji-reply source is built from the target and set whatever the message type.
        msgs.msg.setEmojiReplyMsgSource(new EmojiReplyMsgSource(target));

        // With usTimeStamp the time is divided by 1000 using integer division, for example 12345
        // becomes 12; otherwise it passes through unchanged.
        if (usTimeStamp) {
            msgs.createTime = msg.time / 1000;
        } else {
            msgs.createTime = msg.time;
        }
        InfoParam sender = new InfoParam();
        // Sender fields stay at their defaults when the message has no sender.
        if (msg != null && msg.sender != null) {
            sender.uid = msg.sender.getUid();
            sender.cid = msg.sender.getCid();
            sender.name = msg.sender.getName();
        }
        msgs.sender = sender;

        // Other conversation types leave sourceType unset here and are treated as user
        // conversations below.
        if (target.getConversationType() == ConversationType.PRIVATE) {
            msgs.sourceType = 1;
        } else if (target.getConversationType() == ConversationType.GROUP) {
            msgs.sourceType = 2;
        } else if (target.getConversationType() == ConversationType.SECRET_PRIVATE) {
            msgs.sourceType = 3;
        }
        msgs.sessionName = target.getName();
        msgs.isAnonymous = msg.anonymous;
        if (msgs.sourceType == 2) {
            InfoParam group = new InfoParam();
            group.id = target.getId();
            group.name = target.getName();
            msgs.group = group;
        } else {
            InfoParam user = new InfoParam();
            user.uid = target.getUid();
            user.cid = target.getCid();
            user.name = target.getName();
            msgs.user = user;
        }
        // Secret private chats and secret-mode groups keep their token, or get the default auth
        // token when it is empty; any other conversation has the token cleared so the request
        // carries none.
        if (target != null) {
            if (target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                if (TextUtils.isEmpty(msgs.msg.getSecret_token())) {
                    msgs.msg.setSecret_token(WeaverIMClient.getDefaultAuthToken());
                }
            } else if (target.getConversationType() == ConversationType.GROUP && target.isSecretMode()) {
                if (TextUtils.isEmpty(msgs.msg.getSecret_token())) {
                    msgs.msg.setSecret_token(WeaverIMClient.getDefaultAuthToken());
                }
            } else {
                //非密会消息，清除密token
                msgs.msg.setSecret_token("");
            }
        }
        return msgs;
    }

    /**
     * One entry per message, in list order. sensitiveWordconfirm is set only when non-zero, so 0
     * leaves the field's default.
     */
    public static AddMsgWatchParam buildWatchParam(ChatTarget target, List<UIMessage> msgList, int sensitiveWordconfirm, boolean usTimeStamp) {
        AddMsgWatchParam param = new AddMsgWatchParam();
        for (UIMessage msg : msgList) {
            param.msgs.add(buildWatchMsgs(target, msg, usTimeStamp));
        }
        if (sensitiveWordconfirm != 0) {
            param.sensitiveWordconfirm = sensitiveWordconfirm;
        }
        return param;
    }

    /**
     * Group sources carry group_id, while single and secret chats carry the peer as tuser. user is
     * the logged-in account from SharedPreferencesUtil, mid the entity id and smid the message id.
     * Other conversation types fall into flag 0 and are treated like single chats.
     */
    private static RelInfoSource getRelInfoSource(UIMessage msg, ChatTarget chatTarget) {
        RelInfoSource source = new RelInfoSource();
        // 来源标志 0 单聊 1 群聊 3 密会
        source.flag = chatTarget.getConversationType() == ConversationType.GROUP ? 1 : (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ? 3 : 0);
        if (source.flag == 1) {
            source.group_id = chatTarget.getGroupId();
        } else if (source.flag == 0 || source.flag == 3) {
            source.tuser = new SimpleUser(chatTarget.getCid(), chatTarget.getUid());
        }

        // The logged-in cid and uid come from SharedPreferencesUtil, not from the target.
        source.user = new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
        source.mid = msg.entityId;
        source.smid = msg.id;
        return source;
    }

    /**
     * Pairs the message's text content with the source from getRelInfoSource.
     */
    public static MsgRelGroupParam buildTopMsgRelGroupParam(UIMessage msg, ChatTarget chatTarget) {
        MsgRelGroupParam param = new MsgRelGroupParam();
        param.msg = msg.content;
        param.source = getRelInfoSource(msg, chatTarget);
        return param;
    }

    /**
     * With a null message or target the ext is returned without a source.
     */
    public static CreateGroupExt buildCreateGroupExt(UIMessage msg, ChatTarget chatTarget) {
        CreateGroupExt ext = new CreateGroupExt();
        if (msg != null && chatTarget != null) {
            ext.setSource(getRelInfoSource(msg, chatTarget));
        }
        return ext;
    }

    /**
     * An ext whose source is a new, empty RelInfoSource, for callers with no chat to describe.
     */
    public static CreateGroupExt buildCreateGroupExtWithNoChatTarget() {
        final CreateGroupExt ext = new CreateGroupExt();
        RelInfoSource source = new RelInfoSource();
        ext.setSource(source);
        return ext;
    }

    /**
     * A null target gives an empty param with neither source nor ids. Otherwise groups get flag 1
     * with the group id, any other conversation gets flag 0 with the peer user, and the cached
     * secret token is attached whatever the conversation type.
     */
    public static BatDelMsgParam buildBatDelMsgParam(List<String> msgids, ChatTarget chatTarget) {
        BatDelMsgParam param = new BatDelMsgParam();
        if (chatTarget != null) {
            BatDelMsgSource source = new BatDelMsgSource();
            source.flag = chatTarget.getConversationType() == ConversationType.GROUP ? 1 : 0;
            if (source.flag == 1) {
                source.group_id = chatTarget.getGroupId();
            } else {
                source.user = new SimpleUser(chatTarget.getCid(), chatTarget.getUid());
            }
            source.secret_token = SecretChatAuthManager.getInstance().getCacheSecretToken();
            param.source = source;
            param.msgids = msgids;
        }
        return param;
    }

    /**
     * group_id is set only for group targets and msgid only for a non-null message; type is passed
     * through as given.
     */
    public static SetGroupTopMsgParam buildSetGroupTopMsgParam(ChatTarget chatTarget, UIMessage msg, int type) {
        SetGroupTopMsgParam param = new SetGroupTopMsgParam();
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            param.setGroup_id(chatTarget.getGroupId());
        }
        if (msg != null) {
            param.setMsgid(msg.id);
        }
        param.setType(type);
        return param;
    }

    // js api 发消息
    public void onJsapiSendMessage(final boolean chatUI,
                                   final boolean currentTarget,
                                   final ArrayList<ChatTarget> chatTargets,
                                   final List<MsgObject> msgObjects,
                                   final CallBackFunction mFunction) {
        // Web-page entry for sending. With messages, it sends through sendMessage; each share or
        // send failure shows a toast and sends an error to the page, entity messages that succeed
        // are registered as shared, and each success schedules list refreshes. Without messages it
        // goes straight to startConversation.
        if (msgObjects != null && !msgObjects.isEmpty()) {
            // The flag is set before subscribing, so it is in place when the sends run.
            SensitiveUtils.setSendMessageWithJsapi();
            getInstance().sendMessage(chatTargets, msgObjects)
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new BaseObserver<SendMessageResult>() {
                        // One flag per subscription, set by any failed result; onComplete reads it
                        // to decide whether to report success.
                        private boolean hasFailed = false;

                        @Override
                        public void onSuccess(SendMessageResult res) {
                            // The share failure is checked first, because those results come from
                            // entity messages that were never sent.
                            if (res.isAddShareFailed()) {
                                hasFailed = true;
                                AppToast.toastShort(LanguageUtil.getTextFromId("207513", "共享失败"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207513", "共享失败")).toString());
                                return;
                            } else if (res.isSendFailed()) {
                                hasFailed = true;
                                AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("74235", "发送失败")).toString());
                                return;
                            } else if (res.message.status.getValue() == 1) {
                                EventBus.getDefault().post(new RefreshAnonymous());
                            }
                            if (res.isSuccess()) {
                                // Entity shares are recorded per result: a sent type-8 message is
                                // turned back into an entity object, while a type-8000 input uses
                                // its MsgObject.
                                if (res.message != null && res.message.messageType == 8) {
                                    try {
                                        WeaverIMClient.getInstance().addEntityShareDatasWithChatTargets(Collections.singletonList(res.chatTarget), Collections.singletonList(MsgObject.getEntityObject(res.message)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (res.msgObject != null && res.msgObject.getMsgType() == 8000) {
                                    try {
                                        WeaverIMClient.getInstance().addEntityShareDatasWithChatTargets(Collections.singletonList(res.chatTarget), Collections.singletonList(res.msgObject));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Refreshes are delayed 100 ms and scheduled once per successful
                                // result; for example, three targets produce three pairs of
                                // broadcasts.
                                MainHandler.postDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 通知刷新会话页面
                                        WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), chatTargets);
                                        // 通知刷新会话列表
                                        WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                    }
                                }, 100);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Runs only after every result has been handled. If no result failed,
                            // it sends the success callback and may open the chat.
                            if (hasFailed) {
                                return;
                            }
                            startConversation(chatUI, currentTarget, chatTargets, msgObjects, mFunction);
                        }

                        @Override
                        public void onFail(Throwable t) {
                            // A stream error sends a generic error to the page, still refreshes
                            // the lists and goes back on the current activity when it is a
                            // BaseUIActivity; startConversation is not called.
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            LogUtils.e("sendMessage", "-----> js api sendMessage error");

                            MainHandler.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    // 通知刷新会话页面
                                    WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), chatTargets);
                                    // 通知刷新会话列表
                                    WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                }
                            }, 100);

                            // The activity is read at failure time, so it is whichever screen is
                            // current then.
                            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                            if (activity instanceof BaseUIActivity) {
                                ((BaseActivity) activity).onBackPressed();
                            }
                        }
                    });
        } else {
            startConversation(chatUI, currentTarget, chatTargets, msgObjects, mFunction);
        }
    }

    /**
     * Opens the chat when chatUI is set and there is exactly one target; shows a sent toast unless
     * a chat was opened, currentTarget is set or KEY_CURRENT_CHAT_STR holds text; then reports
     * success to the page whatever happened before. Example: chatUI true with two targets opens
     * nothing and shows the toast.
     */
    private void startConversation(boolean chatUI,
                                   boolean currentTarget,
                                   ArrayList<ChatTarget> chatTargets,
                                   List<MsgObject> msgObjects,
                                   CallBackFunction mFunction) {
        boolean needToast = true;
        // The chat is opened from the current activity, not from a passed-in one.
        if (chatUI && chatTargets.size() == 1) {
            needToast = false;
            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTargets.get(0));
        }
        if (currentTarget) {
            needToast = false;
        }
        if (needToast) {
            // A non-empty cached chat string suppresses the toast even when needToast is true.
            String message = AppCacheUtils.get("KEY_CURRENT_CHAT_STR", "");
            if (TextUtils.isEmpty(message)) {
                AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
            }
        }
        mFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());

        if (msgObjects != null && !msgObjects.isEmpty()) {
            // Only the first message's type is checked; type 19 closes the notice list fragment
            // and broadcasts the after-add event.
            if (msgObjects.get(0).getMsgType() == 19) {
                try {
                    Fragment fragment = WeaverIMClient.getInstance().getNoticeListFragment();
                    // A fragment that is not a WebViewFragment throws ClassCastException here,
                    // which the catch below prints before the broadcast still runs.
                    if (fragment != null) {
                        ((WebViewFragment) fragment).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WeaverIM.broadcastAfterAddNotice(AppActivityManager.getInstance().getCurrentActivity());
            }
        }
    }

    /**
     * Reads group fields from the JS params, shows a progress dialog and calls createEntityGroup
     * on an io thread. On a success response with data, code "0" reports success with the group
     * id, opens the group chat unless openChat is "0", and sends entityInfo as a message to the
     * group; other codes report code "1". A failed response reports error -140. The dialog is
     * dismissed on both success and error, and the subscription is bound to the activity
     * lifecycle.
     */
    public void createEntityGroupMethod(final FragmentActivity activity, JSONObject paramObj, final CallBackFunction function) {
        final String module = paramObj.optString("module");
        final String moduleId = paramObj.optString("moduleId");
        final String entityId = paramObj.optString("entityId");
        final String openChat = paramObj.optString("openChat");
        final String name = paramObj.optString("name");
        final String entityInfo = paramObj.optString("entityInfo");

        JSONArray rulesAry = paramObj.optJSONArray("rules");
        JSONArray uidsAry = paramObj.optJSONArray("uids");
        JSONArray gAry;
        // The users array takes precedence over uids when the key exists, even if its value is not
        // an array, in which case optJSONArray gives null.
        if (paramObj.has("users")) {
            gAry = paramObj.optJSONArray("users");
        } else {
            gAry = uidsAry;
        }

        // The dialog is shown on the calling thread before the request is started.
        final ProgressDialogManager progressDialogManager = new ProgressDialogManager(activity);
        progressDialogManager.showProgressDialog(null);

        final JSONArray finalGAry = gAry;
        Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        // createEntityGroup returns null on any exception, which isSuccessReq
                        // treats as a failed response.
                        JSONObject response = createEntityGroup(name, module, entityId, moduleId, entityInfo, finalGAry, rulesAry);
                        if (isSuccessReq(response)) {
                            JSONObject dataObj = response.optJSONObject("data");
                            JSONObject actionMsg = dataObj != null ? dataObj.optJSONObject("actionMsg") : null;
                            String code = actionMsg != null ? actionMsg.optString("code") : "";
                            if (dataObj != null && dataObj.has("data")) {
                                // The group id is read from data.data.info.group_id; if either
                                // inner object is absent the call throws, the Single errors, the
                                // dialog is dismissed and a creation-failed toast is shown.
                                String groupId = dataObj.optJSONObject("data").optJSONObject("info").optString("group_id");
                                if ("0".equals(code)) {
                                    function.onCallBack(getSuccessJson("0", groupId));
                                    // Any openChat value other than "0", including an empty one,
                                    // opens the group.
                                    if (!"0".equals(openChat)) {
                                        //打开群组
                                        AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(groupId), 8));
                                    }
                                    JSONObject msg = new JSONObject(entityInfo);
                                    // entityInfo must be a JSON object string, or the constructor
                                    // above throws and the Single errors after the page was
                                    // already told of success. The send uses an empty callback, so
                                    // its outcome does not reach the page.
                                    WeaverIMClient.getInstance().sendMessage(ChatTarget.getGroupMsgTarget(Long.parseLong(groupId), 8), MsgObject.getEntityObjectForJsapi(msg), new SendMessageCallback() {
                                        @Override
                                        public void onMessageAction(UIMessage message) {

                                        }

                                        @Override
                                        public void onError(ErrorMsg errorMsg) {

                                        }
                                    });
                                } else {
                                    function.onCallBack(getSuccessJson("1", groupId));
                                }
                            } else {
                                function.onCallBack(getSuccessJson("1", ""));
                            }
                            emitter.onSuccess(true);
                        } else {
                            // Both branches emit true, so the subscriber only dismisses the
                            // dialog; the page learns the outcome through the callback.
                            function.onCallBack(AppJsonUtils.getErrorObject(-140).toString());
                            emitter.onSuccess(true);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.autoBindLifecycle(activity))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        progressDialogManager.dismissProgressDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialogManager.dismissProgressDialog();
                        AppToast.toastShort(LanguageUtil.getTextFromId(activity, "65518", "群组创建失败"));
                    }
                });
    }

    /**
     * True only for a non-null response whose code reads as "200" and whose status is true. A
     * numeric 200 also passes, since optString converts numbers to text.
     */
    public boolean isSuccessReq(JSONObject response) {
        if (response != null && "200".equals(response.optString("code")) && response.optBoolean("status")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts from the JS success object for createEntityGroup and adds code and groupId. A failed
     * put is printed and the object is returned with whatever was added.
     */
    public String getSuccessJson(String code, String groupId) {
        JSONObject responseData = AppJsonUtils.getJsApiSuccessObj("createEntityGroup");
        try {
            responseData.put("code", code);
            responseData.put("groupId", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData.toString();
    }

    /**
     * Posts name, module, entityId, moduleId, entityInfo, users and rules to the createEntityGroup
     * API and returns the parsed JSON. Any exception yields null. The response is returned
     * directly, so the caller must already be off the main thread, as createEntityGroupMethod is.
     */
    public JSONObject createEntityGroup(String name, String module, String entityId, String moduleId,
                                        String entityInfo, JSONArray uidsAry, JSONArray rulesAry) {
        try {
            String api = Utils.formatUrl(NewAPIConst.createEntityGroup);
            JSONObject requestDataContent = new JSONObject();
            requestDataContent.put("name", name);
            requestDataContent.put("module", module);
            requestDataContent.put("entityId", entityId);
            requestDataContent.put("moduleId", moduleId);
            requestDataContent.put("entityInfo", entityInfo);
            requestDataContent.put("users", uidsAry);
            requestDataContent.put("rules", rulesAry);
            return EmOkHttp.postJson().content(requestDataContent.toString()).url(api).build().executeReturnJson();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks whether any selected entry's cid differs from the login cid. If inner group add is on
     * and someone is external, the service's mode decides: 2 shows dialog type 0, 3 reads the
     * saved preference, and any other value proceeds directly. With no service loaded the mode
     * stays 1 and proceeds directly. Without external members it also proceeds with type 0.
     */
    public void jsSelectCallbackNextMethod(final FragmentActivity activity, final JSONObject jsonObject, final CallBackFunction function) {
        boolean isExternal = false;
        try {
            final JSONArray array = jsonObject.optJSONArray("selectedEIds");
            // A missing selectedEIds array throws here and is caught, leaving isExternal false.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (!TextUtils.equals(obj.optString("cid"), LoginClient.getLoginCid())) {
                    isExternal = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final boolean isExternal2 = isExternal;
        if (Constants.isInnerGroupAdd && isExternal2) {
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            int type = 1;
            if (businessKitService != null) {
                type = businessKitService.getInnerAddExternal();
            }
            // Mode 3 reads the saved setting: "2" proceeds without a dialog, while another
            // non-empty value, an empty value, a destroyed activity or a failure shows dialog type
            // 1.
            if (type == 2) {
                showAddGroupMemberDialog(activity, jsonObject, 0, function);
            } else if (type == 3) {
                PreferenceClient.getInstance().getInnerAddExternalSetting().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        boolean html5Handle = false;
                        // The activity check avoids proceeding or showing a dialog on a destroyed
                        // screen; that case falls to the dialog below, whose creation is left to
                        // AddGroupMemberDialog.
                        if (!TextUtils.isEmpty(value) && activity != null && !activity.isDestroyed()) {
                            html5Handle = true;
                            if ("2".equals(value)) {
                                doThing(activity, jsonObject, 0, true, function);
                            } else {
                                showAddGroupMemberDialog(activity, jsonObject, 1, function);
                            }
                        }

                        if (!html5Handle) {
                            showAddGroupMemberDialog(activity, jsonObject, 1, function);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showAddGroupMemberDialog(activity, jsonObject, 1, function);
                    }
                });
            } else {
                doThing(activity, jsonObject, 0, isExternal2, function);
            }

        } else {
            doThing(activity, jsonObject, 0, isExternal2, function);
        }
    }

    /**
     * Shows the add-member dialog. Choice 2 continues with type 1, which lets
     * returnJsDataCoreMethod request copying into a new group; any other choice continues with
     * type 0. Choice 1 also saves the value 2, the value the mode-3 path treats as proceeding
     * without a dialog.
     */
    private void showAddGroupMemberDialog(final FragmentActivity activity, final JSONObject jsonObject, int dialogType, final CallBackFunction function) {
        AddGroupMemberDialog dialog = new AddGroupMemberDialog(activity, dialogType);
        dialog.setOnAddGroupMemberDialogCallback(new AddGroupMemberDialog.OnAddGroupMemberDialogCallback() {
            @Override
            public void onClick(int which) {
                // isExternal is passed as true on both paths, since the dialog is shown only when
                // external members were found or by mode 3.
                if (which == 2) {
                    doThing(activity, jsonObject, 1, true, function);
                } else {
                    doThing(activity, jsonObject, 0, true, function);
                }
                // The save result is ignored, and it runs after doThing has already returned the
                // selection.
                if (which == 1) {
                    PreferenceClient.getInstance().saveInnerAddExternal(2).subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult baseResult) throws Exception {

                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Stores any chat-history sync request first, then turns selectedIds into strings and
     * selectedEIds into parallel uid and cid lists, where index i of each describes one entry, and
     * returns them through returnJsDataCoreMethod. Exceptions are printed and nothing is returned
     * to the page.
     */
    private void doThing(FragmentActivity activity, JSONObject jsonObject, int type, boolean isExternal, CallBackFunction function) {
        try {
            // The history request is stored before the selection is returned, so whoever reads the
            // result can find it in ChatMessageHistoryTempCache.
            handleSyncChatHistory(jsonObject);

            JSONArray resultArray = jsonObject.optJSONArray("selectedIds");
            JSONArray selectedEIdsArray = jsonObject.optJSONArray("selectedEIds");
            ArrayList<String> groupIds = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                groupIds.add(resultArray.get(i).toString());
            }
            ArrayList<String> newSelectedEIdsUids = new ArrayList<>();
            ArrayList<String> newSelectedEIdsCids = new ArrayList<>();
            for (int i = 0; i < selectedEIdsArray.length(); i++) {
                // Inserting at index i while i counts up from 0 appends, keeping uids and cids
                // aligned.
                newSelectedEIdsUids.add(i, selectedEIdsArray.optJSONObject(i).optString("uid"));
                newSelectedEIdsCids.add(i, selectedEIdsArray.optJSONObject(i).optString("cid"));
            }
            returnJsDataCoreMethod(activity, function, groupIds, newSelectedEIdsUids, newSelectedEIdsCids, type, isExternal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the selection into a Bundle under EXTRA_DATA and sets it as the activity result, then
     * closes the picker: a WebViewActivity finishes, a BaseUIActivity on pad hands the Bundle to
     * the current fragment and finishes it, and any other activity hands it to the current
     * fragment and closes the right pane. A BaseUIActivity that is not on pad gets only the
     * result. Success is then sent to the page.
     */
    public void returnJsDataCoreMethod(Activity activity,
                                       CallBackFunction function,
                                       ArrayList<String> groupIds,
                                       ArrayList<String> uids,
                                       ArrayList<String> cids,
                                       int type,
                                       boolean isSelectedEIdsUidsHasExternal) {
        Bundle data = new Bundle();
        data.putStringArrayList("selectedIds", groupIds);
        data.putStringArrayList("newSelectedEIdsUids", uids);
        data.putStringArrayList("newSelectedEIdsCids", cids);
        // Example: type 1 with an external member gives true; type 1 with only internal members,
        // or type 0, gives false.
        data.putBoolean("needCopyCreateNewGroup", type == 1 && isSelectedEIdsUidsHasExternal);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", data);
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // WebViewActivity is checked before BaseUIActivity, so it takes the finish path even if it
        // is also a BaseUIActivity.
        if (activity instanceof WebViewActivity) {
            activity.finish();
        } else if (activity instanceof BaseUIActivity) {
            BaseUIActivity uiActivity = (BaseUIActivity) activity;
            // On pad the current fragment receives the Bundle directly and finishes itself.
            if (uiActivity.isPad()) {
                BaseFragment fragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
                fragment.getFragmentInterface().onFragmentResult(data);
                fragment.finish(fragment);
            }
        } else {
            BaseFragment fragment = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
            fragment.getFragmentInterface().onFragmentResult(data);
            fragment.closeRightFragment();
        }
        function.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }

    /**
     * Builds a ChatMessageHistory from the JS params and stores it in ChatMessageHistoryTempCache;
     * a single chat, with both scuid and sccid present, takes precedence over a group. With
     * neither chat, null is stored. A null jsonObject returns without touching the cache.
     */
    private void handleSyncChatHistory(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String scgid = jsonObject.optString("scgid");// 同步群聊
        String scuid = jsonObject.optString("scuid");// 同步单聊
        String sccid = jsonObject.optString("sccid");
        String count = jsonObject.optString("syncCount");
        boolean syncChecked = jsonObject.optBoolean("syncChecked");
        boolean isSyncAllMsg = jsonObject.optBoolean("isSyncAllMsg");
        JSONArray afterMsgIds = jsonObject.optJSONArray("syncMsgids");


        ChatMessageHistory history = null;
        // Single chats use flag 0 with the peer as user; syncChecked and isSyncAllMsg are not
        // consulted on this path.
        if (!TextUtils.isEmpty(scuid) && !TextUtils.isEmpty(sccid)) {
            // 单聊场景
            history = new ChatMessageHistory();
            MessageHistorySource source = new MessageHistorySource();
            source.setFlag(0);
            source.setUser(new SimpleUser(sccid, scuid));
            // The secret token is looked up under a key built from the peer's cid and uid, and
            // attached only when found.
            String secretToken = AppCacheUtils.get("KEY_SECRET_SINGLE_CHAT" + sccid + scuid, null);
            if (!TextUtils.isEmpty(secretToken)) {
                source.setSecret_token(secretToken);
            }
            history.setSource(source);
            // Message ids present give type 1 with those ids; otherwise type 0.
            if (afterMsgIds != null && afterMsgIds.length() > 0) {
                history.setType(1);
                history.setMsgids(GsonUtil.getObjects(afterMsgIds.toString(), String.class));
            } else {
                history.setType(0);
            }

        } else if (!TextUtils.isEmpty(scgid)) {
            // 使用群聊逻辑
            history = new ChatMessageHistory();
            MessageHistorySource source = new MessageHistorySource();
            source.setFlag(1);
            // A non-numeric scgid leaves the group id unset while still building the history.
            if (TextUtils.isDigitsOnly(scgid)) {
                long gid = Long.parseLong(scgid);
                source.setGroup_id(gid);
            }
            history.setSource(source);
            // Without syncChecked the type is 0 whatever other sync fields say.
            if (syncChecked) {
                if (isSyncAllMsg) {
                    history.setType(3);
                } else {
                    if (afterMsgIds != null && afterMsgIds.length() > 0) {
                        history.setType(1);
                        history.setMsgids(GsonUtil.getObjects(afterMsgIds.toString(), String.class));
                    } else if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {
                        history.setType(2);
                        history.setCount(Integer.parseInt(count));
                    }
                }
            } else {
                history.setType(0);
            }
        }
        // The history, or null, replaces whatever the cache held before.
        ChatMessageHistoryTempCache.getInstance().setChatMessageHistory(history);
    }

}
