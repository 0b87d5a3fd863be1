package com.zalmevel.app.imlib.domain.mapper;

public class GroupMapper {
    public static String getCharAt(Object a0, int a1) {
        // TODO-BODY
        return null;
    }
    public static String getCharAt(String a0, int a1) {
        // TODO-BODY
        return null;
    }
    public static boolean isGroupSecretMode(Object a0) {
        // TODO-BODY
        return false;
    }
    public static Object transformOnOff(int a0) {
        // TODO-BODY
        return null;
    }
}
