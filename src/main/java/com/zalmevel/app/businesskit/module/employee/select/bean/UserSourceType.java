package com.zalmevel.app.businesskit.module.employee.select.bean;

import java.io.Serializable;

/**
 * Where the user picker takes its candidates from.
 */
public class UserSourceType implements Serializable {

    /** Employees of the login company and external contacts. */
    public static final int ALL_USER = 0;

    private final int type;

    private UserSourceType(int type) {
        this.type = type;
    }

    public static UserSourceType getAllUser() {
        return new UserSourceType(ALL_USER);
    }

    public int getType() {
        return type;
    }
}
