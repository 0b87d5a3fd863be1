package com.zalmevel.app.util.language;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Multi-language labels: the server's label set ({"id": "text", ...}) of the chosen language is
 * stored per language id and loaded into memory; getTextFromId gives the label for an id, or the
 * caller's default text when there is none.
 */
public class LanguageUtil {

    private static final String KEY_LANG_DATA = "KEY_MULTI_LANGUAGE_DATA_";

    private static final LanguageUtil INSTANCE = new LanguageUtil();

    private final Map<String, String> multiLanguageHashMap = new ConcurrentHashMap<>();

    public static LanguageUtil getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getMultiLanguageHashMap() {
        return multiLanguageHashMap;
    }

    /** Stores the label JSON of langId and makes it the labels in use. */
    public static void saveMultiLanguageCacheData(String labelJson, String langId) {
        if (TextUtils.isEmpty(labelJson)) {
            return;
        }
        AppCacheUtils.putString(KEY_LANG_DATA + langId, labelJson);
        loadToMap(labelJson);
    }

    /** Drops the stored labels of langId and the labels in memory. */
    public static void clearMultiLanguageCacheData(String langId) {
        AppCacheUtils.remove(KEY_LANG_DATA + langId);
        INSTANCE.multiLanguageHashMap.clear();
    }

    /** The stored label JSON of langId, or "" when none is stored. */
    public static String getLangDetailListData(String langId) {
        return AppCacheUtils.get(KEY_LANG_DATA + langId, "");
    }

    /** Loads the stored labels of langId into memory. */
    public static void setMultiLanguageCacheDataToHashMap(Context context, String langId) {
        String json = getLangDetailListData(langId);
        if (!TextUtils.isEmpty(json)) {
            loadToMap(json);
        }
    }

    private static void loadToMap(String labelJson) {
        try {
            JSONObject object = new JSONObject(labelJson);
            Map<String, String> map = INSTANCE.multiLanguageHashMap;
            map.clear();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = object.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The label of id, or defaultText when the current language has none. */
    public static String getTextFromId(String id, String defaultText) {
        if (!TextUtils.isEmpty(id)) {
            String text = INSTANCE.multiLanguageHashMap.get(id);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return defaultText;
    }

    public static String getTextFromId(String id, Object defaultText) {
        return getTextFromId(id, defaultText == null ? null : String.valueOf(defaultText));
    }

    public static String getTextFromId(Context context, String id, String defaultText) {
        return getTextFromId(id, defaultText);
    }

    /** Like getTextFromId, the result used as a format with args. */
    public static String getTextFromIdFormat(Context context, String id, String defaultText, Object... args) {
        String text = getTextFromId(id, defaultText);
        try {
            return String.format(text, args);
        } catch (Exception e) {
            return text;
        }
    }

    public static String getText(Context context, String id, String defaultText) {
        return getTextFromId(id, defaultText);
    }

    /** The label of id, else the app string resource named id, else id itself. */
    public static String getText(Context context, String id) {
        String text = getTextFromId(id, (String) null);
        if (text != null) {
            return text;
        }
        Context ctx = context != null ? context : UtilContext.getApp();
        int resId = ctx.getResources().getIdentifier(id, "string", ctx.getPackageName());
        return resId != 0 ? ctx.getString(resId) : id;
    }
}
