package com.zalmevel.app.businesslib.module.home.client.result;

import java.util.List;

/**
 * Reply of the bottom-menu request (navMenuListApi): code 200 on success, and the menus with the
 * version of the configuration they belong to.
 */
public class GetHomePageMenuConfigResult {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ver;
        private List<HomePageMenuConfigData> menus;

        public String getVer() {
            return ver;
        }

        public List<HomePageMenuConfigData> getMenus() {
            return menus;
        }
    }
}
