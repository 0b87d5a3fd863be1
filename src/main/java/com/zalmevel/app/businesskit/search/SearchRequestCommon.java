/*
 * Runs blocking search calls against the server and the local Realm address book for the search
 * pages. The server searches post a JSON body of keyword or tag id, pageSize and pageNum, built by
 * pageParams. Most go through postForList, which returns null for any failure or non-200 reply and
 * an empty array when data.list is absent; the callers then turn each object in the list into a
 * model and skip entries that are not objects. The employee search instead returns the raw reply,
 * and searchSessionData reports through a callback before it returns. getUserFromDb reads only
 * local data and appends rows to the caller's list.
 */
package com.zalmevel.app.businesskit.search;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.model.AddressBook;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchGroupInfo;
import com.zalmevel.app.businesskit.model.SearchTagGroups;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.util.RealmDbHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Blocking search requests the search pages run on their worker threads.
 */
public class SearchRequestCommon {

    /**
     * Tag of every error logged here.
     */
    private static final String TAG = "SearchRequestCommon";

    /** Employees of the login company and external contacts together. */
    public static final int HRM_SEARCH_ALL = 0;
    /** Employees of the login company only. */
    public static final int HRM_SEARCH_USER = 1;
    /** External contacts only. */
    public static final int HRM_SEARCH_EXTERNAL = 2;

    /**
     * Searches both employees and external contacts.
     */
    public static JSONObject getHrmResourceContainsData(String key, int pageSize) {
        return getHrmResourceContainsData(HRM_SEARCH_ALL, key, pageSize);
    }

    /**
     * Employees whose name or account contains key, at most pageSize of them. The reply is
     * {"code":200,"data":{"keyword":key,"userList":[..],"externalList":[..]}}: data.keyword echoes
     * the key so a page can drop replies to an older input. Null when the request fails.
     */
    public static JSONObject getHrmResourceContainsData(int type, String key, int pageSize) {
        // Always asks for the first page; a caller cannot ask for later pages here.
        try {
            JSONObject params = new JSONObject();
            params.put("keyword", key);
            params.put("type", type);
            params.put("pageSize", pageSize);
            params.put("pageNum", 1);
            // The reply comes back whole, without the code-200 check that postForList makes, so
            // callers must check code themselves.
            return EmOkHttp.postJson()
                    .url(NewAPIConst.getEmployeeByKeyApi)
                    .content(params.toString())
                    .build()
                    .executeReturnJson();
        } catch (Exception e) {
            // Any failure, in building the params or in the request, is logged and turned into
            // null.
            AppLog.e(TAG, "employee search failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Group tags whose name contains key: {"code":200,"data":{"list":[{tagId,name,color,
     * entityCount}]}}. Null when the request fails.
     */
    public static List<TagDataBean> requestGroupsByTag(String key, int pageSize, int pageNum) {
        // A null list means failure; an empty list means no tags matched, so callers can tell the
        // two apart.
        JSONArray list = postForList(NewAPIConst.getGroupsByTagUrl, pageParams("keyword", key, pageSize, pageNum));
        if (list == null) {
            return null;
        }
        List<TagDataBean> tags = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TagDataBean tag = new TagDataBean();
            tag.tagId = item.optString("tagId");
            tag.name = item.optString("name");
            tag.color = item.optString("color");
            // optInt and optString give 0 and "" for missing keys, so a partial entry still
            // becomes a tag.
            tag.entityCount = item.optInt("entityCount");
            tags.add(tag);
        }
        return tags;
    }

    /**
     * One page of the groups carrying the tag: {"code":200,"data":{"list":[{id,name,avatar,
     * entityId,userCount}]}}. Null when the request fails.
     */
    public static SearchTagGroups getGroupsByTagIdNew(String tagId, int pageSize, int pageNum) {
        // Same null-versus-empty meaning as requestGroupsByTag.
        JSONArray list = postForList(NewAPIConst.getGroupsByOneTagId, pageParams("tagId", tagId, pageSize, pageNum));
        if (list == null) {
            return null;
        }
        SearchTagGroups groups = new SearchTagGroups();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SearchGroupInfo info = new SearchGroupInfo();
            info.id = item.optString("id");
            info.name = item.optString("name");
            info.avatar = item.optString("avatar");
            info.entityId = item.optString("entityId");
            // userCount is kept as the string the server sends, not parsed to a number.
            info.userCount = item.optString("userCount");
            groups.data.add(info);
        }
        return groups;
    }

    /**
     * The server's quick search of one kind of chat (19 agents, 32 chats): rows {type (0 single
     * chat, 1 group), cid, uid or groupId, name, icon}. Runs on the caller's thread and answers
     * the callback before it returns.
     */
    public static void searchSessionData(int type, String key, int pageSize, int pageNum,
                                         ResultCallback<List<CustomSearchModel>> callback) {
        // The type is added after the shared page keys, so the body is {keyword, pageSize,
        // pageNum, type}.
        JSONObject params = pageParams("keyword", key, pageSize, pageNum);
        JSONArray list = null;
        try {
            params.put("type", type);
            list = postForList(NewAPIConst.serverSearchAPI, params);
        } catch (Exception e) {
            AppLog.e(TAG, "session search failed: " + e.getMessage());
        }
        // Failure answers onError with code -1; an empty list still answers onSuccess with an
        // empty row list.
        if (list == null) {
            callback.onError(new ErrorMsg(-1, "search failed"));
            return;
        }
        List<CustomSearchModel> rows = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CustomSearchModel model = new CustomSearchModel();
            model.chatType = item.optInt("type");
            model.uiSearchSessionItem = new UISearchSessionItem();
            model.uiSearchSessionItem.name = item.optString("name");
            model.uiSearchSessionItem.icon = item.optString("icon");
            // Type 1 becomes a group target from the numeric groupId, where a missing id reads as
            // 0; every other type becomes a single-chat target from cid and uid.
            if (model.chatType == 1) {
                model.uiSearchSessionItem.chatTarget = ChatTarget.getGroupMsgTarget(item.optLong("groupId"));
            } else {
                model.uiSearchSessionItem.chatTarget = ChatTarget.getSingleMsgTarget(item.optString("cid"), item.optString("uid"));
            }
            rows.add(model);
        }
        callback.onSuccess(rows);
    }

    /**
     * A failed put is only logged, so the caller may get params with some keys missing rather than
     * an exception.
     */
    private static JSONObject pageParams(String keyName, String key, int pageSize, int pageNum) {
        JSONObject params = new JSONObject();
        try {
            params.put(keyName, key);
            params.put("pageSize", pageSize);
            params.put("pageNum", pageNum);
        } catch (Exception e) {
            AppLog.e(TAG, "bad search params: " + e.getMessage());
        }
        return params;
    }

    /** Posts the params and gives data.list of a code-200 reply (empty when absent), else null. */
    private static JSONArray postForList(String path, JSONObject params) {
        try {
            JSONObject reply = EmOkHttp.postJson()
                    .url(path)
                    .content(params.toString())
                    .build()
                    .executeReturnJson();
            // A null reply or any code other than 200 gives null, which callers treat as a failed
            // request.
            if (reply == null || reply.optInt("code") != 200) {
                return null;
            }
            JSONObject data = reply.optJSONObject("data");
            JSONArray list = data == null ? null : data.optJSONArray("list");
            // A missing data object or list gives an empty array, so "no hits" is not reported as
            // a failure.
            return list == null ? new JSONArray() : list;
        } catch (Exception e) {
            AppLog.e(TAG, "search request failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Offline search: the local address book entries whose name, pinyin, type, alias or phone
     * numbers contain key, added to data as user rows (ordered by orderBy).
     */
    public static void getUserFromDb(String key, List<Object> data) {
        // The query runs between beginTransaction and commitTransaction on the default Realm; the
        // results are then read after the commit.
        Realm realm = RealmDbHelper.getDefault().getRealmDb();
        realm.beginTransaction();
        // Realm's contains matches case-sensitively by default, so "li" finds "lily" but not "Li
        // Na".
        RealmResults<AddressBook> results = realm.where(AddressBook.class).contains("username", key).or()
                .contains("pinyin", key).or().contains("simplePinyin", key).or().contains("type", key).or()
                .contains("alias", key).or().contains("mobile", key).or().contains("telephone", key)
                .sort("orderBy", Sort.ASCENDING).findAll();
        realm.commitTransaction();
        for (AddressBook bookInfo : results) {
            UserModel userModel = new UserModel();
            userModel.setGender(bookInfo.getSex());
            // An entry without its own cid is taken to belong to the login company.
            userModel.setCid(TextUtils.isEmpty(bookInfo.getCid()) ? LoginClient.getLoginCid() : bookInfo.getCid());
            userModel.setUserId(bookInfo.getUid());
            userModel.setUserName(bookInfo.getUsername());
            userModel.setPosition(bookInfo.getPositionName());
            // Avatar choice: preview URL, else preview path, else download URL; for example, an
            // empty URL and an empty path give the download URL.
            String imageUrl = bookInfo.getAvatarInfos().getAppPreviewUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = TextUtils.isEmpty(bookInfo.getAvatarInfos().getAppPreviewPath())
                        ? bookInfo.getAvatarInfos().getAppDownloadUrl() : bookInfo.getAvatarInfos().getAppPreviewPath();
            }
            // Online with an avatar address, the row shows the image; offline or without one, it
            // shows the placeholder's name and color instead.
            if (NetworkUtil.isNetConnect() && !TextUtils.isEmpty(imageUrl)) {
                userModel.setMedia_id(imageUrl);
            } else {
                userModel.setShow_name(bookInfo.getAvatarInfos().getName());
                userModel.setShow_color(bookInfo.getAvatarInfos().getColor());
            }
            userModel.setMobile(bookInfo.getMobile());
            userModel.setTelephone(bookInfo.getTelephone());
            userModel.setDepartment(bookInfo.getDepartmentName());
            userModel.setSend(1);
            // Rows are appended; data is not cleared first, so earlier contents stay ahead of
            // them.
            data.add(userModel);
        }
    }
}
