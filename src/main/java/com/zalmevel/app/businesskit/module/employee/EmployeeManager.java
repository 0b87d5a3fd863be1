/*
 * Turns employee ids into the IM's UserInfo through the app backend. getUserByIds posts the own
 * and external ids as JSON, and toUserInfos and addUsers flatten the typed reply. The three-list
 * overload folds system ids into the external list, and loadUserByIds asks the backend only for
 * ids the IM cache lacks. getUserWorkState wraps a blocking request in a Single and parses
 * per-user states. The login cid from SharedPreferencesUtil is read inside each method when it
 * runs.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Looks employees up on the app backend by id (the company's own users and external users) and
 * turns them into the IM's UserInfo; also fetches their work states.
 */
public class EmployeeManager {

    /**
     * Cap on how many member names go into a default group name.
     */
    private static final int GROUP_NAME_MEMBER_COUNT = 3;

    private EmployeeManager() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, made thread-safe by class
     * initialisation.
     */
    private static class SingletonHolder {
        private static final EmployeeManager INSTANCE = new EmployeeManager();
    }

    public static EmployeeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Single<List<UserInfo>> getUserByIds(List<String> ownIds, List<String> externalIds) {
        // The reply is parsed into GetUserByIdsResult and then flattened, with own users placed
        // before external ones.
        return EmOkHttp.postJson()
                .url(NewAPIConst.getEmployeeByIdApi)
                .content(GsonUtil.toJson(new GetUserByIdsParam(ownIds, externalIds)))
                .build()
                .toSingle(GetUserByIdsResult.class)
                .map(this::toUserInfos);
    }

    /**
     * System users are looked up with the external ones.
     */
    public Single<List<UserInfo>> getUserByIds(List<String> ownIds, List<String> externalIds, List<String> systemIds) {
        // Null lists are skipped, and ownIds is passed on unchanged. For example, external [a]
        // plus system [b] becomes [a, b].
        List<String> otherIds = new ArrayList<>();
        if (externalIds != null) {
            otherIds.addAll(externalIds);
        }
        if (systemIds != null) {
            otherIds.addAll(systemIds);
        }
        return getUserByIds(ownIds, otherIds);
    }

    /**
     * Users of the login company: the IM's cached info where it has one, the rest from the backend.
     */
    public Single<List<UserInfo>> loadUserByIds(List<String> ids) {
        String cid = SharedPreferencesUtil.getLoginCid();
        final List<UserInfo> cached = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // ids must not be null. Each cache hit is kept and spares a backend lookup.
        for (String id : ids) {
            UserInfo info = WeaverIMClient.getInstance().getCachedUserInfo(cid, id);
            if (info != null) {
                cached.add(info);
            } else {
                missing.add(id);
            }
        }
        // When every id is cached, no request is made.
        if (missing.isEmpty()) {
            return Single.just(cached);
        }
        // Cached users come first and fetched users follow, so the order is not that of ids: [x,
        // y, z] with only y cached gives y, then the backend's users for x and z. Ids the backend
        // does not return are absent.
        return getUserByIds(missing, new ArrayList<>()).map(loaded -> {
            List<UserInfo> all = new ArrayList<>(cached);
            all.addAll(loaded);
            return all;
        });
    }

    /**
     * Work states of the login company's users, keyed by user; users the reply leaves out are
     * absent from the map.
     */
    public Single<Map<User, WorkState>> getUserWorkState(List<String> ownIds) {
        final String cid = SharedPreferencesUtil.getLoginCid();
        JSONObject params = new JSONObject();
        // If building the array fails, only the stack trace is printed and the request is sent
        // with whatever params holds.
        try {
            params.put("ids", new JSONArray(ownIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // executeReturnJson blocks, and fromCallable runs it only on subscription, on the
        // subscriber's thread or scheduler. A thrown exception reaches the subscriber as an error.
        return Single.fromCallable(() -> EmOkHttp.postJson()
                .url(NewAPIConst.obtainWorkState)
                .content(params.toString())
                .build()
                .executeReturnJson())
                .map(reply -> {
                    Map<User, WorkState> states = new HashMap<>();
                    // data maps each uid to an object that Gson turns into WorkState. Entries
                    // whose value is not an object are skipped.
                    JSONObject data = reply.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String uid = keys.next();
                            JSONObject state = data.optJSONObject(uid);
                            if (state != null) {
                                // Keys pair the login cid with the uid from the reply.
                                states.put(new User(cid, uid), gson.fromJson(state.toString(), WorkState.class));
                            }
                        }
                    }
                    return states;
                });
    }

    /**
     * Default name of a new group: the first three members' names joined by "、".
     */
    public String getGroupNameByUserInfos(List<UserInfo> userInfos) {
        StringBuilder name = new StringBuilder();
        if (userInfos == null) {
            return name.toString();
        }
        int count = 0;
        for (UserInfo info : userInfos) {
            // Null users and empty names are skipped without counting, so [A, "", B, C, D] gives
            // "A、B、C".
            if (info == null || TextUtils.isEmpty(info.getName())) {
                continue;
            }
            if (count > 0) {
                name.append("、");
            }
            name.append(info.getName());
            if (++count == GROUP_NAME_MEMBER_COUNT) {
                break;
            }
        }
        return name.toString();
    }

    /**
     * Users picked without a company can't be opened or added: tells the user which ids were
     * dropped.
     */
    public void fiterNullData(Activity activity, ArrayList<String> uids) {
        // Nothing is shown when there is no activity or there are no ids.
        if (activity == null || uids == null || uids.isEmpty()) {
            return;
        }
        AppToast.toastShort(activity, "User not found: " + TextUtils.join(",", uids));
    }

    private List<UserInfo> toUserInfos(GetUserByIdsResult result) {
        List<UserInfo> users = new ArrayList<>();
        // A missing result or missing data gives an empty list, not an error.
        if (result == null || result.getData() == null) {
            return users;
        }
        String loginCid = SharedPreferencesUtil.getLoginCid();
        addUsers(users, result.getData().getUserList(), loginCid);
        addUsers(users, result.getData().getExternalList(), loginCid);
        return users;
    }

    private void addUsers(List<UserInfo> users, List<UserData> list, String loginCid) {
        if (list == null) {
            return;
        }
        for (UserData data : list) {
            // Entries without an id are dropped.
            if (data == null || TextUtils.isEmpty(data.getId())) {
                continue;
            }
            // A user's own imCid is kept, and an empty one falls back to the login cid.
            String cid = TextUtils.isEmpty(data.getImCid()) ? loginCid : data.getImCid();
            // The avatar path is expanded into a full URL by getPhotoUrl. No avatar gives a null
            // Uri.
            Uri avatar = TextUtils.isEmpty(data.getAvatar()) ? null : Uri.parse(NewAPIConst.getPhotoUrl(data.getAvatar(), null));
            UserInfo info = new UserInfo(cid, data.getId(), data.getName(), avatar);
            info.setDepartment(data.getDepartment());
            info.setPosition(data.getPosition());
            info.setTeam(data.getTeam());
            users.add(info);
        }
    }
}
