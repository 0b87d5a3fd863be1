package com.zalmevel.app.imlib.module.client.result;

public class BaseResult {
    private Object code;
    public Object getCode() {
        return code;
    }
}
