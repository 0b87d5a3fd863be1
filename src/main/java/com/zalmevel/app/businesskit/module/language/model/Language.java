package com.zalmevel.app.businesskit.module.language.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import java.util.Locale;

/**
 * The app's language: the id chosen by the user (stored as "languageID": 7 = simplified Chinese,
 * 8 = English, 9 = traditional Chinese), or the system's language when none was chosen.
 */
public class Language {

    public static final String ZH_CN = "7";
    public static final String EN = "8";
    public static final String ZH_TW = "9";

    /** The language id of a locale such as "zh_CN", "en" or "zh_TW"; simplified Chinese by default. */
    public static String getLanguageId(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return ZH_CN;
        }
        String l = locale.replace('-', '_').toLowerCase(Locale.ROOT);
        if (l.startsWith("en")) {
            return EN;
        }
        if (l.startsWith("zh_tw") || l.startsWith("zh_hk") || l.startsWith("zh_hant")) {
            return ZH_TW;
        }
        return ZH_CN;
    }

    /** The language id in use: the one chosen in the app, else the system's. */
    public static String getLocalLanguage() {
        return currentLanguageID(UtilContext.getApp());
    }

    public static String currentLanguageID(Context context) {
        String chosen = context == null ? null : SharedPreferencesUtil.getString(context, "languageID");
        if (!TextUtils.isEmpty(chosen)) {
            return chosen;
        }
        Locale locale = Locale.getDefault();
        return getLanguageId(locale.getLanguage() + "_" + locale.getCountry());
    }

    /** The locale name of the language in use: "zh_CN", "en" or "zh_TW". */
    public static String getAppLangType(Context context) {
        String id = currentLanguageID(context);
        if (EN.equals(id)) {
            return "en";
        }
        if (ZH_TW.equals(id)) {
            return "zh_TW";
        }
        return "zh_CN";
    }

    public static String getCurrentLanguageType(Context context) {
        return getAppLangType(context);
    }
}
