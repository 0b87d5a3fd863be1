package com.zalmevel.app.util.authorization;

/** A secondary-authorization rule: addresses containing url need the auth parameters appended. */
public class AuthRule {
    public String id;
    public String url;
    public String name;
}
