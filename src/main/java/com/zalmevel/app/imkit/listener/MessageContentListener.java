/*
 * Abstract callbacks a host subclass supplies: onUrlClick receives the tapped address, and
 * onAtTargetClick receives the mention target with its group id, parent message id and registerAs
 * value.
 */
package com.zalmevel.app.imkit.listener;

import android.content.Context;

import com.zalmevel.app.imlib.domain.AtTarget;

/**
 * Host handling of links and @-mentions tapped inside message content.
 */
public abstract class MessageContentListener {

    public abstract void onUrlClick(Context context, String url);

    public abstract void onAtTargetClick(Context context, boolean isSendMsg, boolean isAccessScope,
                                         AtTarget atTarget, int groupId, long parentCliMsgId,
                                         String registerAs);
}
