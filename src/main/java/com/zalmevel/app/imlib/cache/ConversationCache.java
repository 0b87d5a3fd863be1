/*
 * Keeps a process-wide, in-memory cache of conversation items split across two maps: items with a
 * chat target are keyed by that target, and items without one are keyed by their id. Writers
 * either feed whole lists through cacheConversation, where a sync call wipes both maps first, or
 * add single target-less items. Readers look items up by target, sum unread counts over both maps,
 * copy a disturb flag onto the cached entry, or take a sorted snapshot of the target-keyed items.
 */
package com.zalmevel.app.imlib.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存会话列表
 */
public class ConversationCache {
    private static final ConcurrentHashMap</**{@link ConversationItem#chatTarget}*/ChatTarget, ConversationItem> conversationMap = new ConcurrentHashMap<>(60);   // conversations with a chatTarget

    private static final ConcurrentHashMap</**{@link ConversationItem#id}*/String, ConversationItem> top_conversationMap = new ConcurrentHashMap<>(50);   // conversations without a chatTarget

    /**
     * 批量缓存会话列表
     *
     * @param items  会话项列表
     * @param isSync 全量同步则先清空
     */
    public static void cacheConversation(@NonNull Collection<ConversationItem> items, boolean isSync) {
        // Holding the conversationMap lock keeps a full sync's clear-then-refill from interleaving
        // with remove, clear or another batch. An item whose chatTarget is null goes to the
        // id-keyed map, and a later item with the same key replaces the earlier one.
        synchronized (conversationMap) {
            if (isSync) {
                conversationMap.clear();
                top_conversationMap.clear();
            }
            for (ConversationItem item : items) {
                if (item.chatTarget != null) {
                    conversationMap.put(item.chatTarget, item);
                } else {
                    top_conversationMap.put(item.id, item);
                }
            }
        }
    }

    public static void cacheTopConversation(ConversationItem items) {
        synchronized (top_conversationMap) {
            top_conversationMap.put(items.id, items);
        }
    }

    public static void remove(ChatTarget chatTarget) {
        synchronized (conversationMap) {
            conversationMap.remove(chatTarget);
        }
    }

    public static void clear() {
        synchronized (conversationMap) {
            conversationMap.clear();
            top_conversationMap.clear();
        }
    }

    /**
     * 获取会话项
     */
    @Nullable
    public static ConversationItem getConversation(@NonNull ChatTarget chatTarget) {
        return ConversationCache.conversationMap.get(chatTarget);
    }

    /**
     * 同步指定会话的免扰状态
     */
    public static void notifyItemDisturb(ConversationItem item) {
        // Walks every value instead of calling get and stops at the first entry whose target
        // equals the item's; only that cached entry's disturb flag changes, in place.
        for (ConversationItem entry : ConversationCache.conversationMap.values()) {
            if (entry.chatTarget != null && entry.chatTarget.equals(item.chatTarget)) {
                entry.disturb = item.disturb;
                break;
            }
        }
    }

    /**
     * 未读数总数
     */
    public static int getUnreadCountSum() {
        // Example: target entries with unreadCount 3 (disturb true, not another team) and 4
        // (disturb false), plus one target-less entry of 2 that passes every check, give 5.
        int unreadCount = 0;
        for (ConversationItem entry : ConversationCache.conversationMap.values()) {
            if (entry.chatTarget != null && !entry.chatTarget.isOtherTeam() && entry.disturb) {
                unreadCount += entry.unreadCount;
            }
        }
        for (ConversationItem entry : ConversationCache.top_conversationMap.values()) {
            if (entry.disturb && entry.calcUnreadCount && !entry.showUnreadPoint && entry.sessionType != 5) {
                unreadCount += entry.unreadCount;
            }
        }
        return unreadCount;
    }

    /**
     * Returns a new list on each call, so callers may reorder it, but the items inside are the
     * cached objects. Only target-keyed items are included, ordered by ConversationItem's
     * compareTo, and an empty cache yields an empty list.
     */
    public static List<ConversationItem> getCacheConversationItems() {
        List<ConversationItem> items = new ArrayList<>();
        if (conversationMap != null && !conversationMap.isEmpty()) {
            for (ConversationItem item : conversationMap.values()) {
                if (item != null) {
                    items.add(item);
                }
            }
            Collections.sort(items);
        }
        return items;
    }

}
