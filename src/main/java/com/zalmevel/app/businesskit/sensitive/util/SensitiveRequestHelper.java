/*
 * Fetches the sensitive-word settings and word list from the server and keeps them in the app
 * cache. commonRequest sends both requests at once, and each reply is handled on its own. Only a
 * reply with code 200 and a data field changes the cache. The word list is requested with the kept
 * version and is stored with its new version only when that version differs, so an unchanged list
 * is not rewritten.
 */
package com.zalmevel.app.businesskit.sensitive.util;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheKeys;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

/**
 * Loads the team's sensitive-word settings and word list after login and keeps them
 * (KEY_SENSITIVE_SETTING_DATA, the list by KEY_SENSITIVE_LIST_VERSION) for the message checks.
 */
public class SensitiveRequestHelper {

    private static final String TAG = "SensitiveRequestHelper";
    public static final String KEY_SENSITIVE_LIST_DATA = "KEY_SENSITIVE_LIST_DATA";
    /**
     * One shared instance. The class has no fields apart from constants, so everything it keeps
     * lives in the cache.
     */
    private static final SensitiveRequestHelper INSTANCE = new SensitiveRequestHelper();

    public static SensitiveRequestHelper getInstance() {
        return INSTANCE;
    }

    /** Fetches the settings, and the word list when the server has a newer version than the one kept. */
    public void commonRequest() {
        // The two requests run in parallel, with no order between their replies.
        EmOkHttp.get().url(NewAPIConst.getSensitiveWordBaseSetting).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                Object data = response == null ? null : response.opt("data");
                // Only a code 200 reply with a data field overwrites the settings; errors and
                // other codes keep the old settings.
                if (data != null && response.optInt("code") == 200) {
                    AppCacheUtils.putString(CacheKeys.KEY_SENSITIVE_SETTING_DATA, data.toString());
                }
            }

            @Override
            public void onError(NetException e) {
                AppLog.e(TAG, "settings: " + e.getMessage());
            }
        });
        // When no version is kept this is empty, and the request carries an empty version.
        final String version = AppCacheUtils.get(CacheKeys.KEY_SENSITIVE_LIST_VERSION, "");
        EmOkHttp.get().url(NewAPIConst.getSensitiveContentList).addParams("version", version).build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        if (data == null || response.optInt("code") != 200) {
                            return;
                        }
                        String newVersion = data.optString("version");
                        // An equal, non-empty version means the kept list is current. An empty
                        // version never counts as equal, so such a reply is stored anyway.
                        if (!newVersion.isEmpty() && newVersion.equals(version)) {
                            return;
                        }
                        // A missing list is stored as the text "null", because String.valueOf
                        // turns a null object into that.
                        AppCacheUtils.putString(KEY_SENSITIVE_LIST_DATA, String.valueOf(data.opt("list")));
                        // Stored along with the list, so the next call sends this version.
                        AppCacheUtils.putString(CacheKeys.KEY_SENSITIVE_LIST_VERSION, newVersion);
                    }

                    @Override
                    public void onError(NetException e) {
                        AppLog.e(TAG, "word list: " + e.getMessage());
                    }
                });
    }
}
