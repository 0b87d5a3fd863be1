/*
 * Read-only holder of a default I18NKeyValues entry and two strings. Nothing here sets them, so
 * they stay null until filled from outside.
 */
package com.zalmevel.app.imlib.domain;

/**
 * Fields are private with getters only; there is no setter and no constructor with arguments.
 */
public class DefaultKeyValues {
    private com.zalmevel.app.imlib.domain.I18NKeyValues defaultX;
    private String i18n;
    private String id18n;
    public com.zalmevel.app.imlib.domain.I18NKeyValues getDefaultX() {
        return defaultX;
    }
    public String getI18n() {
        return i18n;
    }
    public String getId18n() {
        return id18n;
    }
}
