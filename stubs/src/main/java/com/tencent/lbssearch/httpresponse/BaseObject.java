// Stand-in for the Tencent search SDK's BaseObject: the status and message every reply carries.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", message=" + message + "}";
    }
}
