package com.zalmevel.app.businesslib.module.message.client.param;

/**
 * Body of the common share request (MessageClient.addShare): the ids are comma-joined by the
 * caller and Gson writes the fields as they are named here.
 */
public class AddShareParam {
    public String module;
    public String entityIds;
    public String shareUsers;
    public String shareGroups;
    public String shareExternals;
    public boolean fromWeappMsgShare;
    public String fromWeappMsgGroupId;
    public String weaOaId;
}
