package com.zalmevel.app.imkit.revoke;

/**
 * State of a replied-to message: still there, recalled by its sender, or deleted.
 */
public enum ReplyRevokeStatus {
    NORMAL,
    REVOKE,
    DELETE
}
