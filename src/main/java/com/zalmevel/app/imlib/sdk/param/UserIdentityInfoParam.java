/*
 * Holds a flag, a group id and users as untyped request fields.
 */
package com.zalmevel.app.imlib.sdk.param;

public class UserIdentityInfoParam {
    public Object flag;
    public Object group_id;
    public Object users;
    public UserIdentityInfoParam() {
    }
}
