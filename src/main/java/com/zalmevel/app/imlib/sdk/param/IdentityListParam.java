/*
 * Request fields typed as Object, so any value type can be assigned to them.
 */
package com.zalmevel.app.imlib.sdk.param;

public class IdentityListParam {
    public Object group_id;
    public Object page_code;
    public Object page_size;
    public Object users_count;
    public IdentityListParam() {
    }
}
