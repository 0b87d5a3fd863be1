package com.zalmevel.app.imlib.utils;

public class GroupSolitaireUtils {
    public static Object handleUserToGetName(Object a0, java.util.List a1) {
        // TODO-BODY
        return null;
    }
}
