package com.zalmevel.app.imlib.callback.result;

public class GetInstructionsResult {
    private Object code;
    private Object data;
    public Object getCode() {
        return code;
    }
    public Object getData() {
        return data;
    }
}
