/*
 * Holds the list of GroupAdmin entries under the field name datas.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetGroupAdminResult {
    public java.util.List<GroupAdmin> datas;
}
