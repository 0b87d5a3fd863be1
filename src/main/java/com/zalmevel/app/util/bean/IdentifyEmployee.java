package com.zalmevel.app.util.bean;

/** An employee identity (one of a user's identities in several teams). */
public class IdentifyEmployee {
    public String id;
    public String uid;
    public String name;
    public String team;
}
