/*
 * Read-only group-square search hit with a group id, name, avatar and a last_time long; there are
 * no setters, so reflection fills it.
 */
package com.zalmevel.app.imlib.callback.result;

public class SearchGroupSquareAdvanceResult {
    private String avatar;
    private long group_id;
    private long last_time;
    private String name;
    public String getAvatar() {
        return avatar;
    }
    public long getGroup_id() {
        return group_id;
    }
    public long getLast_time() {
        return last_time;
    }
    public String getName() {
        return name;
    }
}
