package com.zalmevel.app.businesskit.model;

import org.json.JSONObject;

/** WeChat invoice settings of the server; keeps the reply's data as it came. */
public class WXInvoiceVo {

    private transient JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
