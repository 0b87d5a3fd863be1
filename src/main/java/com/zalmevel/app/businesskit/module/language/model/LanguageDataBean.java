package com.zalmevel.app.businesskit.module.language.model;

import com.google.gson.JsonObject;

/** Reply of the module labels request (getModuleLabelsApi): a language pack of one module. */
public class LanguageDataBean {

    public int code;
    public String msg;
    public LanguageData data;

    public static class LanguageData {
        /** Language type of the pack. */
        public String langtype;
        /** Version of the labels. */
        public String labelv;
        /** Language id of the pack. */
        public String langid;
        /** Label id to text. */
        public JsonObject label;
    }
}
