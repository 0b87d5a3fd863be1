package com.zalmevel.app.web.offlineApp;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The built-in web apps (me, workbench, address book, user picker). Their links come from the
 * server's offline route rules (entries {"type": name, "link_url": link}, cached by
 * OfflineDataUtil) and otherwise from each type's default page.
 */
public class OfflineAppManager {

    private static final OfflineAppManager INSTANCE = new OfflineAppManager();

    private Context context;

    public static OfflineAppManager getInstance() {
        return INSTANCE;
    }

    public void initApplication(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }


    public OfflineApp getBaseApp(OfflineAppType type) {
        if (type == null) return null;
        String rules = AppCacheUtils.get(OfflineDataUtil.KEY_ROUTE_RULES, "");
        if (!TextUtils.isEmpty(rules)) {
            try {
                JSONArray array = new JSONArray(rules);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rule = array.optJSONObject(i);
                    if (rule != null && type.name().equals(rule.optString("type"))
                            && !TextUtils.isEmpty(rule.optString("link_url"))) {
                        return new OfflineApp(rule.optString("link_url"));
                    }
                }
            } catch (Exception e) {
                // unreadable rules: fall back to the default page
            }
        }
        return new OfflineApp(type.defaultPath);
    }

    /** Hands the base app's full url to the callback, or tells why it cannot be opened. */
    public void openBaseApp(MsgObject msgObject, OfflineAppType type, OpenCallback callback) {
        if (callback == null) return;
        OfflineApp app = getBaseApp(type);
        if (!OfflineApp.checkOfflineApp(app)) {
            callback.onFail("no app for " + type);
            return;
        }
        callback.onSuccess(Utils.handleUrlPrefix(app.getLink_url()));
    }
}
