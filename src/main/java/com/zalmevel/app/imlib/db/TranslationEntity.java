package com.zalmevel.app.imlib.db;

public class TranslationEntity {
    public Object msgId;
    public String result;
    public Object targetLang;
}
