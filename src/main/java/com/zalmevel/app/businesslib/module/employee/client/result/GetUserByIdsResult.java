package com.zalmevel.app.businesslib.module.employee.client.result;

import java.util.List;

/**
 * Reply of the employee lookup by ids: the company's users and the external users found.
 */
public class GetUserByIdsResult {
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
        private List<UserData> userList;
        private List<UserData> externalList;

        public List<UserData> getUserList() {
            return userList;
        }

        public List<UserData> getExternalList() {
            return externalList;
        }
    }
}
