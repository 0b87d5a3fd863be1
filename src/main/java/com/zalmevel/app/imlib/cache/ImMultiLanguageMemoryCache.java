/*
 * Holds two in-memory string tables for localized text: one maps template ids to templates and is
 * filled through cacheId18nTemplate, the other maps keys to template ids and is loaded from a
 * tab-separated asset file. Lookups try the template-id table first. When that gives nothing they
 * fall back to ResourceCache.getTemplate, which resolves a non-empty key by chaining both tables
 * through getId18nForI18nTemplate. The constants at the end are template ids used as keys for
 * these lookups.
 */
package com.zalmevel.app.imlib.cache;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存多语言
 */
public class ImMultiLanguageMemoryCache {
    private static final ArrayMap</**i18nKey*/String, /**template*/String> id18nMap = new ArrayMap<>(1000);
    private static final Map<String, String> i18nTransfId18nMaps = new HashMap<>();

    public static void cacheId18nTemplate(String i18nKey, String template) {
        id18nMap.put(i18nKey, template);
    }

    /**
     * 获取多语言翻译内容
     */
    public static String getId18nTemplate(String i18nKey) {
        // A null key is looked up as the empty string, so null never reaches the map.
        return id18nMap.get(i18nKey == null ? "" : i18nKey);
    }

    public static void initI18nTransfId18nDatas(Activity activity) {
        try {
            // Clearing first makes a reload replace the table instead of merging into it. If
            // reading fails midway, the exception is only printed and the rows read so far stay.
            if (i18nTransfId18nMaps != null) {
                i18nTransfId18nMaps.clear();
            }

            try (InputStreamReader inputReader = new InputStreamReader(activity.getResources().getAssets().open("i18n_keyfile.csv"));
                 BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Each line splits on tabs: column 0 is the key and column 1 the id. Extra columns
                // are ignored, lines with fewer than two fields are skipped, and a repeated key
                // keeps its last row.
                String[] data = line.split("\t");
                if (data != null && data.length > 1) {
                    i18nTransfId18nMaps.put(data[0], data[1]);
                }
            }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example: with id18n "103846" cached, that template is returned; with id18n empty or not
     * cached, the result comes from ResourceCache.getTemplate(i18nKey).
     */
    public static String getTemplate(@NonNull String i18nKey, @NonNull String id18n) {
        String id18n2Value = "";
        if (!TextUtils.isEmpty(id18n)) {
            id18n2Value = ImMultiLanguageMemoryCache.getId18nTemplate(id18n);
        }
        if (TextUtils.isEmpty(id18n2Value)) {
            return ResourceCache.getTemplate(i18nKey);
        }

        return id18n2Value;
    }

    public static String getTemplate(@NonNull String i18nKey) {
        String id18n2Value = "";
        id18n2Value = ImMultiLanguageMemoryCache.getId18nTemplate(i18nKey);

        if (TextUtils.isEmpty(id18n2Value)) {
            return ResourceCache.getTemplate(i18nKey);
        }

        return id18n2Value;
    }

    /**
     * Two-step lookup: key to id through the file table, then id to template. A key absent from
     * the file gives a null id, which getId18nTemplate then looks up as the empty string.
     */
    public static String getId18nForI18nTemplate(String i18nKey) {
        if (i18nTransfId18nMaps != null) {
            return ImMultiLanguageMemoryCache.getId18nTemplate(i18nTransfId18nMaps.get(i18nKey));
        }

        return "";
    }

    public static String getId18nByI18nKey(String i18nKey) {
        if (i18nTransfId18nMaps != null) {
            return i18nTransfId18nMaps.get(i18nKey);
        }

        return "";
    }

    /**
     * 多语言模板id
     */
    public static final String A_CHAT_RECODE_WITH_B = "103927";
    public static final String A_CHAT_RECODE = "103928";
    public static final String GROUP_CHAT_RECODE = "103926";
    /**
     * A_SEND_YOU_SHAKE and SEND_A_WINDOW_SHAKE_MESSAGE hold the same id, so both resolve to one
     * template.
     */
    public static final String A_SEND_YOU_SHAKE = "103846";
    public static final String REFUSE = "107594";
    public static final String AGREE = "107589";
    public static final String SEND_A_WINDOW_SHAKE_MESSAGE = "103846";
    public static final String A_REVOKE_B_MESSAGE = "103843";
    public static final String A_REVOKE_YOU_MESSAGE = "103845";
    public static final String REVOKE_USER_A_MESSAGE = "103844";
    public static final String A_REVOKE_MESSAGE = "103838";
    public static final String REVOKE_A_MESSAGE = "103839";
    public static final String A_INVITE_YOU_JION_GROUP = "103867";

}
