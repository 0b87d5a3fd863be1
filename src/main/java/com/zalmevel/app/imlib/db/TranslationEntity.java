/*
 * A plain public-field holder of three strings (msgId, result and targetLang), with no logic.
 */
package com.zalmevel.app.imlib.db;

public class TranslationEntity {
    public String msgId;
    public String result;
    public String targetLang;
}
