package com.zalmevel.app.businesskit.event;

import org.json.JSONObject;

/** A result a web page hands to the native screens (JS command), by id. */
public class CommandNotifyResultToNativeEvent {

    private String id;
    private JSONObject data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
