package com.zalmevel.app.businesslib.module.employee.client.result;

import com.google.gson.JsonElement;

/** Reply of the work state config request, kept with CacheAPI as it came. */
public class WorkConditionConfigResult {

    public int code;
    public boolean status;
    public String msg;
    public JsonElement data;
}
