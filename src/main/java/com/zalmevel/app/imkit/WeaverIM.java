/*
 * Static entry point of the chat UI layer. init starts the IM client, and in the app's main
 * process it also sets up the density helpers, the intent-action prefix and the default avatar
 * generator; initImageLoadConfig builds an OkHttp client that adds headers to image requests.
 * Register and get methods hold process-wide hooks: link pattern, long-press listener, avatar
 * generator, progress drawable and custom message providers. Two caches, created by
 * initReplyReadCache and initReplyRevokeCache, fill themselves from the client on a miss and
 * announce late results through broadcasts guarded by the package's broadcast permission. The
 * remaining static methods build VIEW intents whose URIs encode a chat target as path segments and
 * query parameters, pinned to the app's own package; init must run first, and each cache's init
 * before its getters.
 */
package com.zalmevel.app.imkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.imkit.callbackutils.SendMessageCallBackUtil;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.app.imkit.generator.impl.DefaultPersonalAvatarGenerator;
import com.zalmevel.app.imkit.listener.MessageContentListener;
import com.zalmevel.app.imkit.provider.CustomMessageProvider;
import com.zalmevel.app.imkit.provider.ProgressDrawableProvider;
import com.zalmevel.app.imkit.revoke.ReplyRevokeItemKey;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imkit.revoke.cache.WeaverRevokeCache;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CombineForwardResult;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.StartConversationExtParam;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgSource;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The two reply caches are the only instance state; every other field is static, so anything
 * registered here applies to the whole process until it is replaced.
 */
public class WeaverIM {
    private static final String TAG = "WeaverIM";

    // 支持发送自定义消息
    public static List<CustomMessageProvider> customMessageProviderList = new ArrayList<>();
    /**
     * Set by initSDK only when running in the app's main process, so in any other process it stays
     * null, and getPersonalAvatarGenerator returns null unless a generator was registered.
     */
    private static PersonalAvatarGenerator defaultPersonalAvatarGenerator;
    /**
     * Null means getUrlPattern falls back to the built-in link pattern; registering null restores
     * that default.
     */
    private static Pattern urlPattern;// 自定义链接正则表达式，有默认正则
    /**
     * Stored as given and handed out by getMessageContentListener; it stays null until something
     * is registered.
     */
    private static MessageContentListener messageContentListener;// 自定义长按消息操作事件
    /**
     * Null until initReplyRevokeCache runs; getReplyMessageStatus dereferences it without a check,
     * so that init has to come first.
     */
    private WeaverRevokeCache<String, ReplyViewCacheBean> revokeCaches;
    /**
     * Null until initReplyReadCache runs; getReplyMessageReadStatus reads it without a null check,
     * while the put and remove methods wrap their access in try/catch.
     */
    private WeaverRevokeCache<String, List<ReadStatus>> replyReadCache;

    // 默认链接正则表达式
    private static Pattern defaultUrlPattern = Pattern.compile(
            "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
    //手机号 正则表达式
    private static Pattern phonePattern = Pattern.compile(
                    "((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}");
    //邮箱号 正则表达式
    private static Pattern emailPattern = Pattern
            .compile("[a-zA-Z0-9_]+@[a-zA-Z0-9_]+(\\.[a-zA-Z0-9]+)+");
    //数字 正则表达式
    private static Pattern numberPattern = Pattern
            .compile("[0-9-]{7,}");

    /**
     * The registered override; when it is null, getPersonalAvatarGenerator returns the default
     * built in initSDK instead.
     */
    private static PersonalAvatarGenerator personalAvatarGenerator;// 自定义默认头像生成


    //自定义下载进度的样式
    private static ProgressDrawableProvider progressDrawableProvider;
    //自定义图片加载配置
    static OkHttpClient imageRequestClient;


    /**
     * Private, so the single instance is the one SingletonHolder creates.
     */
    private WeaverIM() {

    }

    //初始化SDK
    private void initSDK(Context context) {
        // The client is initialised before the process check, so it is set up in every process,
        // including those where the UI setup below is skipped.
        WeaverIMClient.init(context);
        // The current process name equals the package name only in the app's default process, so
        // the density, action-prefix and avatar setup runs there and is skipped in secondary
        // processes.
        String process = SystemUtils.getCurrentProcessName(context);
        String packername = context.getPackageName();
        if (packername.equals(process)) {
            DensityUtils.init(context);
            IntentActions.setPackagePrefix(packername);
            // Built with the context passed to init; getPersonalAvatarGenerator hands this out
            // whenever no custom generator is registered.
            defaultPersonalAvatarGenerator = new DefaultPersonalAvatarGenerator(context);
        }

    }

    /**
     * Creates the cache of read-status lists for reply messages and keeps the given context for
     * the broadcasts sent on a fetch. It must be called before getReplyMessageReadStatus. Calling
     * it again replaces the previous cache, together with its entries and its set of running
     * requests.
     */
    public void initReplyReadCache(Context context) {
        // The anonymous subclass supplies obtainValue, which receives a message id and a chat
        // target; a fetched list is written back with put, so a later lookup for the same id finds
        // it in the cache.
        replyReadCache = new WeaverRevokeCache<String, List<ReadStatus>>(context, 300) {
            // A single field shared by all keys of this cache, not one per request; each
            // obtainValue call resets it to null before starting a fetch.
            List<ReadStatus> readStatusList = null;
            // Ids whose fetch is still running. The synchronized block makes the contains-then-add
            // check atomic, so two concurrent misses for the same id start one request, not two.
            Vector<String> mRequests = new Vector<>();

            @Override
            public List<ReadStatus> obtainValue(final String replyId, final ChatTarget chatTarget) {
                readStatusList = null;
                synchronized (mRequests) {
                    // A repeat request while one is still outstanding returns null at once instead
                    // of making a second network call; the caller learns of the result through the
                    // broadcast sent when the first request finishes.
                    if (mRequests.contains(replyId)) {
                        return null;
                    } else {
                        mRequests.add(replyId);
                    }
                }
                // Fetched on an IO thread and delivered on the main thread, so the success
                // callback normally runs after this method has returned.
                WeaverIMClient.getInstance().getGroupMsgReadStatusDetail(chatTarget.getGroupType(),
                        chatTarget.getGroupId(), replyId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<ReadStatus>>() {
                            @Override
                            public void accept(List<ReadStatus> readStatusList1) throws Exception {
                                // Removed on success and on error alike, so a later miss can
                                // retry; if the id stayed in the set, every later lookup for it
                                // would return null without fetching.
                                mRequests.remove(replyId);
                                // A null or empty result is neither cached nor broadcast, so the
                                // next miss for this id fetches again.
                                if (readStatusList1 != null && !readStatusList1.isEmpty()) {
                                    readStatusList = readStatusList1;
                                    put(replyId, readStatusList1);
                                    Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                                    intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                    intent.putExtra("EXTRA_REPLY_MESSAGE_ID", replyId);
                                    // The intent carries the chat target and the reply id, so
                                    // receivers can tell which message's read status is now in the
                                    // cache.
                                    sendPermissionBroadcast(context, intent);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mRequests.remove(replyId);
                            }
                        });
                // Usually still null here, because the subscription above completes
                // asynchronously; the fetched list reaches callers through the cache and the
                // broadcast.
                return readStatusList;
            }
        };

    }

    /**
     * Returns the cached read statuses for a reply message, or null. Ids that are empty, "0" or
     * the literal text "null" count as no reply and return null without touching the cache, so no
     * fetch is started for them; for example, an id produced by String.valueOf on a null reference
     * is "null" and is rejected here.
     */
    public List<ReadStatus> getReplyMessageReadStatus(ChatTarget target, String replyMessageId) {
        if (TextUtils.isEmpty(replyMessageId) || "0".equals(replyMessageId) || "null".equals(replyMessageId)) {
            return null;
        }

        // The lookup key pairs the id with the chat target because obtainValue needs the target's
        // group type and group id to request the read status.
        return replyReadCache.get(ReplyRevokeItemKey.obtain(replyMessageId, target));
    }

    /**
     * Stores read statuses directly under a plain message id. It applies the same id guards as the
     * getter, and it never stores null or empty lists.
     */
    public void putReplyMessageReadStatus(String replyMessageId, List<ReadStatus> readStatuses) {
        if (readStatuses == null || readStatuses.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(replyMessageId) || "0".equals(replyMessageId) || "null".equals(replyMessageId)) {
            return;
        }

        try {
            // Any exception, including a NullPointerException when initReplyReadCache has not run,
            // is printed and ignored.
            replyReadCache.put(replyMessageId, readStatuses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached statuses for one message id; failures, including a cache that was never
     * initialised, are printed and ignored.
     */
    public void removeReplyMessageReadStatus(String replyMessageId) {

        try {
            replyReadCache.remove(replyMessageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached revoke state of a replied-to message. Unlike the read-status getter there
     * is no id guard, and revokeCaches must already exist; obtainValue answers an empty id with
     * NORMAL for the current login, without a request.
     */
    public ReplyViewCacheBean getReplyMessageStatus(ChatTarget target, String replyMessageId) {

        return revokeCaches.get(ReplyRevokeItemKey.obtain(replyMessageId, target));
    }

    /**
     * reply revoke 缓存
     *
     * @param key
     * @param mReplyRevokeStatus
     */
    public void putReplyMessageStatus(String key, ReplyRevokeStatus mReplyRevokeStatus) {
        // Changes only an entry that already exists: if get returns null, nothing is stored, so
        // this method never creates entries. The bean is changed in place and then put back under
        // the same key; exceptions are printed and ignored.
        try {
            ReplyViewCacheBean cacheBean = revokeCaches.get(key);
            if (cacheBean != null) {
                cacheBean.mReplyRevokeStatus = mReplyRevokeStatus;
                revokeCaches.put(key, cacheBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Creates the cache of revoke states for replied-to messages. The context is cast to
     * LifecycleOwner when a fetch starts, so it must implement LifecycleOwner or the cast throws
     * ClassCastException; the fetch is bound to that lifecycle.
     */
    public void initReplyRevokeCache(Context context) {
        revokeCaches = new WeaverRevokeCache<String, ReplyViewCacheBean>(context, 300) {

            // Keys with a fetch in flight, guarded the same way as in the read cache, so each key
            // has at most one fetch running at a time.
            Vector<String> mRequests = new Vector<>();

            @Override
            public ReplyViewCacheBean obtainValue(final String key, final ChatTarget chatTarget) {

                // Empty keys are answered at once with a NORMAL bean owned by the current login,
                // and no request is made.
                if (TextUtils.isEmpty(key)) {
                    return new ReplyViewCacheBean(ReplyRevokeStatus.NORMAL, SharedPreferencesUtil.getLoginSysId());
                } else {
                    // While a fetch for this key is still running, further misses get the same
                    // provisional NORMAL bean instead of starting a second request.
                    synchronized (mRequests) {
                        if (mRequests.contains(key)) {
                            return new ReplyViewCacheBean(ReplyRevokeStatus.NORMAL, SharedPreferencesUtil.getLoginSysId());
                        } else {
                            mRequests.add(key);
                        }
                    }
                    // Always true at this point, because empty keys already returned above.
                    if (!TextUtils.isEmpty(key)) {
                        // Looks up the message by id in the given chat. Results arrive on the main
                        // thread, and the subscription is bound to the context's lifecycle through
                        // RxLifecycleUtils.
                        WeaverIMClient.getInstance()
                                .getMessageById(chatTarget, key)
                                .compose(RxThreadUtils.singleToMain())
                                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) context))
                                .subscribe(new Consumer<UIMessage>() {
                                    @Override
                                    public void accept(UIMessage message) throws Exception {
                                        // Cleared first, so a later miss for this key can fetch
                                        // again whatever the message type turns out to be.
                                        mRequests.remove(key);
                                        // 10: 已撤回的消息
                                        if (message.messageType == UIMessageType.TYPE_REVOKE) {
                                            // A revoked message is cached as REVOKE with its
                                            // weaOaId and then broadcast, so views that were given
                                            // the provisional NORMAL state can update.
                                            ReplyViewCacheBean cacheBean = new ReplyViewCacheBean(ReplyRevokeStatus.REVOKE, message.weaOaId);
                                            put(key, cacheBean);
                                            // A literal action string rather than an IntentActions
                                            // constant, so receivers must filter on exactly this
                                            // text; this branch puts message.id in the id extra,
                                            // while the delete branch below puts the key.
                                            Intent intent = new Intent("ACTION_FRESH_REPLY_REVOKE");
                                            intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                            intent.putExtra("EXTRA_REPLY_MESSAGE_ID", message.id);
                                            sendPermissionBroadcast(context, intent);
                                        } else {
                                            // A normal message is cached without a broadcast,
                                            // since callers were already given NORMAL while the
                                            // fetch ran.
                                            ReplyViewCacheBean cacheBean = new ReplyViewCacheBean(ReplyRevokeStatus.NORMAL, message.weaOaId);
                                            put(key, cacheBean);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        mRequests.remove(key);
                                        // Only ImSdkException code 1303 is treated as a deleted
                                        // message: it is cached as DELETE with a null owner and
                                        // broadcast with the key as the message id. Any other
                                        // error caches nothing for the key.
                                        if (throwable != null && throwable instanceof ImSdkException && ((ImSdkException) throwable).errorCode == 1303) {
                                            ReplyViewCacheBean cacheBean = new ReplyViewCacheBean(ReplyRevokeStatus.DELETE, null);
                                            put(key, cacheBean);
                                            Intent intent = new Intent("ACTION_FRESH_REPLY_REVOKE");
                                            intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                            intent.putExtra("EXTRA_REPLY_MESSAGE_ID", key);
                                            sendPermissionBroadcast(context, intent);
                                        }
                                    }
                                });
                    }
                    // Returned while the fetch is still running; the real state replaces it in the
                    // cache once a callback calls put.
                    return new ReplyViewCacheBean(ReplyRevokeStatus.NORMAL, SharedPreferencesUtil.getLoginSysId());
                }
            }


        };
    }

    //初始化
    public static void init(Context context) {
        // Initialises the IM client and the main-process defaults through the singleton first,
        // then the emotion kit with the same context.
        SingletonHolder.sWeaverIM.initSDK(context);
        LQREmotionKit.init(context);
    }

    //图片加载设置
    public static void initImageLoadConfig(Context context, final ImageLoadConfig imageLoadConfig) {
        // As in initSDK, only the main process, whose name equals the package name, sets up
        // WeaverContext and the image client; other processes leave imageRequestClient null.
        String process = SystemUtils.getCurrentProcessName(context);
        String packername = context.getPackageName();
        if (packername.equals(process)) {
            // WeaverContext is initialised even when imageLoadConfig is null; only the OkHttp
            // client depends on the config.
            WeaverContext.init(context);
            if (imageLoadConfig != null) {
                // The client built here is stored in the package-visible imageRequestClient; it
                // stays null when no config is given.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder newRequest = request.newBuilder();
                        // Headers are read from the config on every request rather than captured
                        // once, so later changes to what getHeaders returns apply to subsequent
                        // image requests.
                        Headers headers = imageLoadConfig.getHeaders();
                        if (headers != null) {
                            for (String name : headers.names()) {
                                // addHeader keeps any value the request already has for the same
                                // name and adds this one beside it; since Headers.get returns the
                                // last value for a name, one value per name is copied.
                                newRequest.addHeader(name, headers.get(name));
                            }
                        }
                        return chain.proceed(newRequest.build());
                    }
                });
                imageRequestClient = builder.build();
            }
        }
    }


    //获取实例、单例
    public static WeaverIM getInstance() {
        // Holder-class idiom: the instance is created when SingletonHolder is first loaded, which
        // the JVM does lazily and thread-safely.
        return SingletonHolder.sWeaverIM;
    }

    /**
     * 自定义url正则表达式
     *
     * @param pattern
     */
    public static void registerUrlPattern(Pattern pattern) {
        // Replaces the link pattern for the whole process; passing null reverts to the default.
        urlPattern = pattern;
    }

    public static Pattern getUrlPattern() {
        return urlPattern == null ? defaultUrlPattern : urlPattern;
    }


    public static Pattern getPhonePattern() {
        // Matches eleven digits: a three-digit prefix from the listed ranges followed by eight
        // more. The pattern has no anchors or word boundaries, so find() also matches eleven
        // digits inside a longer run of digits.
        return phonePattern != null ? phonePattern : null;
    }

    public static Pattern getNumberPattern() {
        // Matches any run of seven or more digits and hyphens, so "010-1234" (eight characters)
        // matches while "123456" does not; a run of seven hyphens alone also matches.
        return numberPattern != null ? numberPattern : null;
    }

    public static Pattern getEmailPattern() {
        return emailPattern;
    }

    /**
     * 自定义长按消息事件操作
     *
     * @param listener
     */
    public static void registerMessageContentListener(MessageContentListener listener) {
        // Replaces any earlier listener; only one is held at a time.
        messageContentListener = listener;
    }

    public static MessageContentListener getMessageContentListener() {
        return messageContentListener;
    }

    /**
     * 自定义默认头像生成器
     *
     * @param generator
     */
    public static void registerDefaultPersonalAvatarGenerator(PersonalAvatarGenerator generator) {
        personalAvatarGenerator = generator;
    }

    public static PersonalAvatarGenerator getPersonalAvatarGenerator() {
        // A registered generator takes precedence; otherwise the default from initSDK is returned,
        // which is null before init and in processes other than the main one.
        return personalAvatarGenerator == null ? defaultPersonalAvatarGenerator : personalAvatarGenerator;
    }

    /**
     * 自定义下载进度的样式
     *
     * @param provider
     */
    public static void registerProgressDrawableProvider(ProgressDrawableProvider provider) {
        // A single slot; getProgressDrawableProvider returns null until something is registered,
        // so callers have to handle null.
        progressDrawableProvider = provider;
    }

    public static ProgressDrawableProvider getProgressDrawableProvider() {
        return progressDrawableProvider;
    }

    /**
    设置群成员昵称是否显示
     */
    public void setGroupMemberNameVisible(long groupId, boolean isVisible) {
        // Persisted through SharedPreferencesUtil and keyed by group id.
        SharedPreferencesUtil.saveGroupMemberNameVisible(groupId, isVisible);
    }

    /**
    设置单聊是否显示对方昵称
     */
    public void setSingleChatShowName(ChatTarget target, boolean isVisible) {
        // The single-chat counterpart of setGroupMemberNameVisible, persisted per chat target.
        SharedPreferencesUtil.saveSingleChatMemberNameVisible(target, isVisible);
    }


    /**
     * Forwards the messages to every target through the client. Null or empty message or target
     * lists return at once, with no request. On success it refreshes the conversation list and the
     * message lists of the targets; errors are only printed, and the subscription is bound to
     * lifecycleOwner.
     */
    public static void forwardMessage(List<UIMessage> uiMessages,
                                      ChatTarget chatTarget,
                                      List<ChatTarget> targetList,
                                      LifecycleOwner lifecycleOwner) {
        if (uiMessages == null || uiMessages.isEmpty() || targetList == null || targetList.isEmpty()) {
            return;
        }
        WeaverIMClient.getInstance()
                .forwardMsg(targetList, chatTarget, uiMessages)
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(lifecycleOwner))
                .subscribe(new Consumer<List<CombineForwardResult>>() {
                    @Override
                    public void accept(List<CombineForwardResult> combineForwardResults) throws Exception {
                        broadcastRefreshConversationList(WeaverContext.getInstance());
                        // Copied into an ArrayList because putParcelableArrayListExtra takes an
                        // ArrayList of Parcelable elements, and the caller's List may be another
                        // type.
                        broadcastRefreshMessageList(WeaverContext.getInstance(), new ArrayList<>(targetList));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reloads a group's info and broadcasts ACTION_GROUP_INFO_CHANGED with attribute 1 and a group
     * target rebuilt from the fetched mask. Fetch errors are only printed, and unlike
     * forwardMessage this subscription is not tied to any lifecycle.
     */
    public static void refreshGroupMark(final long groupId) {
        WeaverIMClient.getInstance().getGroupInfo(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupInfo>() {
            @Override
            public void accept(GroupInfo groupInfo) throws Exception {
                // The target is rebuilt from the server's current mask, not from any earlier
                // target, so receivers get the updated mask value.
                ChatTarget target = ChatTarget.getGroupMsgTarget(groupId, groupInfo.mask);
                Intent intent = new Intent(IntentActions.ACTION_GROUP_INFO_CHANGED);
                intent.putExtra("EXTRA_CHAT_TARGET", target);
                intent.putExtra("EXTRA_GROUP_INFO_CHANGED_ATTR", 1);
                sendPermissionBroadcast(WeaverIMClient.getContext(), intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    //设置会话置顶
    public static Completable setConversationTopStatus(final ChatTarget target, final int defmark) {
        // Nothing happens until the caller subscribes to the returned Completable. The broadcast
        // fires in doOnComplete, so a failed update sends none; receivers tell it apart from
        // refreshGroupMark by attribute 2, with the new defmark in the value extra.
        return WeaverIMClient.getInstance()
                .setConversationTopStatus(target, defmark)
                .doOnComplete(() -> {
                    Intent intent = new Intent(IntentActions.ACTION_GROUP_INFO_CHANGED);
                    intent.putExtra("EXTRA_CHAT_TARGET", target);
                    intent.putExtra("EXTRA_GROUP_INFO_CHANGED_ATTR", 2);
                    intent.putExtra("EXTRA_GROUP_INFO_CHANGED_VALUE", defmark);
                    sendPermissionBroadcast(WeaverIMClient.getContext(), intent);
                });
    }

    /**
     * No system broadcast is sent here: the intent, carrying the message and the target, goes to
     * SendMessageCallBackUtil's notifySendMessageCallBack.
     */
    public static void broadcastMessageSend(Context context, ChatTarget chatTarget,
                                            UIMessage uiMessage) {
        Intent intent = new Intent(IntentActions.ACTION_SEND_MESSAGE);
        intent.putExtra("EXTRA_UI_MESSAGE", uiMessage);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        SendMessageCallBackUtil.getInstance().notifySendMessageCallBack(intent);
    }

    /**
     * A literal action string rather than an IntentActions constant, so receivers must filter on
     * exactly this text; the type extra's key is spelled EXTRA_GROUP_SHARE_TYEP and has to be read
     * with that spelling.
     */
    public static void broadcastGroupShare(Context context, long groupId, int status, int type) {
        Intent intent = new Intent("ACTION_FRESH_GROUP_SHARE");
        intent.putExtra("EXTRA_GROUP_SHARE_STATUS", status);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_SHARE_TYEP", type);
        sendPermissionBroadcast(context, intent);
    }


    /**
     * Asks for a full refresh: a null target list means no EXTRA_CHAT_TARGET_LIST extra is
     * attached.
     */
    public static void broadcastRefreshConversationList(Context context) {
        broadcastRefreshConversationList(context, null);
    }

    public static void broadcastRefreshConversationList(Context context, ArrayList<ChatTarget> targets) {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_CONVERSATION_LIST);
        // The list extra is attached only when targets is non-null, so receivers can tell a full
        // refresh (extra absent) from a targeted one.
        if (targets != null) {
            intent.putParcelableArrayListExtra("EXTRA_CHAT_TARGET_LIST",
                    targets);
        }
        sendPermissionBroadcast(context, intent);
    }

    /**
     * Unlike the conversation-list variant, the list extra is put on the intent even when targets
     * is null.
     */
    public static void broadcastRefreshMessageList(Context context, ArrayList<ChatTarget> targets) {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_MESSAGE_LIST);
        intent.putParcelableArrayListExtra("EXTRA_CHAT_TARGET_LIST",
                targets);
        sendPermissionBroadcast(context, intent);
    }

    public static void broadcastRefreshNotify(Context context) {
        Intent intent = new Intent(IntentActions.ACTION_REFRESH_NOTIFY);
        sendPermissionBroadcast(context, intent);
    }

    /**
     * Every broadcast in this class except broadcastMessageSend goes through here. Delivery is
     * restricted to receivers that hold the permission named after the package plus
     * ".permission.broadcast"; a receiver without that permission is skipped.
     */
    public static void sendPermissionBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent, context.getPackageName() + ".permission.broadcast");
    }

    /**
     * Pairs with sendPermissionBroadcast: the receiver accepts only broadcasts from senders
     * holding the same permission, and the null handler makes onReceive run on the main thread.
     */
    public static void registerPermissionBroadcast(Context context, BroadcastReceiver receiver,
                                                   IntentFilter filter) {
        context.registerReceiver(receiver, filter,
                context.getPackageName() + ".permission.broadcast", null);
    }

    public static void broadcastAfterAddNotice(Context context) {
        Intent intent = new Intent(IntentActions.ACTION_AFTER_ADD_NOTICE);
        sendPermissionBroadcast(context, intent);
    }

    /**
     * The caller owns the registration and must unregister the receiver on the same context.
     */
    public static void registerAfterAddNoticeListener(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.ACTION_AFTER_ADD_NOTICE);
        registerPermissionBroadcast(context, receiver, filter);
    }

    // 广播解散群
    public static void broadcastDestroyGroup(Context context, ChatTarget chatTarget) {
        // Receivers of ACTION_EXIT_CHAT_GROUP find the EXTRA_FROM_DESTORY_NOTICE flag absent in
        // this variant.
        Intent intent = new Intent(IntentActions.ACTION_EXIT_CHAT_GROUP);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        sendPermissionBroadcast(context, intent);
    }

    /**
     * Same action and target as broadcastDestroyGroup, plus EXTRA_FROM_DESTORY_NOTICE set to true,
     * so receivers can tell the two causes apart.
     */
    public static void broadcastDestroyGroupByDestoryNotice(Context context, ChatTarget chatTarget) {
        Intent intent = new Intent(IntentActions.ACTION_EXIT_CHAT_GROUP);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra(IntentActions.EXTRA_FROM_DESTORY_NOTICE, true);
        sendPermissionBroadcast(context, intent);
    }


    /**
     * @param context
     * weaver://{package}/conversation_list
     * <p>
     * 显示会话列表页面
     */
    public static void startConversationList(Context context) {
        context.startActivity(startConversationListIntent(context));
    }

    /**
     * Builds a VIEW intent for the conversation_list path under the app's custom scheme. A null
     * context throws IllegalArgumentException, and a missing client instance throws
     * ExceptionInInitializerError, before any URI is built.
     */
    public static Intent startConversationListIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }

        // The URI host is the application's package name, so the URI differs from one app package
        // to another.
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        Uri uri = builder.appendPath("conversation_list").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits resolution to this app's own activities, so another app that declares
        // the same scheme cannot receive the intent.
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * @param context weaver://{package}/sub_conversation_list?type=other_team
     */
    public static void startOtherTeamMsgFragment(Context context) {
        context.startActivity(startOtherTeamMsgFragmentIntent(context));
    }

    /**
     * Same null-context and client checks as startConversationListIntent, with a type query
     * parameter choosing which sub-list opens.
     */
    public static Intent startOtherTeamMsgFragmentIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }

        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        Uri uri = builder.appendPath("sub_conversation_list")
                .appendQueryParameter("type", "other_team")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * @param context
     * weaver://{package}/sub_conversation_list?type=custom_consult
     */
    public static void startCustomConsultCollection(Context context) {
        context.startActivity(startCustomConsultCollectionIntent(context));
    }

    public static Intent startCustomConsultCollectionIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }

        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        Uri uriCollection = builder.appendPath("sub_conversation_list")
                .appendQueryParameter("type", "custom_consult")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uriCollection);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }


    /**
     * @param chatTarget
     * weaver://{package}/conversation/type?args
     */
    public static Intent startConversationIntent(Context context, ChatTarget chatTarget) {
        // Delegates with no selected text; the result is null for conversation types the builder
        // does not handle.
        return startConversationIntent(context, chatTarget, null);
    }


    public static void startConversation(Context context, ChatTarget chatTarget) {
        startConversation(context, chatTarget, null);
    }

    public static void startConversation(Context context, ConversationItem item) {
        startConversation(context, item, null);
    }

    public static void startConversation(Context context, ConversationItem item, CharSequence selectMsg) {
        startConversation(context, item, selectMsg, null);
    }

    /**
     * Passes the built intent to startActivity without a null check, so use it only for the
     * conversation types the builder handles.
     */
    public static void startConversation(Context context, ConversationItem item, CharSequence selectMsg, String fromWhere) {
        context.startActivity(startConversationIntent(context, item, selectMsg, fromWhere));
    }

    public static void startConversation(Context context, ChatTarget chatTarget, CharSequence selectMsg) {
        context.startActivity(startConversationIntent(context, chatTarget, selectMsg));
    }

    //外部点击直接跳转到某个群
    public static void startConversationForGtype(Context context, ChatTarget chatTarget, CharSequence selectMsg, String gtype) {
        // Uses the eight-argument builder with isSelectMessage false; that builder reads gType
        // only for SYSTEM targets.
        context.startActivity(startConversationIntent(context, chatTarget, selectMsg, null, null, gtype, false));
    }

    /**
     * Builds the conversation intent from a conversation-list item: the target decides the path,
     * and the item supplies title, delta_flag and system info. PRIVATE, GROUP, HELPER and
     * SECRET_PRIVATE open conversation/<type value>, SYSTEM opens sys_msg_list, and any other type
     * returns null. For example, a GROUP item with group type 2 and id 100 yields
     * conversation/<GROUP value>?type=2&group=100&delta_flag=<item value>, with content added when
     * selectMsg is non-empty.
     */
    public static Intent startConversationIntent(Context context, ConversationItem item, CharSequence selectMsg, String fromWhere) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        ChatTarget chatTarget = item.chatTarget;
        if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                chatTarget.getConversationType() == ConversationType.GROUP ||
                chatTarget.getConversationType() == ConversationType.HELPER ||
                chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            builder.appendPath("conversation")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (!TextUtils.isEmpty(selectMsg)) {
                builder.appendQueryParameter("content", selectMsg.toString());
            }
            // 群聊
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                // Only this item-based builder sends delta_flag; the chat-target builders have no
                // such value to pass.
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()))
                        .appendQueryParameter("delta_flag", String.valueOf(item.delta_flag));
                // 单聊
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                    || chatTarget.getConversationType() == ConversationType.HELPER
                    || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                // HELPER and SECRET_PRIVATE are identified like a private chat, by cid and uid.
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
            if (!TextUtils.isEmpty(item.title)) {
                builder.appendQueryParameter("title", item.title);
            }
            // Added for any of the four chat types whenever the target reports secret mode, not
            // only for SECRET_PRIVATE.
            if (chatTarget.isSecretMode()) {
                builder.appendQueryParameter("secret_token", chatTarget.getSecretToken());
            }
            // 系统群
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            // Without sysInfo, the system list gets the fallbacks gType "1", defmask "-1", an
            // empty mark and jumpAll "0"; sys_name is always taken from the item title.
            builder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(chatTarget.getSysGroupId()))
                    .appendQueryParameter("gType", item.sysInfo == null ? "1" : item.sysInfo.gtype)
                    .appendQueryParameter("defmask", item.sysInfo == null ? "-1" : item.sysInfo.defmark + "")
                    .appendQueryParameter("mark", item.sysInfo == null ? "" : item.sysInfo.mark)
                    .appendQueryParameter("jumpAll", item.sysInfo == null ? "0" : item.sysInfo.jumpAll + "")
                    .appendQueryParameter("sys_name", item.title);
        } else {
            return null;
        }

        // fromWhere applies to both branches and is left out when empty.
        if (!TextUtils.isEmpty(fromWhere)) {
            builder.appendQueryParameter("fromWhere", fromWhere);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * Overload with no gType and isSelectMessage false, forwarding msgId to the full builder.
     */
    public static Intent startConversationIntent(Context context, ChatTarget chatTarget,
                                                 CharSequence message, StartConversationExtParam extParam, String fromWhere, String msgId) {
        return startConversationIntent(context, chatTarget, message, extParam, fromWhere, null, false, msgId);
    }

    public static Intent startConversationIntent(Context context, ChatTarget chatTarget,
                                                 CharSequence selectMsg,
                                                 StartConversationExtParam
                                                         extParam, String fromWhere, String gType,
                                                 boolean isSelectMessage) {
        return startConversationIntent(context, chatTarget, selectMsg, extParam, fromWhere, gType, isSelectMessage, null);
    }

    /**
     * The full builder that every chat-target overload ends in. Along with the path and identity
     * parameters shared with the item variant, it adds the target's draft, the isSelectMessage
     * flag, the history-only flag and msg_id when given. Unlike the item variant it sends no
     * delta_flag, and it takes the title from the target's name.
     */
    public static Intent startConversationIntent(Context context, ChatTarget chatTarget,
                                                 CharSequence selectMsg,
                                                 StartConversationExtParam
                                                         extParam, String fromWhere, String gType,
                                                 boolean isSelectMessage, String msgId) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        // The draft is appended before the type check, but for unsupported types the whole intent
        // is discarded, so the draft reaches only conversation and system-list URIs.
        if (!TextUtils.isEmpty(chatTarget.getDraft())) {
            builder.appendQueryParameter("draft", chatTarget.getDraft());
        }

        // The four chat types share one path shape: conversation/<numeric type value>, followed by
        // identity query parameters.
        if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                chatTarget.getConversationType() == ConversationType.GROUP ||
                chatTarget.getConversationType() == ConversationType.HELPER ||
                chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            builder.appendPath("conversation")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (!TextUtils.isEmpty(selectMsg)) {
                builder.appendQueryParameter("content", selectMsg.toString());
            }
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                    || chatTarget.getConversationType() == ConversationType.HELPER
                    || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
            if (!TextUtils.isEmpty(chatTarget.getName())) {
                builder.appendQueryParameter("title", chatTarget.getName());
            }
            // Sent as "1" only when true; when false the parameter is absent rather than "0".
            if (isSelectMessage) {
                builder.appendQueryParameter("isSelectMessage", "1");

            }
            if (chatTarget.isSecretMode()) {
                builder.appendQueryParameter("secret_token", chatTarget.getSecretToken());
            }
            if (extParam != null) {
                // Only a true flag is written, so when present the parameter's value is the string
                // "true".
                if (extParam.isOnlySelectChatHistory()) {
                    builder.appendQueryParameter("IS_ONLY_SELECT_CHAT_HISTORY", String.valueOf(extParam.isOnlySelectChatHistory()));
                }
            }

        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            // selectMsg, isSelectMessage, extParam and the secret token are ignored for system
            // targets; only group, an optional gType and sys_name are sent.
            builder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(chatTarget.getSysGroupId()));
            if (!TextUtils.isEmpty(gType)) {
                builder.appendQueryParameter("gType", gType);
            }

            if (!TextUtils.isEmpty(chatTarget.getName())) {
                builder.appendQueryParameter("sys_name", chatTarget.getName());
            }
        } else {
            // Any conversation type other than the four chat types and SYSTEM yields null, not an
            // intent.
            return null;
        }

        if (!TextUtils.isEmpty(fromWhere)) {
            builder.appendQueryParameter("fromWhere", fromWhere);
        }

        // msg_id is added for every supported type, but only when non-empty.
        if (!TextUtils.isEmpty(msgId)) {
            builder.appendQueryParameter("msg_id", msgId);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    public static Intent startConversationIntent(Context context, ChatTarget chatTarget,
                                                 CharSequence selectMsg) {
        // Shortest chat-target overload: no extra parameters, fromWhere, gType or message id.
        return startConversationIntent(context, chatTarget, selectMsg, null, null, null);
    }

    public static void jumpConversationByMsgId(Context context, ChatTarget chatTarget, String msdId) {
        context.startActivity(jumpConversationByMsgIdIntent(context, chatTarget, msdId));
    }

    /**
     * 跳转聊天界面（内含高亮定位msg_id消息。）
     *
     * @param msdId 消息id
     */
    public static Intent jumpConversationByMsgIdIntent(Context context, ChatTarget chatTarget,
                                                       String msdId) {
        // Same path and identity parameters as the conversation builder, but with no title, draft
        // or content. Unlike that builder, msg_id is always appended here, even when msdId is
        // empty.
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                chatTarget.getConversationType() == ConversationType.GROUP ||
                chatTarget.getConversationType() == ConversationType.HELPER ||
                chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            builder.appendPath("conversation")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                    || chatTarget.getConversationType() == ConversationType.HELPER
                    || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));

            }
            if (chatTarget.isSecretMode()) {
                builder.appendQueryParameter("secret_token", chatTarget.getSecretToken());
            }
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            builder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(chatTarget.getSysGroupId()));

        } else {
            return null;
        }
        builder.appendQueryParameter("msg_id", msdId);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * 跳转聊天记录消息页
     *
     * @param context
     * @param uiMessage
     * @param chatTarget
     */
    public static Intent startChatRecordMsgIntent(Context context, UIMessage uiMessage,
                                                  ChatTarget chatTarget, ChatTarget orgTarget) {
        // These overloads default isCloseRichTxtShowMore to false and orgTarget to null.
        return startChatRecordMsgIntent(context, uiMessage, chatTarget, false, orgTarget);
    }

    public static Intent startChatRecordMsgIntent(Context context, UIMessage uiMessage,
                                                  ChatTarget chatTarget) {
        return startChatRecordMsgIntent(context, uiMessage, chatTarget, false, null);
    }

    /**
     * 跳转聊天记录消息页
     *
     * @param context
     * @param uiMessage
     * @param chatTarget
     */
    public static Intent startChatRecordMsgIntent(Context context, UIMessage uiMessage,
                                                  ChatTarget chatTarget, boolean isCloseRichTxtShowMore) {
        return startChatRecordMsgIntent(context, uiMessage, chatTarget, isCloseRichTxtShowMore, null);
    }


    /**
     * Builds chat_record_msg/<type value> for a chat-record message. The conversation identity
     * comes first from the message's own chatRecordTarget, then from chatTarget, and last from the
     * logged-in user as a PRIVATE chat. Null is returned only when the message's own target has an
     * unsupported type. The method then adds ori_* parameters, the record id and title, the sender
     * ids and, for TYPE_CHAT_RECORD, a JSON source.
     */
    public static Intent startChatRecordMsgIntent(Context context, UIMessage uiMessage,
                                                  ChatTarget chatTarget, boolean isCloseRichTxtShowMore, ChatTarget orgTarget) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        // The message's own record target and record id take precedence over the arguments; msg_id
        // below is always this chatRecordId, never the message's own id.
        ChatTarget orgChatTarget = uiMessage.chatRecordTarget;
        String msgId = uiMessage.chatRecordId;
        builder.appendPath("chat_record_msg");
        // 首选，内容本身带的
        if (orgChatTarget == null) {
            // 使用传进来的
            if (chatTarget != null) {
                // For a passed-in target of any other type, only the type segment is appended: no
                // identity parameters, and no null return.
                builder.appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
                if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                            .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
                } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                            .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
                } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                            .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
                }
                // 使用当前的登录id
            } else {
                // With neither target available, the record opens as a private chat with the
                // logged-in user's own cid and uid.
                builder.appendPath(String.valueOf(ConversationType.PRIVATE.getValue()));
                builder.appendQueryParameter("cid", String.valueOf(SharedPreferencesUtil.getLoginCid()))
                        .appendQueryParameter("uid", String.valueOf(SharedPreferencesUtil.getLoginUid()));
            }
        } else {
            // This branch, unlike the passed-in one, returns null for types outside the four chat
            // types, so no intent is built for such a record target.
            if (orgChatTarget.getConversationType() == ConversationType.PRIVATE ||
                    orgChatTarget.getConversationType() == ConversationType.GROUP ||
                    orgChatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
                    orgChatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendPath(String.valueOf(orgChatTarget.getConversationType().getValue()));
                if (orgChatTarget.getConversationType() == ConversationType.GROUP) {
                    builder.appendQueryParameter("type", String.valueOf(orgChatTarget.getGroupType()))
                            .appendQueryParameter("group", String.valueOf(orgChatTarget.getGroupId()));
                } else if (orgChatTarget.getConversationType() == ConversationType.PRIVATE
                        || orgChatTarget.getConversationType() == ConversationType.HELPER) {
                    builder.appendQueryParameter("cid", String.valueOf(orgChatTarget.getCid()))
                            .appendQueryParameter("uid", String.valueOf(orgChatTarget.getUid()));
                } else if (orgChatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    builder.appendQueryParameter("cid", String.valueOf(orgChatTarget.getCid()))
                            .appendQueryParameter("uid", String.valueOf(orgChatTarget.getUid()));
                }
            } else {
                return null;
            }
        }

        //以原会话形式参数传到聊天记录页面
        if (orgTarget != null) {
            // The ori_* parameters describe the conversation the record is viewed from, mirroring
            // the identity parameters; for a type outside the handled four, only ori_style is
            // written.
            builder.appendQueryParameter("ori_style", String.valueOf(orgTarget.getConversationType().getValue()));
            if (orgTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("ori_type", String.valueOf(orgTarget.getGroupType()))
                        .appendQueryParameter("ori_group", String.valueOf(orgTarget.getGroupId()));
            } else if (orgTarget.getConversationType() == ConversationType.PRIVATE
                    || orgTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("ori_cid", String.valueOf(orgTarget.getCid()))
                        .appendQueryParameter("ori_uid", String.valueOf(orgTarget.getUid()));
            } else if (orgTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("ori_cid", String.valueOf(orgTarget.getCid()))
                        .appendQueryParameter("ori_uid", String.valueOf(orgTarget.getUid()));
            }
        }


        // Always present, written as "1" or "0".
        builder.appendQueryParameter("closeRichTxtShowMore", isCloseRichTxtShowMore ? "1" : "0");
        builder.appendQueryParameter("msg_id", msgId);
        builder.appendQueryParameter("chatRecordTitle", uiMessage.chatRecordTitle);
        // 是否从消息来源中取到了发送者
        boolean isHasSource = false;
        // Sender ids come from the source of the first data item when both its Fc and Fu are
        // non-empty. The cast and the chained getters throw on any missing piece; the exception is
        // caught and printed, and isHasSource stays false.
        try {
            MsgSource sourceBean = ((MsgDataValue) uiMessage.message.getMsgO().getDt().get(0)).getTxt().getSc();
            if (!TextUtils.isEmpty(sourceBean.getFc()) && !TextUtils.isEmpty(sourceBean.getFu())) {
                builder.appendQueryParameter("from_cid", sourceBean.getFc());
                builder.appendQueryParameter("from_uid", sourceBean.getFu());
                isHasSource = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the message's own from ids, in a separate try so that a failure here
        // cannot remove the source-based ids set above.
        try {
            if (!isHasSource) {
                builder.appendQueryParameter("from_cid", uiMessage.message.getFrom_cid());
                builder.appendQueryParameter("from_uid", uiMessage.message.getFrom_uid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //聊天记录新外链Source参数
            if (uiMessage.messageType == UIMessageType.TYPE_CHAT_RECORD) {
                // The JSON is built only for TYPE_CHAT_RECORD, with flag taken from the source's
                // F. Flags "0" and "3" are the values startAssociatedTopicGroupListIntent writes
                // for PRIVATE and SECRET_PRIVATE; they add a user object with C and U, and any
                // other flag adds group_id. For example, flag "1" gives
                // {"flag":"1","group_id":...,"fuser":{...},"third":...}.
                JSONObject sourceObj = new JSONObject();
                MsgSource source = ((MsgDataValue) uiMessage.message.getMsgO().getDt().get(0)).getTxt().getSc();
                sourceObj.put("flag", source.getF());
                if ("0".equals(source.getF()) || "3".equals(source.getF())) {
                    JSONObject toUserObj = new JSONObject();
                    toUserObj.put("cid", source.getC());
                    toUserObj.put("uid", source.getU());
                    sourceObj.put("user", toUserObj);
                } else {
                    String groupId = source.getG();
                    sourceObj.put("group_id", groupId);
                }

                JSONObject fuserObj = new JSONObject();

                // fuser uses the source's Fc and Fu only when both are non-empty; otherwise it
                // uses the message sender's cid and uid.
                if (!TextUtils.isEmpty(source.getFc()) && !TextUtils.isEmpty(source.getFu())) {
                    fuserObj.put("cid", source.getFc());
                    fuserObj.put("uid", source.getFu());
                } else {
                    fuserObj.put("cid", uiMessage.sender.getCid());
                    fuserObj.put("uid", uiMessage.sender.getUid());
                }
                sourceObj.put("fuser", fuserObj);


                // Read in its own try so that a missing id falls back instead of dropping the
                // whole JSON; third is the source id when non-empty, otherwise the message's own
                // id.
                String thirdID = "";
                try {
                    MsgSource sourceBean = ((MsgDataValue) uiMessage.message.getMsgO().getDt().get(0)).getTxt().getSc();
                    thirdID = sourceBean.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sourceObj.put("third", TextUtils.isEmpty(thirdID) ? uiMessage.id : thirdID);


                // The JSON travels as one percent-encoded query value. Any exception in this block
                // drops only this parameter, and the intent is still returned.
                builder.appendQueryParameter("source", sourceObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * 跳转聊天记录消息页
     *
     * @param context
     * @param uiMessage
     * @param chatTarget
     */
    public static void startChatRecordMsg(Context context, UIMessage uiMessage,
                                          ChatTarget chatTarget, boolean isCloseRichTxtShowMore, ChatTarget orgTarget) {
        context.startActivity(startChatRecordMsgIntent(context, uiMessage, chatTarget, isCloseRichTxtShowMore, orgTarget));
    }

    public static void startChatRecordMsg(Context context, UIMessage uiMessage,
                                          ChatTarget chatTarget, boolean isCloseRichTxtShowMore) {
        context.startActivity(startChatRecordMsgIntent(context, uiMessage, chatTarget, isCloseRichTxtShowMore, null));
    }

    public static void startChatRecordMsg(Context context, UIMessage uiMessage,
                                          ChatTarget chatTarget) {
        // The short overloads all end in the five-argument version, which passes the possibly null
        // intent to startActivity.
        startChatRecordMsg(context, uiMessage, chatTarget, false, null);
    }

    public static void startChatRecordMsg(Context context, UIMessage uiMessage,
                                          ChatTarget chatTarget, ChatTarget orgTarget) {
        startChatRecordMsg(context, uiMessage, chatTarget, false, orgTarget);
    }

    /**
     * @param context
     * @param groupType
     * weaver://{package}/group_info?type=&group_id=&reminder=
     */
    public static void startGroupInfo(Context context, int groupType, long groupId, int chatGroupType) {
        context.startActivity(startGroupInfoIntent(context, groupType, groupId, chatGroupType));
    }


    /**
     * @param context
     * weaver://{package}/search_message_main/type
     */

    public static Intent startSearchMessageMainIntent(Context context, ChatTarget chatTarget) {

        // The search screen supports only the four chat types; SYSTEM and any other type return
        // null. It carries just the type segment and the identity parameters.
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                chatTarget.getConversationType() == ConversationType.GROUP ||
                chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
                chatTarget.getConversationType() == ConversationType.HELPER) {
            builder.appendPath("search_message_main")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                    || chatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
        } else {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    public static void startSearchMessageMain(Context context, ChatTarget chatTarget) {
        context.startActivity(startSearchMessageMainIntent(context, chatTarget));
    }

    /**
     * Same path shape as the search main intent, under typed_message instead.
     */
    public static Intent startTypedMessageIntent(Context context, ChatTarget chatTarget, SearchMessageType type) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                chatTarget.getConversationType() == ConversationType.GROUP ||
                chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
                chatTarget.getConversationType() == ConversationType.HELPER) {
            builder.appendPath("typed_message")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                    || chatTarget.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            } else if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(chatTarget.getCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getUid()));
            }
        } else {
            return null;
        }
        // Uses the enum constant's name(), so renaming a SearchMessageType constant changes the
        // value the receiving screen must parse.
        builder.appendQueryParameter("search_type", type.name());
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    public static void startTypedMessage(Context context, ChatTarget chatTarget, SearchMessageType type) {
        context.startActivity(startTypedMessageIntent(context, chatTarget, type));
    }

    public static Intent startGroupInfoIntent(Context context, int groupType,
                                              long groupId, int chatGroupType) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("group_info")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", "" + groupId);
        // -1 means no reminder; any other value, including 0, is sent as reminder.
        if (chatGroupType != -1) {
            builder.appendQueryParameter("reminder", chatGroupType + "");
        }
        Uri uri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * @param context
     * weaver://{package}/group_member?type=&group_id=&mask=&title=&selectMode=
     */
    public static void startGroupMemberList(Context context, long groupId, int groupType,
                                            int mask, String title, boolean needSelect) {
        context.startActivity(startGroupMemberListIntent(context, groupId, groupType, mask, title, needSelect));
    }

    public static Intent startGroupMemberListIntent(
            Context context, long groupId, int groupType,
            int mask, String title, boolean needSelect) {
        // selectMode is written as "true" or "false" by String.valueOf, unlike other flags in this
        // class, which use "1" and "0".
        Uri uri = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("group_member")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", "" + groupId)
                .appendQueryParameter("mask", String.valueOf(mask))
                .appendQueryParameter("title", title)
                .appendQueryParameter("selectMode", String.valueOf(needSelect))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * 跳转关联话题
     *
     * @param context
     * @param target       所在会话
     * @param uiMessage
     * @param fromSyncSend 是否从同步发送页面
     */
    public static void startAssociatedTopicGroupList(Context context, ChatTarget target,
                                                     UIMessage uiMessage,
                                                     boolean fromSyncSend) {
        context.startActivity(startAssociatedTopicGroupListIntent(context, target, uiMessage, fromSyncSend));
    }


    /**
     * Always sends message_id and fromSyncSend. When both target and message are present, it adds
     * sender ids and a flag: 1 with group_id for GROUP, 0 for PRIVATE, or 3 for SECRET_PRIVATE,
     * the last two with receiver ids. Other conversation types get sender ids and no flag.
     * uiMessage must be non-null, since its id is read first.
     */
    public static Intent startAssociatedTopicGroupListIntent(Context context, ChatTarget target,
                                                             UIMessage uiMessage,
                                                             boolean fromSyncSend) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("associated_topic_group")
                .appendQueryParameter("message_id", uiMessage.id)
                .appendQueryParameter("fromSyncSend", fromSyncSend ? "1" : "0");
        if (target != null && uiMessage != null) {
            try {
                if (uiMessage.message != null) {
                    builder.appendQueryParameter("from_cid", uiMessage.message.getFrom_cid())
                            .appendQueryParameter("from_uid", uiMessage.message.getFrom_uid());
                    // Errors while reading the message's ids are printed, and the intent is still
                    // returned with whatever parameters were already appended.
                    if (target.getConversationType() == ConversationType.GROUP) {
                        builder.appendQueryParameter("flag", "1")
                                .appendQueryParameter("group_id", "" + target.getGroupId());
                    } else if (target.getConversationType() == ConversationType.PRIVATE) {
                        builder.appendQueryParameter("flag", "0")
                                .appendQueryParameter("to_cid", uiMessage.message.getTo_cid())
                                .appendQueryParameter("to_uid", uiMessage.message.getTo_uid());
                    } else if (target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        builder.appendQueryParameter("flag", "3")
                                .appendQueryParameter("to_cid", uiMessage.message.getTo_cid())
                                .appendQueryParameter("to_uid", uiMessage.message.getTo_uid());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Uri uri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * @param context
     * weaver://{package}/chat_info?cid=&uid=&type=
     */
    public static void startSingleChatInfo(Context context, String fid, String fuid, int secretmode) {
        context.startActivity(startSingleChatInfoIntent(context, fid, fuid, secretmode));
    }

    /**
     * cid and uid are passed through exactly as given; secretmode is written as decimal text under
     * type.
     */
    public static Intent startSingleChatInfoIntent(Context context, String fid, String fuid, int secretmode) {
        Uri uri = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("chat_info")
                .appendQueryParameter("cid", fid)
                .appendQueryParameter("uid", fuid)
                .appendQueryParameter("type", secretmode + "")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * @param context
     * @param target
     * weaver://{package}/chat_history/type?args
     */
    public static void startChatHistory(Context context, ChatTarget target) {
        context.startActivity(startChatHistoryIntent(context, target));
    }

    public static Intent startChatHistoryIntent(Context context, ChatTarget target) {
        // Defaults are index -1 and an empty msg_id.
        return startChatHistoryIntent(context, target, -1, "");
    }

    /**
     * 打开聊天记录并定位到指定消息
     */
    public static void startChatHistory(Context context, ChatTarget target, int index, String selectFid) {
        context.startActivity(startChatHistoryIntent(context, target, index, selectFid));
    }

    public static Intent startChatHistoryIntent(Context context, ChatTarget target, int index, String selectFid) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon();
        if (target.getConversationType() == ConversationType.PRIVATE ||
                target.getConversationType() == ConversationType.GROUP ||
                target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                target.getConversationType() == ConversationType.HELPER) {
            builder.appendPath("chat_history")
                    .appendPath(String.valueOf(target.getConversationType().getValue()));
            if (target.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(target.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(target.getGroupId()));
            } else if (target.getConversationType() == ConversationType.PRIVATE
                    || target.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(target.getCid()))
                        .appendQueryParameter("uid", String.valueOf(target.getUid()));
            } else if (target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(target.getCid()))
                        .appendQueryParameter("uid", String.valueOf(target.getUid()));
            }
        } else {
            return null;
        }
        // index and msg_id are always present, even when they hold the defaults.
        builder.appendQueryParameter("index", "" + index)
                .appendQueryParameter("msg_id", selectFid);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * 打开消息已读情况页面
     *
     * @param context
     * @param groupType 群类型
     * @param groupId   群ID
     * @param msgId     消息ID
     */
    public static void startGroupMsgReadStatus(Context context, int groupType, long groupId, String msgId, String em9) {
        context.startActivity(startGroupMsgReadStatusIntent(context, groupType, groupId, msgId, em9));
    }

    /**
     * Opens the read-status screen for one identity. It reuses getGroupMsgReadUri with em9 null,
     * then adds the identity id, name and sid, and isloginsender as "1" or "0". It starts the
     * activity itself, and no matching method returns the Intent.
     */
    public static void startGroupIdentityMsgReadStatus(Context context, boolean isOwer, int groupType, long groupId, String msgId, String identityId, String identityName, String identitySid) {
        Uri.Builder builder = getGroupMsgReadUri(context, groupType, groupId, msgId, null);
        builder.appendQueryParameter("identity_id", identityId);
        builder.appendQueryParameter("identity_name", identityName);
        builder.appendQueryParameter("identity_sid", identitySid);
        builder.appendQueryParameter("isloginsender", isOwer ? "1" : "0");

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        context.startActivity(intent);
    }


    /**
     * Shared by the group read-status starters, so both screens receive the same group_type,
     * group_id, msg_id and em9 parameters; it returns the builder so callers can append more.
     */
    private static Uri.Builder getGroupMsgReadUri(Context context, int groupType, long groupId, String msgId, String em9) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName)
                .buildUpon();
        builder.appendPath("group_msg_read_status")
                .appendQueryParameter("group_type", "" + groupType)
                .appendQueryParameter("group_id", "" + groupId)
                .appendQueryParameter("msg_id", msgId)
                .appendQueryParameter("em9", em9);

        return builder;
    }

    public static Intent startGroupMsgReadStatusIntent(Context context, int groupType, long groupId, String msgId, String em9) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getGroupMsgReadUri(context, groupType, groupId, msgId, em9).build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     *使用搜索关键字
     *
     * @param context
     * @param target
     * weaver://{package}/search_chat_history/type?args
     */
    public static void startSearchChatHistory(Context context, ChatTarget target) {
        // Passes an empty keyword because the builder calls toString on selectMsg, which therefore
        // must be non-null.
        context.startActivity(startSearchChatHistoryIntent(context, target, ""));
    }

    public static void startSearchChatHistory(Context context, ChatTarget target, CharSequence selectMsg) {
        context.startActivity(startSearchChatHistoryIntent(context, target, selectMsg));
    }


    public static Intent startSearchChatHistoryIntent(Context context, ChatTarget target, CharSequence selectMsg) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon();
        if (target.getConversationType() == ConversationType.PRIVATE ||
                target.getConversationType() == ConversationType.GROUP ||
                target.getConversationType() == ConversationType.SECRET_PRIVATE ||
                target.getConversationType() == ConversationType.HELPER) {
            builder.appendPath("search_chat_history")
                    .appendPath(String.valueOf(target.getConversationType().getValue()));
            if (target.getConversationType() == ConversationType.GROUP) {
                builder.appendQueryParameter("type", String.valueOf(target.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(target.getGroupId()));
            } else if (target.getConversationType() == ConversationType.PRIVATE
                    || target.getConversationType() == ConversationType.HELPER) {
                builder.appendQueryParameter("cid", String.valueOf(target.getCid()))
                        .appendQueryParameter("uid", String.valueOf(target.getUid()));
            } else if (target.getConversationType() == ConversationType.SECRET_PRIVATE) {
                builder.appendQueryParameter("cid", String.valueOf(target.getCid()))
                        .appendQueryParameter("uid", String.valueOf(target.getUid()));
            }
        } else {
            return null;
        }
        // keyword is always present, and empty when no text was selected.
        builder.appendQueryParameter("keyword", selectMsg.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    //注册自定义消息
    public static void registerCustomMessageProvider(CustomMessageProvider customMessageProvider) {
        // Appends to the public static list with no duplicate check and no way to remove entries,
        // so registering the same provider twice lists it twice.
        customMessageProviderList.add(customMessageProvider);
    }

    /**
     * @param context
     * @param type
     */
    public static void startOtherLoginClient(Context context, int type) {
        context.startActivity(startOtherLoginClientIntent(context, type));
    }

    public static Intent startOtherLoginClientIntent(Context context, int type) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon();
        builder.appendPath("other_login_client")
                .appendQueryParameter("type", "" + type);

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }

    /**
     * @param context
     * @param keyword
     * @param type
     * weaver://{package}/search_im_type?keyword=%s&type=%s
     */
    public static void startSearchImType(Context context, String keyword, int type) {

        // Both search starters build and start the intent inline, and no method returns their
        // Intent.
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon();

        builder.appendPath("search_im_type")
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("type", "" + type);

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param keyword
     */
    public static void startSearchIm(Context context, String keyword) {
        Uri.Builder builder = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon();

        builder.appendPath("search_im")
                .appendQueryParameter("keyword", keyword);

        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getApplicationInfo().packageName);
        context.startActivity(intent);
    }

    public static void startTopicDetail(Context context, int type, long groupId) {
        context.startActivity(startTopicDetailIntent(context, type, groupId));
    }


    public static Intent startTopicDetailIntent(Context context, int type, long groupId) {
        Uri uri = Uri.parse("weaver" + "://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("topic_detail")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("group_id", "" + groupId)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        return intent;
    }


    /**
     * Its static field is initialised when the class is first used, giving one lazily created
     * instance without explicit locking.
     */
    static class SingletonHolder {
        static WeaverIM sWeaverIM = new WeaverIM();
    }
}
