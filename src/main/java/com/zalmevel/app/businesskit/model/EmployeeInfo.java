package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/** A person an entity or comment names (creator, commentor, manager, entruster). */
public class EmployeeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
