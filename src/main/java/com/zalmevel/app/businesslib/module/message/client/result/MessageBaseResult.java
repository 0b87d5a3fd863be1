package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * The backend's reply envelope {"code":..,"status":..,"msg":..,"message":..}: a reply succeeds
 * when status is true or, without a status, when code is 200.
 */
public class MessageBaseResult {
    protected int code;
    protected Boolean status;
    protected String msg;
    protected String message;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message != null ? message : msg;
    }

    public boolean isSuccess() {
        if (status != null) {
            return status;
        }
        return code == 200;
    }
}
