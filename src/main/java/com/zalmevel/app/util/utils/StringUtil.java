/*
 * Text helpers: emptiness tests that also treat the literal text "null" as empty, joining, id
 * generation, and entity decoding. unescapeHtml4 finds entities with the ENTITY pattern and
 * decodes each one through decodeEntity.
 */
package com.zalmevel.app.util.utils;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text helpers. */
public class StringUtil {

    /**
     * Matches decimal (&#39;), hex (&#x41;) and named (&amp;) entities; group 1 holds the part
     * between & and ;.
     */
    private static final Pattern ENTITY =
            Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[A-Za-z][A-Za-z0-9]*);");

    public static boolean isEmpty(CharSequence s) {
        // The four-letter text "null", as String.valueOf gives for a null reference, counts as
        // empty.
        return s == null || s.length() == 0 || "null".contentEquals(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(long value) {
        // Zero counts as empty for numeric values.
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
        // Without any '&' there can be no entity, so the text comes back unchanged.
        if (s.indexOf('&') < 0) {
            return s;
        }
        Matcher m = ENTITY.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement is needed because a decoded "$" or "\" would otherwise be read as a
            // group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(decodeEntity(m.group(1), m.group())));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String decodeEntity(String name, String entity) {
        try {
            if (name.charAt(0) != '#') {
                String r = Html.fromHtml(entity, Html.FROM_HTML_MODE_LEGACY).toString();
                // Html.fromHtml decodes a named entity. An unknown one that comes back empty keeps
                // its original text.
                return r.isEmpty() ? entity : r;
            }
            boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
            // "&#39;" gives 39, which is "'", and "&#x41;" gives 0x41, which is "A".
            return new String(Character.toChars(Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10)));
        } catch (IllegalArgumentException e) {
            // NumberFormatException is also an IllegalArgumentException, so an overflowing number
            // and an invalid code point both leave the entity as written.
            return entity;
        }
    }
}
