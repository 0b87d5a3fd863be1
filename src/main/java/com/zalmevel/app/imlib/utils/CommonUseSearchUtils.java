/*
 * Records the item a user picked from search as a TopSearchHistoryData "common use" entry, and
 * converts between tab-type strings and numeric data types. setChatTargetDetail or setTagDetail
 * builds the entry and parks it in the static detail field. getDetail and setDetail read or
 * replace that entry, and handleCommonUseDetail hands an entry to SearchHistoryManager for saving.
 * Stored searchData is JSON of the form {"type": dataType, "data": {...}}, which getInnerJSONData
 * unwraps. All state is static and shared by every caller.
 */
package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;

import java.util.List;

import org.json.JSONObject;

public class CommonUseSearchUtils {

    /**
     * Public static lists shared with callers. This class only returns commonlyUsedData and never
     * fills either list.
     */
    public static List<String> searchHistoryData;
    public static List<TopSearchHistoryData> commonlyUsedData;
    /**
     * Holds the last entry built or set. Each call to setChatTargetDetail, setTagDetail or
     * setDetail overwrites it.
     */
    private static TopSearchHistoryData detail;
    public static boolean isOldData = true;

    public static void setChatTargetDetail(String tabType, ChatTarget target, String name) {
        // Any exception, including one from a null target, is printed and leaves the previously
        // stored detail unchanged, because the assignment is the last step inside the try.
        try {
            TopSearchHistoryData detail = new TopSearchHistoryData();
            detail.setSearchType(1);
            detail.setDataType(getDataTypeFromTabType(tabType));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            // User and external tabs key the entry by uid and store both cid and uid. Group and
            // agent tabs key it by an id turned into a string. Any other tab type gets no id, only
            // the name, and data type -1.
            if (TextUtils.equals(tabType, "sUser") || TextUtils.equals(tabType, "sExternal")) {
                detail.setSearchDataId(target.getUid());
                jsonObject.put("cid", target.getCid());
                jsonObject.put("uid", target.getUid());
            } else if (TextUtils.equals(tabType, "sGroup") || TextUtils.equals(tabType, "sGroupGround")) {
                // Concatenating with "" turns the group id into the string key used for both the
                // entry id and the JSON "id".
                String id = target.getGroupId() + "";
                detail.setSearchDataId(id);
                jsonObject.put("id", id);
            } else if (TextUtils.equals(tabType, "sAgent")) {
                String id = target.getSysGroupId() + "";
                detail.setSearchDataId(id);
                jsonObject.put("id", id);
            }
            detail.setSearchData(formatJSONString(detail.getDataType(), jsonObject));
            CommonUseSearchUtils.detail = detail;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTagDetail(String id, String name, String color) {
        TopSearchHistoryData detail = new TopSearchHistoryData();
        detail.setSearchType(1);
        detail.setDataType(getDataTypeFromTabType("sGroupTag"));
        detail.setSearchDataId(id);
        // Unlike in setChatTargetDetail, a JSON failure here still stores detail, only without
        // searchData.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("color", color);
            detail.setSearchData(formatJSONString(detail.getDataType(), jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUseSearchUtils.detail = detail;
    }

    /**
     * Wraps the payload together with its type, so type 3 and {"id":"7"} give
     * {"type":3,"data":{"id":"7"}}.
     */
    private static String formatJSONString(int type, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static JSONObject getInnerJSONData(String searchData) {
        // Malformed JSON or a missing "data" key yields an empty object instead of null.
        try {
            JSONObject result = new JSONObject(searchData);
            return result.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static void setDetail(TopSearchHistoryData detail) {
        CommonUseSearchUtils.detail = detail;
    }

    public static TopSearchHistoryData getDetail() {
        return detail;
    }

    public static void handleCommonUseDetail(TopSearchHistoryData detail) {
        // A null entry is skipped and nothing is saved.
        if (detail != null) {
            SearchHistoryManager.getInstance().saveCommonUseSearch(detail);
        }
    }

    public static List<TopSearchHistoryData> getCommonlyUsedHistoryData(String tabType) {
        // Returns the shared list as it stands. It stays null until some caller assigns it.
        return commonlyUsedData;
    }

    public static int getDataTypeFromTabType(String tabType) {
        // This mapping is the inverse of getTabTypeFromDataType for 1 to 6. An unknown tab gives
        // -1, and an unknown number gives null.
        if (TextUtils.equals(tabType, "sUser")) {
            return 1;
        } else if (TextUtils.equals(tabType, "sGroup")) {
            return 2;
        } else if (TextUtils.equals(tabType, "sGroupTag")) {
            return 3;
        } else if (TextUtils.equals(tabType, "sAgent")) {
            return 4;
        } else if (TextUtils.equals(tabType, "sExternal")) {
            return 5;
        } else if (TextUtils.equals(tabType, "sGroupGround")) {
            return 6;
        } else {
            return -1;
        }
    }

    public static String getTabTypeFromDataType(int dataType) {
        if (dataType == 1) {
            return "sUser";
        } else if (dataType == 2) {
            return "sGroup";
        } else if (dataType == 3) {
            return "sGroupTag";
        } else if (dataType == 4) {
            return "sAgent";
        } else if (dataType == 5) {
            return "sExternal";
        } else if (dataType == 6) {
            return "sGroupGround";
        } else {
            return null;
        }
    }
}
