package com.zalmevel.app.imlib.utils;

public class GroupMemberRoleHelper {
    public static Object canKickGroupMember(Object a0) {
        // TODO-BODY
        return null;
    }
    public static Object canKickGroupMember(int a0) {
        // TODO-BODY
        return null;
    }
    public static int getBgColorByRole(int a0) {
        // TODO-BODY
        return 0;
    }
    public static String getTagByRole(int a0) {
        // TODO-BODY
        return null;
    }
    public static int getTextColorByRole(int a0) {
        // TODO-BODY
        return 0;
    }
    public static Object isGroupAdmin(int a0) {
        // TODO-BODY
        return null;
    }
    public static Object isGroupHost(int a0) {
        // TODO-BODY
        return null;
    }
    public static Object isGroupHostOrAdmin(Object a0) {
        // TODO-BODY
        return null;
    }
    public static boolean isGroupHostOrAdmin(int a0) {
        // TODO-BODY
        return false;
    }
}
