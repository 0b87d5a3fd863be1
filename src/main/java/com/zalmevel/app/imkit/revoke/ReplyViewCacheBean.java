package com.zalmevel.app.imkit.revoke;

/**
 * Cached state of a replied-to message and the OA id of its sender.
 */
public class ReplyViewCacheBean {

    public ReplyRevokeStatus mReplyRevokeStatus;
    public String weaOaId;

    public ReplyViewCacheBean(ReplyRevokeStatus status, String weaOaId) {
        this.mReplyRevokeStatus = status;
        this.weaOaId = weaOaId;
    }
}
