/*
 * Loads the server's pre-login system configuration for the host in NewAPIConst.HOST and publishes
 * it into the static Config fields and this singleton. init first applies a copy cached under the
 * host's key and reports onCached, then always requests baseConfigAPI. A good reply is cached,
 * applied and reported as onSuccess; anything else is reported as onFail. Besides the caller's
 * callback, a callback set with setInitCallback is taken and cleared by the next cached, success
 * or general failure report. isReady ties readiness to the host the data was loaded for.
 */
package com.zalmevel.app.businesskit.common;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.initInfo.SysConfigInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.BaseDataCallback;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

/**
 * Loads the server's base data before login: the system configuration of the server at
 * NewAPIConst.HOST (baseConfigAPI). The reply is kept per server in the cache, applied to Config,
 * and marks the manager ready; a copy cached for the same server is applied first (onCached).
 */
public class InitDataManager {

    private static final String TAG = "InitDataManager";
    /**
     * The key is this prefix plus the host, so each server has its own cached entry.
     */
    private static final String KEY_SYS_CONFIG = "KEY_INIT_SYS_CONFIG_";

    /**
     * ready and readyHost are written together in apply's synchronized block but read without a
     * lock in isReady, hence volatile.
     */
    private volatile boolean ready;
    private volatile String readyHost;
    private SysConfigInfo sysConfigInfo;
    private LoginBeforeVpnInfo vpnInfo;
    private BaseDataCallback initCallback;

    public static InitDataManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /** True once the base data of the current server was loaded (or taken from the cache). */
    public boolean isReady() {
        // Data loaded for host A while HOST is now B gives false until B's data is applied.
        return ready && TextUtils.equals(readyHost, NewAPIConst.HOST);
    }

    /** A callback told about the next result of init, besides init's own callback. */
    public void setInitCallback(BaseDataCallback callback) {
        this.initCallback = callback;
    }

    public SysConfigInfo getSysConfigInfo() {
        return sysConfigInfo;
    }

    public LoginBeforeVpnInfo getVpnInfo() {
        return vpnInfo;
    }

    public void init(final BaseDataCallback callback) {
        // The host is captured so that a late reply can be checked against the server it was
        // requested for.
        final String host = NewAPIConst.HOST;
        if (TextUtils.isEmpty(host)) {
            notifyFail(callback, "no server address");
            return;
        }
        String cached = AppCacheUtils.get(CacheType.DEFAULT, KEY_SYS_CONFIG + host, "");
        if (!TextUtils.isEmpty(cached)) {
            try {
                // An unreadable cached copy is only logged; the request below still goes out.
                apply(host, new JSONObject(cached));
                if (callback != null) {
                    callback.onCached();
                }
                BaseDataCallback extra = takeInitCallback();
                if (extra != null) {
                    extra.onCached();
                }
            } catch (Exception e) {
                AppLog.e(TAG, "cached config unreadable: " + e.getMessage());
            }
        }
        // The request is sent even when cached data was applied, so a successful reply replaces
        // the cached values.
        EmOkHttp.get().url(NewAPIConst.baseConfigAPI).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // A missing code counts as -1; success needs both code 200 and a data object.
                int code = response == null ? -1 : response.optInt("code", -1);
                JSONObject data = response == null ? null : response.optJSONObject("data");
                if (code != 200 || data == null) {
                    String msg = response == null ? "empty reply" : response.optString("msg", "code " + code);
                    notifyFail(callback, msg);
                    return;
                }
                // The reply is cached before the host check, so a reply from a server that is no
                // longer current still refreshes that server's entry but is not applied.
                AppCacheUtils.putString(CacheType.DEFAULT, KEY_SYS_CONFIG + host, data.toString());
                // In this case only the caller hears of it; the extra callback stays set for the
                // next report.
                if (!TextUtils.equals(host, NewAPIConst.HOST)) {
                    if (callback != null) {
                        callback.onFail("server address changed");
                    }
                    return;
                }
                apply(host, data);
                if (callback != null) {
                    callback.onSuccess();
                }
                BaseDataCallback extra = takeInitCallback();
                if (extra != null) {
                    extra.onSuccess();
                }
            }

            @Override
            public void onError(NetException e) {
                notifyFail(callback, e == null ? "request failed" : e.getMessage());
            }
        });
    }

    private void apply(String host, JSONObject data) {
        // If parsing yields null, Config keeps its old values, but sysConfigInfo still becomes
        // null below.
        SysConfigInfo info = GsonUtil.getObject(data.toString(), SysConfigInfo.class);
        if (info != null) {
            Config.and_network = info.and_network;
            Config.and_safe = info.and_safe;
            Config.and_screenshot = info.and_screenshot;
            Config.and_ssl = info.and_ssl;
            Config.and_proxy = info.and_proxy;
            Config.and_root = info.and_root;
            Config.and_custom_check_url = info.and_custom_check_url;
            Config.and_jsapiWhite = info.jsapiWhite;
            Config.appPreLoadUrl = info.appPreLoadUrl;
        }
        JSONObject vpn = data.optJSONObject("vpnInfo");
        // vpnInfo becomes null when the reply has no vpnInfo object.
        LoginBeforeVpnInfo vpnData = null;
        if (vpn != null) {
            vpnData = new LoginBeforeVpnInfo();
            vpnData.vpnType = vpn.optString("vpnType");
            vpnData.vpnHost = vpn.optString("vpnHost");
            vpnData.vpnPort = vpn.optString("vpnPort");
            vpnData.vpnEnable = vpn.optBoolean("vpnEnable");
        }
        // All four fields are set together under the lock, with ready last.
        synchronized (this) {
            sysConfigInfo = info;
            vpnInfo = vpnData;
            readyHost = host;
            ready = true;
        }
    }

    private void notifyFail(BaseDataCallback callback, String msg) {
        AppLog.e(TAG, "init failed: " + msg);
        if (callback != null) {
            callback.onFail(msg);
        }
        BaseDataCallback extra = takeInitCallback();
        if (extra != null) {
            extra.onFail(msg);
        }
    }

    /**
     * Takes and clears the callback in one locked step, so it fires at most once even when the
     * cached and network paths report close together.
     */
    private synchronized BaseDataCallback takeInitCallback() {
        BaseDataCallback callback = initCallback;
        initCallback = null;
        return callback;
    }

    private static class SingletonHolder {
        private static final InitDataManager sInstance = new InitDataManager();
    }

    private InitDataManager() {
    }
}
