/*
 * Holds the IM layer's process-wide caches as static maps shared by every caller. It covers users
 * (in memory and mirrored to a disk LRU cache), groups, remarks, anonymous info, group identities,
 * translations, upload and link tasks, file paths and topic-share groups. Identity data moves in a
 * loop: updateIdentityInfo reacts to a notice and queries WeaverIMClient. The answers are written
 * back through cacheGroupMemberIdentitys, cacheUserGroupIdentity and the paged
 * cycleReqGroupIndentitys, which ends in cacheGroupIdentityInfo. The local topic-share map is
 * saved as JSON under one key and read back by initTopicMsgLocalCache, and several writers run on
 * the disk IO executor instead of the caller's thread.
 */
package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.imlib.MessageLinkTask;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.IdentityInfo;
import com.zalmevel.app.imlib.callback.result.IdentityItem;
import com.zalmevel.app.imlib.callback.result.IdentityListResult;
import com.zalmevel.app.imlib.callback.result.IdentityNotice;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult;
import com.zalmevel.app.imlib.callback.result.UserIdentity;
import com.zalmevel.app.imlib.callback.result.UserIdentityInfoResult;
import com.zalmevel.app.imlib.db.TranslationEntity;
import com.zalmevel.app.imlib.disklrucahe.DiskLruCacheHelper;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.TranslateKey;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.TopicMsgCache;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.IdentityListParam;
import com.zalmevel.app.imlib.sdk.param.UserIdentityInfoParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.AppExecutors;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Has no instance state; every field and method is static, so all callers share one set of maps
 * for the life of the process.
 */
public class AppCache {

    /**
     * Upload tasks keyed by message id; the concurrent map lets tasks be added and removed from
     * different threads.
     */
    private static final ConcurrentHashMap<String, MessageUploadTask> uploadTaskMap = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<String, MessageLinkTask> linkTaskMap = new ConcurrentHashMap<>();

    public static final String TAG = "AppCache";

    /**
     * User details keyed by cid followed directly by uid (see getUserCacheKey); for example cid
     * "12" and uid "34" are stored under "1234".
     */
    private static ConcurrentHashMap<String, UserInfo> userCache = new ConcurrentHashMap<>();

    /**
     * Read once by the static block when it builds cacheHelper, so changing it later does not
     * resize the helper that already exists.
     */
    public static int maxCount = 1000;

    /**
     * For each conversation id, holds a list of "cid_uid" markers recording which read states have
     * been stored.
     */
    private static ConcurrentHashMap<String, List<String>> atUserReadCache = new ConcurrentHashMap<>();

    /**
     * Records a marker such as "7_42" for cid "7" and uid "42"; an existing marker returns early,
     * and a missing or empty list is replaced by a new one.
     */
    public static void cacheAtUserReadStatus(String convId, String cid, String uid) {
        List<String> cids = atUserReadCache.get(convId);
        if (cids != null && !cids.isEmpty() && cids.contains(cid + "_" + uid)) {
            return;
        } else if (cids != null && !cids.isEmpty()) {
            cids.add(cid + "_" + uid);
        } else {
            cids = new ArrayList<>();
            cids.add(cid + "_" + uid);
        }
        // Stores the list again even when it was appended in place, so the new-list case and the
        // append case end the same way.
        atUserReadCache.put(convId, cids);
    }

    /**
     * True only when this exact cid_uid marker was stored for the conversation; an unknown
     * conversation gives false.
     */
    public static boolean getAtUserReadStatus(String convId, String cid, String uid) {

        List<String> cids = atUserReadCache.get(convId);
        if (cids != null && !cids.isEmpty() && cids.contains(cid + "_" + uid)) {
            return true;
        }

        return false;
    }

    /**
     * Cache 群信息数据  和   invoke_user --> 用户缓存
     **/
    private static final ArrayMap<Long, GroupInfo> groupCache = new ArrayMap<>();

    private static final ArrayMap<Long, String> groupRemarkCache = new ArrayMap<>();

    private static final ArrayMap<Long, Anonymous> groupAnonymousCache = new ArrayMap<>();

    /**
     * Full identity list per group, filled by cycleReqGroupIndentitys and filtered by
     * cacheGroupIdentityInfo before it is stored.
     */
    private static ConcurrentHashMap<Long, List<IdentityInfo>> groupIdentityCache = new ConcurrentHashMap<>();

    /**
     * Identity ids of the logged-in user, per group.
     */
    private static ConcurrentHashMap<Long, List<String>> groupLoginUserIdentitys = new ConcurrentHashMap<>();

    /**
     * Per group, maps each member to their identity items; lookups here compare cid and uid with
     * equals while scanning the entries.
     */
    private static ConcurrentHashMap<Long, Map<User, List<IdentityItem>>> groupMemberIdentitys = new ConcurrentHashMap<>();
    //fileId -> localPath
    private static final ArrayMap<String, String> fileId2LocalPath = new ArrayMap<>();

    /**
     * Topic-share groups kept in memory only, unlike topicShareLocalCache below.
     */
    private static ConcurrentHashMap<Long, GroupInfo> topicShareCache = new ConcurrentHashMap<>();

    /**
     * Topic-share groups that are also written to persistent storage as JSON and reloaded by
     * initTopicMsgLocalCache.
     */
    private static ConcurrentHashMap<Long, GroupInfo> topicShareLocalCache = new ConcurrentHashMap<>();

    /**
     * Stays null if construction fails in the static block, which is why every disk write checks
     * it first.
     */
    private static DiskLruCacheHelper cacheHelper;

    /**
     * Runs the whole list on the disk IO executor, so a getCachedUserDetail call made right after
     * this may still miss these users.
     */
    public static void cacheUserDetailInTask(List<UserInfo> userInfoList) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                for (UserInfo user : userInfoList) {
                    userCache.put(getUserCacheKey(user), user);
                    if (cacheHelper != null) {
                        cacheHelper.put(getUserCacheKey(user), GsonUtil.toJSONObject(user));
                    }
                }
            }
        });
    }

    static {
        // Runs when the class is first used; Utils.getApp() must already return the application at
        // that point.
        try {
            cacheHelper = new DiskLruCacheHelper(Utils.getApp(), maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below 401 entries the user is written on the caller's thread and can be read back at once.
     * With 401 or more, for example, the write is queued on the disk IO executor and shows up
     * later.
     */
    public static void cacheUserDetail(UserInfo user) {
        int cacheSize = userCache.size();
        if (cacheSize > 400) {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "thread: " + Thread.currentThread().getName() + ", cache: " + user.toString());
                    userCache.put(getUserCacheKey(user), user);
                    if (cacheHelper != null) {
                        cacheHelper.put(getUserCacheKey(user), GsonUtil.toJSONObject(user));
                    }
                }
            });
        } else {
            LogUtils.d(TAG, "thread: " + Thread.currentThread().getName() + ", cache: " + user.toString());
            userCache.put(getUserCacheKey(user), user);
            if (cacheHelper != null) {
                cacheHelper.put(getUserCacheKey(user), GsonUtil.toJSONObject(user));
            }
        }
    }

    /**
     * Keys carry no separator, so lookups elsewhere must build the key the same way, as
     * getCachedUserDetail does with cid + uid.
     */
    private static String getUserCacheKey(UserInfo user) {
        return user.getCid() + user.getUid();
    }


    /**
     * The size check runs for each user, so a long list can switch from synchronous to queued
     * writes partway through.
     */
    public static void cacheUserDetails(List<UserInfo> userList) {
        for (UserInfo userInfo : userList) {
            cacheUserDetail(userInfo);
        }
    }

    /**
     * If a cached copy exists, only its send value changes and the other cached fields are kept.
     * Otherwise the given object is cached as it is, without setting send.
     */
    public static void updateCachedUserDetailWithSend(UserInfo userDetail, int send) {
        if (userDetail != null) {
            UserInfo userInfo = getCachedUserDetail(userDetail.getCid(), userDetail.getUid());
            if (userInfo != null) {
                userInfo.setSend(send);
                AppCache.cacheUserDetail(userInfo);
            } else {
                AppCache.cacheUserDetail(userDetail);
            }
        }
    }

    /**
     * Returns the cached user; on a miss, three fixed cid/uid pairs get a newly built object that
     * is not stored. When the cross-system mode is on, a cached user with an empty sysId counts as
     * absent and null is returned.
     */
    public static UserInfo getCachedUserDetail(String cid, String uid) {
        UserInfo userInfo = userCache.get(cid + uid);
        //小助手对象没有用户信息
        if (userInfo == null && TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10000")) {
            userInfo = UserInfo.newEteamsHeler();
        } else if (userInfo == null && TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10005")) {
            userInfo = UserInfo.eteamsFileAssistant();
        } else if (userInfo == null && TextUtils.equals(cid, "10002") && TextUtils.equals(uid, "10007")) {
            userInfo = UserInfo.eteamsStatisticsAssistant();
        } else if (isSysCross() && userInfo != null && TextUtils.isEmpty(userInfo.getSysId())) {
            return null;
        }
        LogUtils.d(TAG, "thread: " + Thread.currentThread().getName() + ", get cache: " + (userInfo == null ? "null" : userInfo.toString()));
        return userInfo;
    }

    /**
     * Filled on the first call to isSysCross; it stays null, and the service is asked again, while
     * no service is found.
     */
    public static Boolean isSysCross = null;

    public static boolean isSysCross() {
        if (isSysCross == null) {
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (service != null) {
                isSysCross = service.isSysCross();
            }
        }
        // Treats an unresolved value as false.
        return isSysCross == null ? false : isSysCross;
    }

    /**
     * Clears only the in-memory map; entries already written through cacheHelper stay on disk.
     */
    public static void removeUserCache() {
        userCache.clear();
    }

    /**
     * Group Cache
     **/
    public static void cacheGroup(GroupInfo groupInfo) {
        GroupInfo tmpGroup = groupCache.get(groupInfo.groupId);
        //新数据中成员列表为空时, 保留已缓存的群成员列表
        if (tmpGroup != null && groupInfo.groupMemberList.isEmpty()) {
            groupInfo.groupMemberList = tmpGroup.groupMemberList;
        }
        groupCache.put(groupInfo.groupId, groupInfo);
    }


    /**
     * Group Cache
     **/
    public static void cacheGroupIdentityInfo(long groupId, List<IdentityInfo> identityInfos) {
        if (identityInfos == null || groupIdentityCache == null) {
            return;
        }

        // 移除没有成员, 或只有当前登录用户的身份
        Iterator<IdentityInfo> iterator = identityInfos.iterator();
        while (iterator.hasNext()) {
            try {
                // Each element has its own try, so a bad element stays in the list instead of
                // stopping the loop; for example, user_total 1 with null users throws, the
                // exception is caught, and the entry is kept.
                IdentityInfo info = iterator.next();
                if (info.user_total == 0) {
                    iterator.remove();
                }
                List<SimpleUser> users = info.users;
                if (info.user_total == 1 && users.get(0).isLoginUser()) {
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        groupIdentityCache.put(groupId, identityInfos);
    }

    /**
     * A groupId of 0 or a null user returns null, as does a group or member that is not cached;
     * members are found by a linear scan matching cid and uid.
     */
    public static List<IdentityItem> getGroupMemberIdentitys(long groupId, User user) {
        if (groupId == 0 || user == null) {
            return null;
        }
        if (groupMemberIdentitys == null) {
            return null;
        }
        Map<User, List<IdentityItem>> groupIdentitys = groupMemberIdentitys.get(groupId);
        if (groupIdentitys != null) {
            for (Map.Entry<User, List<IdentityItem>> userListEntry : groupIdentitys.entrySet()) {
                User tmpUser = userListEntry.getKey();
                if (tmpUser.getCid().equals(user.getCid()) && tmpUser.getUid().equals(user.getUid())) {
                    return userListEntry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Drops every entry for this member in the group. It then refetches the group's identity list,
     * which replaces the groupIdentityCache entry when paging ends.
     */
    public static void removeGroupMemberIdentitys(long groupId, User user) {
        if (groupId == 0 || user == null) {
            return;
        }
        if (groupMemberIdentitys == null) {
            return;
        }
        Map<User, List<IdentityItem>> groupIdentitys = groupMemberIdentitys.get(groupId);
        if (groupIdentitys != null) {
            Iterator<Map.Entry<User, List<IdentityItem>>> iteratorGroupIdentitys = groupIdentitys.entrySet().iterator();
            while (iteratorGroupIdentitys.hasNext()) {
                User tmpUser = iteratorGroupIdentitys.next().getKey();
                if (tmpUser.getCid().equals(user.getCid()) && tmpUser.getUid().equals(user.getUid())) {
                    iteratorGroupIdentitys.remove();
                }
            }
        }
        if (groupId == 0 || user == null) {
            return;
        }

        if (groupIdentityCache == null) {
            return;
        }

        // Starts at page 1 with a new accumulator list; results arrive asynchronously.
        cycleReqGroupIndentitys(groupId, 1, new ArrayList<>());
    }

    /**
     * Merges into the group's existing map, creating one if the group has none; each user's list
     * is put under a newly built User key.
     */
    public static void cacheGroupMemberIdentitys(long groupId, List<UserIdentity> userIdentities) {
        if (userIdentities == null) {
            return;
        }
        if (groupMemberIdentitys == null) {
            return;
        }
        Map<User, List<IdentityItem>> identityInfoMap = groupMemberIdentitys.get(groupId);
        if (identityInfoMap == null) {
            identityInfoMap = new HashMap<>();
        }
        for (UserIdentity identityItem : userIdentities) {
            SimpleUser simpleUser = identityItem.user;
            List<IdentityItem> identityInfoList = identityItem.identityInfos;
            User user = new User(simpleUser.getCid(), simpleUser.getUid());
            identityInfoMap.put(user, identityInfoList);
        }
        groupMemberIdentitys.put(groupId, identityInfoMap);
    }

    /**
     * 更新已缓存的群成员身份信息
     */
    public static void updateGroupMemberIdentitys(String group_id, List<UserIdentity> userIdentities) {
        if (userIdentities == null) {
            return;
        }
        if (groupMemberIdentitys == null) {
            return;
        }
        Map<User, List<IdentityItem>> identityInfoMap = groupMemberIdentitys.get(NumberUtils.toLong(group_id));
        if (identityInfoMap == null) {
            identityInfoMap = new HashMap<>();
        }
        if (identityInfoMap.isEmpty()) {
            for (UserIdentity identityItem : userIdentities) {
                SimpleUser simpleUser = identityItem.user;
                List<IdentityItem> identityInfoList = identityItem.identityInfos;
                User user = new User(simpleUser.getCid(), simpleUser.getUid());
                identityInfoMap.put(user, identityInfoList);
            }
            groupMemberIdentitys.put(NumberUtils.toLong(group_id), identityInfoMap);
            return;
        }
        for (Map.Entry<User, List<IdentityItem>> userListEntry : identityInfoMap.entrySet()) {
            User tmpUser = userListEntry.getKey();
            List<IdentityItem> identityInfos = userListEntry.getValue();
            for (UserIdentity identityItem : userIdentities) {
                SimpleUser simpleUser = identityItem.user;
                if (simpleUser.getCid().equals(tmpUser.getCid()) && simpleUser.getUid().equals(tmpUser.getUid())) {
                    // setValue changes the map in place, so no second put is needed; break keeps
                    // the first matching entry in userIdentities.
                    userListEntry.setValue(identityItem.identityInfos);
                    break;
                }
            }
        }

    }

    /**
     * Replaces the login user's identity ids for the group; null is ignored, so it cannot clear an
     * entry.
     */
    public static void cacheUserGroupIdentity(long groupId, List<String> stringList) {
        if (stringList == null) {
            return;
        }
        groupLoginUserIdentitys.put(groupId, stringList);
    }

    public static List<String> getUserGroupIdentitys(long groupId) {
        return groupLoginUserIdentitys.get(groupId);
    }

    /**
     * Appends one id and creates the list if needed; the same id can be appended more than once.
     */
    private static void updateLoginGroupIdentity(String group_id, String id) {
        try {
            List<String> stringList = groupLoginUserIdentitys.get(NumberUtils.toLong(group_id));
            if (stringList == null) {
                stringList = new ArrayList<>();
            }
            stringList.add(id);
            groupLoginUserIdentitys.put(NumberUtils.toLong(group_id), stringList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback that updateIdentityInfo calls in place of its own member-identity refetch.
     */
    public interface onNewAddIdentityBack {
        void onNewAddIdentityBack();
    }

    /**
     * When newAddIdentityBack is given, it is called exactly once, whether or not a type 1 notice
     * is found. Without it, the cached members' identities are refetched and passed to
     * resultCallback. After either branch, the login user's identities may be refreshed, and the
     * group identity list is always reloaded.
     */
    public static void updateIdentityInfo(UpdateIdentityNoticeResult updateIdentityNoticeResult, ResultCallback resultCallback, onNewAddIdentityBack newAddIdentityBack) {
        if (updateIdentityNoticeResult == null) {
            return;
        }
        // 是否已因新增身份通知了回调
        boolean notified = false;
        if (updateIdentityNoticeResult.datas != null && !updateIdentityNoticeResult.datas.isEmpty()) {
            for (IdentityNotice identityNotice : updateIdentityNoticeResult.datas) {
                if (identityNotice.type == 1) {
                    if (newAddIdentityBack != null) {
                        newAddIdentityBack.onNewAddIdentityBack();
                        notified = true;
                    }
                    break;
                }
            }
        }
        if (!notified && newAddIdentityBack != null) {
            newAddIdentityBack.onNewAddIdentityBack();
        } else if (!notified) {
            // Asks again only for members already cached for this group; a group with no cached
            // map makes no request.
            if (groupMemberIdentitys.get(NumberUtils.toLong(updateIdentityNoticeResult.group_id)) != null) {
                Iterator<Map.Entry<User, List<IdentityItem>>> iterator = groupMemberIdentitys.get(NumberUtils.toLong(updateIdentityNoticeResult.group_id)).entrySet().iterator();
                List<SimpleUser> simpleUsers = new ArrayList<>();
                while (iterator.hasNext()) {
                    User user = iterator.next().getKey();
                    SimpleUser simpleUser = new SimpleUser(user.getCid(), user.getUid());
                    simpleUsers.add(simpleUser);
                }
                if (!simpleUsers.isEmpty()) {
                    UserIdentityInfoParam param = new UserIdentityInfoParam();
                    param.users = simpleUsers;
                    param.group_id = updateIdentityNoticeResult.group_id;
                    param.flag = 1;
                    WeaverIMClient.getInstance().getUserIdentityList(param).subscribe(new Consumer<UserIdentityInfoResult>() {
                        @Override
                        public void accept(UserIdentityInfoResult userIdentityInfoResult) throws Exception {
                            if (userIdentityInfoResult == null || userIdentityInfoResult.datas == null) {
                                return;
                            }
                            // Merges the fresh results into the cached map before resultCallback
                            // sees them.
                            cacheGroupMemberIdentitys(NumberUtils.toLong(updateIdentityNoticeResult.group_id), userIdentityInfoResult.datas);
                            if (resultCallback != null) {
                                resultCallback.onSuccess(userIdentityInfoResult.datas);
                            }
                        }
                    });
                }
            }
        }
        // Runs only when the login user's identities were already cached for this group, so groups
        // never loaded are not fetched here.
        if (groupLoginUserIdentitys != null && !groupLoginUserIdentitys.isEmpty() && groupLoginUserIdentitys.containsKey(NumberUtils.toLong(updateIdentityNoticeResult.group_id))) {
            UserIdentityInfoParam param = new UserIdentityInfoParam();
            List<SimpleUser> simpleUsers = new ArrayList<>();
            SimpleUser tmp = new SimpleUser();
            tmp.setCid(SharedPreferencesUtil.getLoginCid());
            tmp.setUid(SharedPreferencesUtil.getLoginUid());
            simpleUsers.add(tmp);
            param.users = simpleUsers;
            param.group_id = updateIdentityNoticeResult.group_id;
            WeaverIMClient.getInstance().getUserIdentityList(param).subscribe(new Consumer<UserIdentityInfoResult>() {
                @Override
                public void accept(UserIdentityInfoResult userIdentityInfoResult) throws Exception {
                    if (userIdentityInfoResult == null || userIdentityInfoResult.datas == null) {
                        return;
                    }
                    for (UserIdentity identityInfos : userIdentityInfoResult.datas) {
                        SimpleUser user = identityInfos.user;
                        // Stores ids only for the entry matching the saved login cid and uid, then
                        // stops at the first match.
                        if (user.getCid().equals(SharedPreferencesUtil.getLoginCid()) && user.getUid().equals(SharedPreferencesUtil.getLoginUid())) {
                            cacheUserGroupIdentity(NumberUtils.toLong(updateIdentityNoticeResult.group_id), identityInfos.ids);
                            return;
                        }
                    }
                }
            });
        }

        if (groupIdentityCache.get(NumberUtils.toLong(updateIdentityNoticeResult.group_id)) != null) {
            if (groupIdentityCache.get(NumberUtils.toLong(updateIdentityNoticeResult.group_id)) == null) {
                return;
            }
        }
        // Rebuilds groupIdentityCache for this group from page 1.
        cycleReqGroupIndentitys(NumberUtils.toLong(updateIdentityNoticeResult.group_id), 1, new ArrayList<>());
    }

    /**
     * Requests pages of 100 identities, each with up to 20 users, into one shared list until the
     * reported total is reached. For a total of 250, pages 1 to 3 bring 100, 200 and 250 items,
     * and then the list is cached.
     */
    public static void cycleReqGroupIndentitys(long groupId, int page, List<IdentityInfo> identityInfos) {
        IdentityListParam identityListParam = new IdentityListParam();
        identityListParam.group_id = "" + groupId;
        identityListParam.page_size = 100;
        identityListParam.page_code = page;
        identityListParam.users_count = 20;
        WeaverIMClient.getInstance().getIdentityList(identityListParam).subscribe(new Consumer<IdentityListResult>() {
            @Override
            public void accept(IdentityListResult identityListResult) throws Exception {
                if (identityListResult != null) {
                    // Adds directly to the list passed down the recursion, so every page builds up
                    // the same object.
                    identityInfos.addAll(identityListResult.datas);
                    if (identityListResult.total <= identityInfos.size()) {
                        cacheGroupIdentityInfo(groupId, identityInfos);
                    } else {
                        // The next page is requested only from inside this callback, so pages are
                        // fetched one after another, never in parallel.
                        cycleReqGroupIndentitys(groupId, page + 1, identityInfos);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On an error, whatever pages have arrived so far, possibly none, are cached as
                // the group's list.
                cacheGroupIdentityInfo(groupId, identityInfos);
            }
        });
    }

    /**
     * Note the parameter order, uid before cid; returns the first identity in list order whose
     * users include this member.
     */
    public static IdentityInfo getGroupMemberIdentity(long groupId, String uid, String cid) {
        List<IdentityInfo> identityInfos = groupIdentityCache.get(groupId);
        if (identityInfos == null || identityInfos.isEmpty()) {
            return null;
        }
        for (IdentityInfo info : identityInfos) {
            List<SimpleUser> simpleUserList = info.users;
            if (simpleUserList == null || simpleUserList.isEmpty()) {
                continue;
            }
            for (SimpleUser simpleUser : simpleUserList) {
                if (simpleUser.getUid().equals(uid) && simpleUser.getCid().equals(cid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored list object itself, or null when the group was never loaded.
     */
    public static List<IdentityInfo> getGroupIdentityInfos(long groupId) {
        return groupIdentityCache.get(groupId);
    }


    /**
     * 获取群信息
     *
     * @param groupId 群信息id
     * @return GroupInfo对象 or null
     */
    public static GroupInfo getCachedGroup(long groupId) {
        return groupCache.get(groupId);
    }

    public static void cacheGroupRemark(long groupId, String remark) {
        groupRemarkCache.put(groupId, remark);
    }

    public static String getGroupRemark(long groupId) {
        return groupRemarkCache.get(groupId);
    }

    /**
     * Same member-list retention as cacheGroup, applied to the in-memory topic-share map.
     */
    public static void cacheTopicShareGroup(GroupInfo groupInfo) {
        GroupInfo tmpGroup = topicShareCache.get(groupInfo.groupId);
        //新数据中成员列表为空时, 保留已缓存的群成员列表
        if (tmpGroup != null && groupInfo.groupMemberList.isEmpty()) {
            groupInfo.groupMemberList = tmpGroup.groupMemberList;
        }
        topicShareCache.put(groupInfo.groupId, groupInfo);
    }

    public static GroupInfo getTopicCachedGroup(long groupId) {
        return topicShareCache.get(groupId);
    }

    /**
     * Updates memory on the caller's thread, then on the disk IO executor writes a snapshot of
     * every local topic group as one TopicMsgCache JSON under "key_topic_msg_cache". Each call
     * rewrites the whole snapshot.
     */
    public static void cacheLocalTopicShareGroup(GroupInfo groupInfo) {
        GroupInfo tmpGroup = topicShareLocalCache.get(groupInfo.groupId);
        //新数据中成员列表为空时, 保留已缓存的群成员列表
        if (tmpGroup != null && groupInfo.groupMemberList.isEmpty()) {
            groupInfo.groupMemberList = tmpGroup.groupMemberList;
        }
        topicShareLocalCache.put(groupInfo.groupId, groupInfo);
        // This catch covers only a failure to submit the task; exceptions inside run happen on the
        // executor thread.
        try {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    Iterator iterator = topicShareLocalCache.entrySet().iterator();
                    TopicMsgCache topicMsgCaches = new TopicMsgCache();
                    List<GroupInfo> groupInfos = new ArrayList<>();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        GroupInfo value = (GroupInfo) entry.getValue();
                        groupInfos.add(value);
                    }
                    topicMsgCaches.msgCaches = groupInfos;
                    AppCacheUtils.put("key_topic_msg_cache", GsonUtil.toJson(topicMsgCaches), null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GroupInfo getLocalTopicCachedGroup(long groupId) {
        return topicShareLocalCache.get(groupId);
    }


    /**
     * Clears only the in-memory topic-share map; topicShareLocalCache and its saved JSON are kept.
     */
    public static void clearAllTopicCache() {
        topicShareCache.clear();
    }

    /**
     * 删除群对象的缓存
     *
     * @param groupId 群
     * @return 删除的群对象
     */
    public static GroupInfo removeGroupCache(long groupId) {
        return groupCache.remove(groupId);
    }

    /**
     * cache group anonymous info, removes it when anonymous is null
     */
    public static void cacheGroupAnonymous(long groupId, Anonymous anonymous) {
        if (anonymous == null) {
            groupAnonymousCache.remove(groupId);
        } else {
            groupAnonymousCache.put(groupId, anonymous);
        }
    }

    /**
     * remove group anonymous info
     */
    public static void removeGroupAnonymousCache(long groupId) {
        groupAnonymousCache.remove(groupId);
    }


    /**
     * get group anonymous info
     */
    public static Anonymous getCachedGroupAnonymous(long groupId) {
        return groupAnonymousCache.get(groupId);
    }

    /**
     * Translations cache
     **/
    private static final ArrayMap<TranslateKey, String> translateCache = new ArrayMap<>();

    /**
     * A later entity with the same message id and language overwrites the earlier one.
     */
    public static void cacheTranslation(List<TranslationEntity> translationEntityList) {
        for (TranslationEntity translationEntity : translationEntityList) {
            TranslateKey key = new TranslateKey(translationEntity.msgId, translationEntity.targetLang);
            translateCache.put(key, translationEntity.result);
        }
    }

    /**
     * 通过msgId获取翻译目标语言结果
     */
    public static String getCachedTranslation(String msgId) {
        // Looks up only the current language's name, so translations stored for other languages
        // are not returned.
        TranslateKey key = new TranslateKey(msgId, IMUtils.currentLanguage.name());
        return translateCache.get(key);
    }

    /**
     * 通过msgId删除翻译
     */
    public static boolean removeCachedTranslation(String msgId) {
        TranslateKey key = new TranslateKey(msgId, IMUtils.currentLanguage.name());
        // True only when a non-empty result was removed; removing a missing or empty translation
        // returns false.
        return !TextUtils.isEmpty(translateCache.remove(key));
    }


    public static void cacheUploadTask(String msgId, MessageUploadTask uploadTask) {
        uploadTaskMap.put(msgId, uploadTask);
    }


    public static void removeCachedUploadTask(String msgId) {
        uploadTaskMap.remove(msgId);
    }

    public static MessageUploadTask getUploadTask(String msgId) {
        return uploadTaskMap.get(msgId);
    }


    public static void cacheLinkTask(String msgId, MessageLinkTask linkTask) {
        linkTaskMap.put(msgId, linkTask);
    }


    public static void removeCachedLinkTask(String msgId) {
        linkTaskMap.remove(msgId);
    }

    public static MessageLinkTask getLinkTask(String msgId) {
        return linkTaskMap.get(msgId);
    }

    /**
     * Maps a file id to its local path; a later call for the same id replaces the path.
     */
    public static void cacheFileId2LocalPath(String fileId, String localPath) {
        fileId2LocalPath.put(fileId, localPath);
    }

    public static String getLocalPath(String fileId) {
        // Null or empty ids return null without a lookup.
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        return fileId2LocalPath.get(fileId);
    }

    /**
     * Loads asynchronously, so getLocalTopicCachedGroup can return null until the task finishes; a
     * missing or empty saved list leaves the current entries as they are.
     */
    public static void initTopicMsgLocalCache() {
        try {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    TopicMsgCache msgCache = GsonUtil.getObject(AppCacheUtils.get("key_topic_msg_cache", null), TopicMsgCache.class);
                    if (msgCache != null && msgCache.msgCaches != null && !msgCache.msgCaches.isEmpty()) {
                        // Cleared only after a non-empty saved list is read, so the loaded
                        // snapshot replaces memory instead of merging with it.
                        topicShareLocalCache.clear();
                        Iterator iterator = msgCache.msgCaches.iterator();
                        while (iterator.hasNext()) {
                            GroupInfo groupInfo = (GroupInfo) iterator.next();
                            topicShareLocalCache.put(groupInfo.groupId, groupInfo);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
