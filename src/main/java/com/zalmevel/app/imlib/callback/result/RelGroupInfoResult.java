package com.zalmevel.app.imlib.callback.result;

/**
 * Reply to getTopicRelGroupInfo: per message, its related topic groups; total counts the groups.
 */
public class RelGroupInfoResult {
    public java.util.List<RelGroupInfo> datas = new java.util.ArrayList<>();
    public int total;
}
