package com.zalmevel.app.businesskit.search;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

/**
 * Blocking search requests the search pages run on their worker threads.
 */
public class SearchRequestCommon {

    private static final String TAG = "SearchRequestCommon";

    /** Employees of the login company and external contacts together. */
    public static final int HRM_SEARCH_ALL = 0;
    /** Employees of the login company only. */
    public static final int HRM_SEARCH_USER = 1;
    /** External contacts only. */
    public static final int HRM_SEARCH_EXTERNAL = 2;

    public static JSONObject getHrmResourceContainsData(String key, int pageSize) {
        return getHrmResourceContainsData(HRM_SEARCH_ALL, key, pageSize);
    }

    /**
     * Employees whose name or account contains key, at most pageSize of them. The reply is
     * {"code":200,"data":{"keyword":key,"userList":[..],"externalList":[..]}}: data.keyword echoes
     * the key so a page can drop replies to an older input. Null when the request fails.
     */
    public static JSONObject getHrmResourceContainsData(int type, String key, int pageSize) {
        try {
            JSONObject params = new JSONObject();
            params.put("keyword", key);
            params.put("type", type);
            params.put("pageSize", pageSize);
            params.put("pageNum", 1);
            return EmOkHttp.postJson()
                    .url(NewAPIConst.getEmployeeByKeyApi)
                    .content(params.toString())
                    .build()
                    .executeReturnJson();
        } catch (Exception e) {
            AppLog.e(TAG, "employee search failed: " + e.getMessage());
            return null;
        }
    }
}
