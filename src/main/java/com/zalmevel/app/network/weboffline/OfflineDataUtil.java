package com.zalmevel.app.network.weboffline;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Offline web data: the server's local-route rules and preload list (which pages the app serves
 * from offline packages), and the emoji replies of messages kept while they are on screen.
 */
public class OfflineDataUtil {

    public static final String KEY_ROUTE_RULES = "KEY_OFFLINE_ROUTE_RULES";
    public static final String KEY_PRELOAD_LIST = "KEY_OFFLINE_PRELOAD_LIST";

    private static final Map<String, String> EMOJI_REPLY = new ConcurrentHashMap<>();

    /** Whether the server has offline routes, i.e. pages are served from local packages. */
    public static boolean isOpenLocal() {
        String rules = AppCacheUtils.get(KEY_ROUTE_RULES, "");
        if (TextUtils.isEmpty(rules)) {
            return false;
        }
        try {
            return new JSONArray(rules).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Loads the route rules and the preload list (logged-in or public APIs) in the background. */
    public static void requestAllLocalData(Activity activity, final boolean logined) {
        new Thread(() -> {
            store(logined ? NewAPIConst.getOfflineRouteConfAPILogined : NewAPIConst.getOfflineRouteConfAPI, KEY_ROUTE_RULES);
            store(logined ? NewAPIConst.getOfflinePreloadAPILogined : NewAPIConst.getOfflinePreloadAPI, KEY_PRELOAD_LIST);
        }).start();
    }

    private static void store(String api, String key) {
        try {
            JSONObject reply = EmOkHttp.get().url(api).build().executeReturnJson();
            JSONArray data = reply.optJSONArray("data");
            AppCacheUtils.putString(key, data == null ? "[]" : data.toString());
        } catch (Exception e) {
            AppLog.e("OfflineDataUtil", api + ": " + e.getMessage());
        }
    }

    public static String getEmojiReplyData(String msgId) {
        return msgId == null ? null : EMOJI_REPLY.get(msgId);
    }

    public static void putEmojiReplyData(String msgId, Object json) {
        if (msgId == null) {
            return;
        }
        if (json == null) {
            EMOJI_REPLY.remove(msgId);
        } else {
            EMOJI_REPLY.put(msgId, String.valueOf(json));
        }
    }
}
