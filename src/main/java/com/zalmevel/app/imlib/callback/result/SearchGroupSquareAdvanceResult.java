package com.zalmevel.app.imlib.callback.result;

public class SearchGroupSquareAdvanceResult {
    private String avatar;
    private Object group_id;
    private Object last_time;
    private String name;
    public String getAvatar() {
        return avatar;
    }
    public Object getGroup_id() {
        return group_id;
    }
    public Object getLast_time() {
        return last_time;
    }
    public String getName() {
        return name;
    }
}
