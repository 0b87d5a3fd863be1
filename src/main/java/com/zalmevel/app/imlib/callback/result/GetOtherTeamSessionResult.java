/*
 * Reply that pairs a list of IMSession entries with a list of User entries named other_corp_users;
 * both are private and exposed only through getters.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetOtherTeamSessionResult {
    private java.util.List<com.zalmevel.app.imlib.model.IMSession> datas;
    private java.util.List<com.zalmevel.app.imlib.model.User> other_corp_users;
    public java.util.List<com.zalmevel.app.imlib.model.IMSession> getDatas() {
        return datas;
    }
    public java.util.List<com.zalmevel.app.imlib.model.User> getOther_corp_users() {
        return other_corp_users;
    }
}
