package com.garsadex.sdk.sso.parser;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers of the SSO parser.
 */
public class SsoParseHelper {
    /**
     * A coded id is the Base64 (UTF-8) form of the real id. Text that is not Base64 is returned
     * as it is.
     */
    public static String decodeCodedId(String codedId) {
        if (codedId == null || codedId.isEmpty()) {
            return codedId;
        }
        try {
            return new String(Base64.decode(codedId, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return codedId;
        }
    }

    /**
     * The string under key, or def when the key is missing or null.
     */
    public static String optString(JSONObject object, String key, String def) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return def;
        }
        return object.optString(key, def);
    }
}
