/*
 * A plain wrapper that holds a list of UserIdentity entries in its public datas field.
 */
package com.zalmevel.app.imlib.callback.result;

public class UserIdentityInfoResult {
    public java.util.List<com.zalmevel.app.imlib.callback.result.UserIdentity> datas;
}
