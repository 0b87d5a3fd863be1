package com.zalmevel.app.imlib.callback.result;

/**
 * The topic groups related to one message (source.smid).
 */
public class RelGroupInfo {
    public java.util.List<RelInfoData> datas;
    public RelInfoSource source;
}
