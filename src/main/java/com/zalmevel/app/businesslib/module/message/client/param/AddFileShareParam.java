package com.zalmevel.app.businesslib.module.message.client.param;

/**
 * Body of the document share request (MessageClient.addFileShare), ids comma-joined.
 */
public class AddFileShareParam {
    public String fids;
    public String shareUsers;
    public String shareGroups;
    public String shareExternals;
    public String fromWeappMsgGroupId;
    public String weaOaId;
}
