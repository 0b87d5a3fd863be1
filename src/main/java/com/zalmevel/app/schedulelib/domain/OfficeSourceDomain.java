/*
 * Holds five optional strings about a record's origin and has no logic; every field is null until
 * set. The field names match the source_ columns of NoteEntity and ScheduleEntity, and the class
 * is Serializable so it can travel inside a serialized Note.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;

/**
 * Where a schedule or note was created from.
 */
public class OfficeSourceDomain implements Serializable {
    /**
     * No setter checks its argument, so null or empty strings are stored as given.
     */
    private String module;
    private String conversation;
    private String matter;
    private String employeeId;
    private String tenantName;

    public OfficeSourceDomain() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getConversation() {
        return conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
