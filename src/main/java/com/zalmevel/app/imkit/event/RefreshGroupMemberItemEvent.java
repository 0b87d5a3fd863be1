/*
 * Event for a member-row change in one group. Which constructor built it decides the payload: the
 * first two set a single user, and the list constructor sets users; the other one stays null.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * A group member row changed. Types used by the member list: 1/2 reminder set/unset, 3/4 admin
 * set/unset, 5 owner transferred, 7/8 batch subscribe/unsubscribe, 9 subscribe all.
 */
public class RefreshGroupMemberItemEvent {

    private final int type;
    private final long groupId;
    private User user;
    private List<User> users;

    public RefreshGroupMemberItemEvent(int type, User user, long groupId) {
        this.type = type;
        this.user = user;
        this.groupId = groupId;
    }

    public RefreshGroupMemberItemEvent(int type, GroupMember member, long groupId) {
        // Rebuilds a User from the member's cid and uid; a null member gives a null user.
        this(type, member == null ? null : new User(member.getCid(), member.getUid()), groupId);
    }

    /**
     * Batch form for multi-member types; getUser returns null for events built this way.
     */
    public RefreshGroupMemberItemEvent(int type, List<User> users, long groupId) {
        this.type = type;
        this.users = users;
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public long getGroupId() {
        return groupId;
    }

    public User getUser() {
        return user;
    }

    public List<User> getUsers() {
        return users;
    }
}
