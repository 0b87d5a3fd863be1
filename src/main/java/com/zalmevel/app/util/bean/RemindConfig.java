package com.zalmevel.app.util.bean;

/** One reminder option of the server's remind sequence. */
public class RemindConfig {
    public String remindFlag;
    public String remindName;
    public String nameI18n;
    public String showOrder;
}
