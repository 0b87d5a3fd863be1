package com.zalmevel.app.util.callback;

/** Receives a text message dispatched by CommandMessageDispatchUtils. */
public interface StringMesssageCallBack {

    void getCommonMessage(String message);
}
