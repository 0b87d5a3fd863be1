package com.zalmevel.app.util.utils;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/** Text helpers. */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0 || "null".contentEquals(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(long value) {
        return value != 0;
    }

    /** The items joined with commas. */
    public static String getCommasSparated(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static String getDataFromJson(JSONObject json, String key) {
        return Utils.getDataFromJson(json, key);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Turns HTML entities (&amp;amp; &amp;lt; &amp;#39; ...) back into characters. */
    public static String unescapeHtml4(CharSequence text) {
        if (text == null) {
            return null;
        }
        String s = text.toString();
        if (s.indexOf('&') < 0) {
            return s;
        }
        return Html.fromHtml(s.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
