package com.garsadex.sdk.sso.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The optional "extra" JSON of a control, and the id of the SSO entry it belongs to.
 */
public class SsoExtra {
    public String ssoId;
    public JSONObject values;

    /**
     * Null when the text is not a JSON object.
     */
    public static SsoExtra parse(String text) {
        try {
            SsoExtra extra = new SsoExtra();
            extra.values = new JSONObject(text);
            return extra;
        } catch (JSONException e) {
            return null;
        }
    }
}
