package com.zalmevel.app.imlib.domain;

/**
 * Where a conversation sorts in the list: pinned to the top, by time, or kept at the bottom.
 */
public enum ConversationSortType {
    fixedInTop, Default, fixedInBottom
}
