/*
 * Holds three independent channel flags and a list of user ids, with no logic of its own; any mix
 * of flags, including none, is allowed.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Who gets reminded and how (app message, SMS, mail).
 */
public class RemindObj implements Serializable {
    private boolean app;
    private boolean sms;
    private boolean mail;
    /**
     * Null until set; the setter stores the caller's list without copying it.
     */
    private List<Long> userIds;

    public RemindObj() {
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
