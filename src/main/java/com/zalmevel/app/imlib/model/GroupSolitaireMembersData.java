package com.zalmevel.app.imlib.model;

/**
 * The members of a group note (solitaire): the users who wrote its entries, in entry order, as the
 * IM server answers kOPGetGroupSolitaireMembers.
 */
public class GroupSolitaireMembersData {
    private java.util.List<User> members;
}
