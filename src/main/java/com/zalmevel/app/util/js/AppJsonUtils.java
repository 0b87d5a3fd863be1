package com.zalmevel.app.util.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers the JS bridge sends back to the page: {"errCode":0,"errMsg":"ok"} on success,
 * a negative errCode with a message on failure, "cancel" when the user backed out.
 */
public class AppJsonUtils {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_CANCEL = -3;

    private static JSONObject make(int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", code);
            object.put("errMsg", msg == null ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getSuccessObject() {
        return make(CODE_SUCCESS, "ok");
    }

    public static JSONObject getErrorObject() {
        return make(CODE_ERROR, "fail");
    }

    public static JSONObject getErrorObject(String msg) {
        return make(CODE_ERROR, msg);
    }

    public static JSONObject getErrorObject(int code) {
        return make(code, "fail");
    }

    public static JSONObject getErrorObject(int code, String msg) {
        return make(code, msg);
    }

    public static JSONObject getCancelObject() {
        return make(CODE_CANCEL, "cancel");
    }

    /** Success answer of the named JS api: errMsg "name:ok". */
    public static JSONObject getJsApiSuccessObj(String apiName) {
        return make(CODE_SUCCESS, apiName + ":ok");
    }

    /** Cancel answer of the named JS api: errMsg "name:cancel". */
    public static JSONObject getJsApiCancelObj(String apiName) {
        return make(CODE_CANCEL, apiName + ":cancel");
    }

    /** Answer that asks the page to refresh: code 0 means refreshed, msg explains otherwise. */
    public static JSONObject getCommonFreshJSONObject(int code, String msg) {
        JSONObject object = make(code, msg);
        try {
            object.put("fresh", code == CODE_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
