/*
 * Resolves user info for lists of users, answering from AppCache when every entry is fresh and
 * fetching the whole list otherwise. A single user with an empty cid is looked up through
 * ImLibService instead. A fetch splits users into normal or system users, read from a database
 * provider with fallback to a remote provider, and IM users, read from WeaverIMClient. Both
 * results are cached and concatenated. setProvider must supply the remote provider before any
 * non-empty lookup. userRequestMap hands the same Single to later single-user calls until a
 * subscription to it completes or fails.
 */
package com.zalmevel.app.imlib.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.event.SystemGroupInfoEvent;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultUserInfoProvider implements IUserInfoProvider {
    public static final int MSG_PROCESS_REQUEST = 1;
    public static final String TAG = "USER_INFO";
    /**
     * Remote provider, required by getUserInfo, and used when database data is missing or stale.
     */
    private IUserInfoProvider provider;
    /**
     * Database provider queried first for normal and system users. If it is null, those users
     * resolve to an empty list.
     */
    private IUserInfoProvider providerDb;
    /**
     * Keyed by User equality. Each value is the Single created for a request and is registered
     * under every user in it. Entries are removed only when a subscription to that Single succeeds
     * or fails.
     */
    private final ConcurrentHashMap<User, Single<List<UserInfo>>> userRequestMap = new ConcurrentHashMap<>();
    private List<User> requestUserList = new ArrayList<>();
    private long lastRequestTimestamp;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    public DefaultUserInfoProvider() {

    }

    public void setProvider(IUserInfoProvider provider, IUserInfoProvider providerDb) {
        this.provider = provider;
        this.providerDb = providerDb;
    }

    @Override
    public <T extends User> Single<UserInfo> getUserInfo(T user) {
        // The matching entry is found by user.equals(info). If none matches, the RuntimeException
        // fails the returned Single.
        return getUserInfo(Collections.singletonList(user))
                .map(new Function<List<UserInfo>, UserInfo>() {
                    @Override
                    public UserInfo apply(List<UserInfo> userInfos) throws Exception {
                        for (UserInfo info : userInfos) {
                            if (user.equals(info)) {
                                return info;
                            }
                        }
                        throw new RuntimeException("找不到对应的用户信息");
                    }
                });
    }

    /**
     * 获取用户信息
     *
     * @param users 用户 {@link UserInfo}
     * @return list of {@link UserInfo}
     */
    @Override
    public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
        // An empty list resolves at once, before the provider check, so it works even when no
        // provider is set.
        if (users.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        // Throws NullPointerException for any non-empty lookup made before setProvider.
        Objects.requireNonNull(provider, "必须注册用户信息接口");
        LogUtils.d(TAG, "DefaultUserInfoProvider#getUserInfo: \n" + users.toString());

        //说明此时的cid未赋值 就去相关的人赋值
        if(users.size() ==1 && users.get(0)!=null && TextUtils.isEmpty(users.get(0).getCid())){
            // Only a list of exactly one non-null user with an empty cid takes this path. The
            // result is neither cached nor tracked in userRequestMap, and if the service does not
            // load, the cache path below runs instead.
            ImLibService service = EmobileServiceLoader.load(ImLibService.class);
            if(service!=null){
                List<String> uidList = new ArrayList<>();
                uidList.add(users.get(0).getUid());
                return service.getUserInfoWithoutCid(uidList);
            }
        }
        // 筛选未缓存的用户
        List<UserInfo> cacheList = new ArrayList<>();
        List<UserInfo> cachedInfoList = new ArrayList<>();
        boolean allHit = true;
        // The loop stops at the first user needing a refresh. For example, with [A, B], A fresh
        // and B stale, A is collected, B breaks the loop, and the request below covers both A and
        // B.
        for (T user : users) {
            UserInfo cachedUserDetail = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
            boolean isSync = updateSyncUserInfo(cachedUserDetail);
            // Only an entry that needs no refresh counts as cached.
            if (cachedUserDetail != null && !isSync) {
                cachedInfoList.add(cachedUserDetail);
            }
            if (isSync) {
                allHit = false;
                break;
            } else {
                cacheList.add(cachedUserDetail);
            }
        }
        // Every entry was present and fresh, so the cached list is returned in input order.
        if (allHit) {
            LogUtils.d(TAG, "缓存存在，直接返回：\n" + cacheList);
            return Single.just(cacheList);
        }
        // 所有用户均有缓存，直接返回
        if (cachedInfoList.size() == users.size()) {
            return Single.just(cachedInfoList);
        }
        //是一个需要找到对应的类型才去使用的业务 如果是多个 则直接重新请求一次数据
        Single<List<UserInfo>> single = null;
        // Only single-user lookups reuse a pending Single; lists of several users always build a
        // new request.
        if (users.size() == 1) {
            single = userRequestMap.get(users.get(0));
        }
        if (single == null) {
            single = processRequest(users);
            // Registering the new Single under each user lets a later single-user call for any of
            // them receive it.
            for (T user : users) {
                userRequestMap.put(user, single);
            }
        }
        return single;
    }

    private <T extends User> Single<List<UserInfo>> processRequest(List<T> requestUserList) {
        // 过滤 IM 用户和普通用户，由不同方法请求接口
        List<User> normalUserList = new ArrayList<>();
        List<User> imUserList = new ArrayList<>();
        for (T user : requestUserList) {
            // Normal and system users go through the database/remote path; every other user is
            // treated as an IM user.
            if (user.isNormalUser() || user.isSystemUser()) {
                normalUserList.add(user);
            } else {
                imUserList.add(user);
            }
        }
        LogUtils.d(TAG, "请求用户信息，IM用户：" + imUserList.toString() + "\n普通用户：" + normalUserList.toString());
        // 分发
        Single<List<UserInfo>> zipNormal = normalUserList.isEmpty() || providerDb == null ?
                Single.just(Collections.emptyList()) :
                providerDb.getUserInfo(normalUserList)
                        .onErrorReturn(new Function<Throwable, List<UserInfo>>() {
                                           @Override
                                           public List<UserInfo> apply(Throwable throwable) throws Exception {
                                               throwable.printStackTrace();
                                               // Database errors become an empty list, which sends
                                               // the next step to the remote provider.
                                               LogUtils.stackTrace(TAG, "数据库异常: " + throwable.getMessage());
                                               return Collections.emptyList();
                                           }
                                       }
                        )
                        .flatMap(new Function<List<UserInfo>, SingleSource<List<UserInfo>>>() {
                            @Override
                            public SingleSource<List<UserInfo>> apply(List<UserInfo> t) throws Exception {
                                // An empty database result fetches all normal users remotely.
                                if (t.isEmpty()) {
                                    // 数据库不存在，调用方法 getUserInfo 请求接口
                                    return provider == null ? Single.just(Collections.emptyList()) : provider.getUserInfo(normalUserList);
                                }
                                // 数据库存在，校验缓存有效性
                                ArrayMap<UserInfo, UserInfo> dbMap = new ArrayMap<>();
                                for (UserInfo userInfo : t) {
                                    dbMap.put(userInfo, userInfo);
                                }
                                boolean isSync = false;
                                for (User user : normalUserList) {
                                    UserInfo repoUser = dbMap.get(user);
                                    if (repoUser == null) {
                                        isSync = true;
                                        break;
                                    }
                                }
                                if (isSync) {
                                    // 数据库不存在，调用方法 getUserInfo 请求接口
                                    return provider == null ? Single.just(t) : provider.getUserInfo(normalUserList);
                                }
                                // 判断是否需要同步请求接口
                                List<User> requestSyncList = new ArrayList<>();
                                // Stale database entries are traced back to the requesting User
                                // objects by uid and cid, and those users are refreshed in a
                                // background subscription.
                                for (UserInfo userInfo : t) {
                                    if (updateSyncUserInfo(userInfo)) {
                                        // 查找对应的原用户对象，获取权限
                                        for (User user : normalUserList) {
                                            if (user.getUid().equals(userInfo.getUid()) && user.getCid().equals(userInfo.getCid())) {
                                                requestSyncList.add(user);
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (provider != null && !requestSyncList.isEmpty()) {
                                    provider.getUserInfo(requestSyncList)
                                            .compose(RxThreadUtils.singleToMain())
                                            .subscribe(new Consumer<List<UserInfo>>() {
                                                @Override
                                                public void accept(List<UserInfo> userInfos) throws Exception {
                                                    // 进行缓存，加入数据库
                                                    LogUtils.d(TAG, "数据库存在，同步请求接口 ===> 更新缓存\n" + userInfos.toString());
                                                    if (userInfos == null || userInfos.isEmpty()) {
                                                        return;
                                                    }
                                                    cacheUserInfo(userInfos);
                                                    List<SystemGroupInfoEvent> events=new ArrayList<>();
                                                    for (UserInfo info:userInfos){
                                                        if (info.isSystemUser()){
                                                            // System users' uids are parsed as long for the
                                                            // event, so they must be numeric.
                                                            events.add(new SystemGroupInfoEvent(Long.parseLong(info.getUid()),
                                                                    info.getTypeIds(),
                                                                    info.getGtype(),
                                                                    info.getSys_clear(),
                                                                    info.getSys_top(),
                                                                    info.getSys_remind(),
                                                                    info.getSys_enable(),
                                                                    info.getIgnore(),
                                                                    info.getDefmark(),info.getMark(),info.getJumpAll()));
                                                        }
                                                    }
                                                    if (!events.isEmpty()){
                                                        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
                                                        if (service != null) {
                                                            service.sendEventBusEvent(events);
                                                        }
                                                        }
                                                }
                                            }, Throwable::printStackTrace);
                                }
                                // Database data is returned without waiting for the background
                                // refresh, which only updates the cache and posts events.
                                return Single.just(t);
                            }
                        })
                        .compose(RxThreadUtils.singleToMain())
                        .map(new Function<List<UserInfo>, List<UserInfo>>() {
                            @Override
                            public List<UserInfo> apply(List<UserInfo> infoList) throws Exception {
                                LogUtils.d(TAG, "----> provider#getUserInfo return\n" + infoList.toString());
                                // Whatever list arrived, from the database or remotely, is written
                                // back to AppCache so the next lookup can hit the cache.
                                cacheUserInfo(infoList);
                                return infoList;
                            }
                        });
        // IM lookups have no error fallback, so a failure here fails the whole combined request.
        Single<List<UserInfo>> zipIM = imUserList.isEmpty() ? Single.just(Collections.emptyList()) :
                WeaverIMClient.getInstance().getUserInfo(imUserList)
                        .map(new Function<List<UserInfo>, List<UserInfo>>() {
                            @Override
                            public List<UserInfo> apply(List<UserInfo> userList) throws Exception {
                                LogUtils.d(TAG, "----> WeaverIMClient#getUserInfo return\n" + userList.toString());
                                cacheUserInfo(userList);
                                return userList;
                            }
                        });
        // Waits for both lookups and concatenates normal results before IM results, so output
        // order can differ from input order. For example, input [im1, n1] yields [n1, im1].
        return Single.zip(zipNormal, zipIM, new BiFunction<List<UserInfo>, List<UserInfo>, List<UserInfo>>() {
            @Override
            public List<UserInfo> apply(List<UserInfo> normalList, List<UserInfo> imList) throws Exception {
                LogUtils.d(TAG, "用户信息返回，普通用户：" + normalList.toString());
                LogUtils.d(TAG, "用户信息返回，IM用户：" + imList.toString());
                List<UserInfo> merge = new ArrayList<>(normalList);
                merge.addAll(imList);
                return merge;
            }
        })
                .compose(RxThreadUtils.singleToMain())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        LogUtils.stackTrace(TAG, "用户信息异常：" + e.getMessage());
                        for (T t : requestUserList) {
                            userRequestMap.remove(t);
                        }
                    }
                })
                .map(new Function<List<UserInfo>, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> apply(List<UserInfo> users) throws Exception {
                        // On success, the entries are likewise removed, so later calls consult the
                        // cache, now filled, rather than this Single.
                        for (T t : requestUserList) {
                            userRequestMap.remove(t);
                        }
                        return users;
                    }
                });

    }

    private void cacheUserInfo(List<UserInfo> userList) {
        LogUtils.d(TAG, "缓存人员信息: " + userList.toString());
        AppCache.cacheUserDetailInTask(userList);
    }
    /**
     * Returns true when an entry must be fetched: it is missing, belongs to cid "212121", has
     * update_temp 0, or is at least 24 hours (86,400,000 ms) old. Helpers, approval robots and
     * file assistants are checked before the age test, so they never expire. Otherwise the choice
     * falls to needReqUserInfo. For example, an entry updated an hour ago with its department set,
     * in the login company, returns false.
     */
    private boolean updateSyncUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return true;
        }
        //内部写死的公司更新也走此逻辑
        if ("212121".equals(userInfo.getCid())) {
            return true;
        }
        //助手、审批助手与文件助手直接使用数据库数据
        if (userInfo.isHelper() || userInfo.isApprovalRobot() || userInfo.isFileAssistant()) {
            return false;
        }
        long updateTime = userInfo.getUpdate_temp();
        if (updateTime == 0 || System.currentTimeMillis() - updateTime >= 24 * 60 * 60 * 1000) {
            return true;
        }
        return needReqUserInfo(userInfo);
    }

    /**
     * Same-company users need a refresh when the department is empty; users of other companies
     * need one when the team is empty.
     */
    private boolean needReqUserInfo(UserInfo userInfo) {
        if (TextUtils.equals(userInfo.getCid(), SharedPreferencesUtil.getLoginCid())) {
            // 本企业
            return TextUtils.isEmpty(userInfo.getDepartment());
        } else {
            // 其他企业
            return TextUtils.isEmpty(userInfo.getTeam());
        }
    }
}
