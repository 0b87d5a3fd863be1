package com.zalmevel.app.imlib.model;

public class GroupSolitaireMembersData {
}
