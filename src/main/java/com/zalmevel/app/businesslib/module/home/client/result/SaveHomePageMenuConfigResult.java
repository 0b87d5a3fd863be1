package com.zalmevel.app.businesslib.module.home.client.result;

/** Reply of saving the bottom menus (setNavMenuApi): code 200 on success. */
public class SaveHomePageMenuConfigResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
