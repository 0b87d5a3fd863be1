package com.zalmevel.app.util.bean;

import java.util.List;

/** Server reply holding the reminder options. */
public class RemindSeqConfig {
    public int code;
    public boolean status;
    public List<RemindConfig> data;
}
