package com.zalmevel.app.network.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.authorization.AuthRule;
import com.zalmevel.app.util.authorization.AuthorizationBasicManager;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Single;

/**
 * Secondary authorization over HTTP: loads the rules (getAuthRuleList) and, for an address a rule
 * covers, asks the server for the parameters to add (getAuthParams).
 */
public class AuthorizationNetManager {

    /** Receives the address to open. */
    public interface FilterCallback {
        void onFiltered(String url);
    }

    private static final AuthorizationNetManager INSTANCE = new AuthorizationNetManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static AuthorizationNetManager getInstance() {
        return INSTANCE;
    }

    /** The rules in the reply's data array (empty when there are none). */
    public Single<List<AuthRule>> getAuthRuleListFromServer() {
        return Single.fromCallable(() -> {
            JSONObject reply = EmOkHttp.get().url(NewAPIConst.getAuthRuleList).build().executeReturnJson();
            Object data = reply.opt("data");
            List<AuthRule> rules = data == null ? null
                    : GsonUtil.getObject(data.toString(), new TypeToken<List<AuthRule>>() { }.getType());
            return rules == null ? new ArrayList<AuthRule>() : rules;
        });
    }

    /**
     * Hands url to callback (on the main thread): unchanged when no rule covers it or the server
     * gives no parameters, else with the server's parameters appended.
     */
    public void filterUrl(final String url, final FilterCallback callback) {
        final AuthRule rule = AuthorizationBasicManager.getInstance().matchRule(url);
        if (rule == null) {
            callback.onFiltered(url);
            return;
        }
        new Thread(() -> {
            String result = url;
            try {
                JSONObject reply = EmOkHttp.get().url(NewAPIConst.getAuthParams)
                        .addParams("url", url).addParams("ruleId", rule.id).build().executeReturnJson();
                JSONObject data = reply.optJSONObject("data");
                if (data != null) {
                    Uri.Builder b = Uri.parse(url).buildUpon();
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String k = it.next();
                        b.appendQueryParameter(k, data.optString(k));
                    }
                    result = b.build().toString();
                }
            } catch (Exception e) {
                // no parameters: open as it is
            }
            final String filtered = result;
            MAIN.post(() -> callback.onFiltered(filtered));
        }).start();
    }
}
