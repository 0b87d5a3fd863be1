package com.zalmevel.app.businesslib.result;

/**
 * The backend's plain reply envelope {"code":..,"msg":..}; code 200 is success. failed() stands
 * for a request that was never sent.
 */
public class BaseResult2 {
    private int code;
    private String msg;

    public static BaseResult2 failed() {
        BaseResult2 result = new BaseResult2();
        result.code = -1;
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
