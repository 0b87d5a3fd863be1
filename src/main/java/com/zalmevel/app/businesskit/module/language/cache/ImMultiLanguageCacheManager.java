package com.zalmevel.app.businesskit.module.language.cache;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import java.util.Map;

/**
 * Keeps the IM language pack: in memory (ImMultiLanguageMemoryCache, read by the chat views) and
 * on the device per language id, with the version and id the next request sends.
 */
public class ImMultiLanguageCacheManager {

    private static final String KEY_PACK = "IM_MULTI_LANGUAGE_PACK_";

    private static volatile ImMultiLanguageCacheManager sInstance;

    public static ImMultiLanguageCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (ImMultiLanguageCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new ImMultiLanguageCacheManager();
                }
            }
        }
        return sInstance;
    }

    /** Puts the labels of the pack into the memory cache. */
    public void cache2Memory(LanguageDataBean bean) {
        if (bean == null || bean.data == null || bean.data.label == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : bean.data.label.entrySet()) {
            JsonElement value = entry.getValue();
            if (value != null && value.isJsonPrimitive()) {
                ImMultiLanguageMemoryCache.cacheId18nTemplate(entry.getKey(), value.getAsString());
            }
        }
    }

    /**
     * Puts a fresh pack into memory and keeps it on the device. A reply without labels (the
     * version sent is current) keeps the stored pack, which is loaded into memory instead.
     */
    public void cache2MemoryAndLocal(LanguageDataBean bean, String version, String languageId) {
        if (bean == null) {
            return;
        }
        JsonObject label = bean.data == null ? null : bean.data.label;
        String newVersion = bean.data != null && !TextUtils.isEmpty(bean.data.labelv) ? bean.data.labelv : version;
        String newId = bean.data != null && !TextUtils.isEmpty(bean.data.langid) ? bean.data.langid : languageId;
        if (label == null || label.entrySet().isEmpty()) {
            cache2Memory(getCacheFromLocal(newId));
            return;
        }
        cache2Memory(bean);
        if (TextUtils.isEmpty(newId)) {
            return;
        }
        AppCacheUtils.putString(CacheType.DEFAULT, KEY_PACK + newId, GsonUtil.toJson(bean));
        String user = LoginClient.getLoginCid() + LoginClient.getLoginUid();
        SharedPreferencesUtil.saveData(UtilContext.getApp(), "im_language_version" + user, newVersion == null ? "" : newVersion);
        SharedPreferencesUtil.saveData(UtilContext.getApp(), "im_language_ID" + user, newId);
    }

    /** The pack kept for the language id, or null. */
    public LanguageDataBean getCacheFromLocal(String languageId) {
        if (TextUtils.isEmpty(languageId)) {
            return null;
        }
        String json = AppCacheUtils.get(CacheType.DEFAULT, KEY_PACK + languageId, (String) null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.getObject(json, LanguageDataBean.class);
    }
}
