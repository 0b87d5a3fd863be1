package com.zalmevel.app.imlib.sdk.param;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the strong-reminder data out of a reminder message's JSON.
 */
public class RemindMsg {

    /**
     * The reminder of msg: the first dt entry's "remind" object when there is one, else the whole
     * object; null for text that is no JSON object.
     */
    public static RemindDataValue getRemindDataValueFromMsg(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            JSONArray dt = json.optJSONArray("dt");
            if (dt != null && dt.length() > 0 && dt.optJSONObject(0) != null && dt.getJSONObject(0).has("remind")) {
                json = dt.getJSONObject(0).getJSONObject("remind");
            }
            return new Gson().fromJson(json.toString(), RemindDataValue.class);
        } catch (Exception e) {
            return null;
        }
    }
}
