package com.zalmevel.app.businesslib.result;

/**
 * The result of a login as the login page hands it to the app: the company (cid) and user (uid),
 * the tenant, the session key (loginkey) and the account that logged in.
 */
public class LoginResult {

    public String cid;
    public String uid;
    public String userid;
    public String tenantkey;
    public String tenantid;
    public String loginkey;
    public String username;
    public String password;
}
