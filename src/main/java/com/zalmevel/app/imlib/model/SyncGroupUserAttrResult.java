package com.zalmevel.app.imlib.model;

/**
 * Per-member attributes of a group the server syncs: the members who get reminders.
 */
public class SyncGroupUserAttrResult {
    /** A member (cid, uid) whose reminder is on. */
    public static class SyncGroupUserAttrData extends User {
    }
}
