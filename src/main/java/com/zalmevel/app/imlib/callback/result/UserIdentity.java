/*
 * A plain public-field holder that groups a SimpleUser with its IdentityItem list and a list of id
 * strings, with no logic.
 */
package com.zalmevel.app.imlib.callback.result;

public class UserIdentity {
    public java.util.List<com.zalmevel.app.imlib.callback.result.IdentityItem> identityInfos;
    public java.util.List<String> ids;
    public com.zalmevel.app.imlib.callback.result.SimpleUser user;
}
