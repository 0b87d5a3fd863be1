package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imlib.domain.ConversationItem;

import q.rorbin.badgeview.Badge;

/**
 * Dragging a conversation's unread bubble: started, released far enough to clear it (complete),
 * or released back on the row (cancel).
 */
public interface OnUnreadBubbleDragListener {

    void onStartDrag(ConversationItem item, int position);

    void onComplete(View view, ConversationItem item, int unreadCount, Badge badge, int position);

    void onCancelDrag(ConversationItem item, int position);
}
