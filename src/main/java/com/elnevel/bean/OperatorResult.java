package com.elnevel.bean;

/**
 * Outcome of one step on the key: "0" for success, otherwise the error code, and its message.
 */
public class OperatorResult {
    private String errCode;
    private String errMsg;

    public OperatorResult() {
    }

    public void setResult(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
