package com.zalmevel.app.imlib.sdk.param;

/**
 * The login user's own settings of one group (its remark).
 */
public class UserSelfGroupInfos {
    private long group_id;
    private Info info;

    public long getGroup_id() {
        return group_id;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String remark;

        public String getRemark() {
            return remark;
        }
    }
}
