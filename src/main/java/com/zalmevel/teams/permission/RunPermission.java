package com.zalmevel.teams.permission;

/** Settings of the runtime-permission prompts: the theme colour their buttons use. */
public class RunPermission {
    private static int sPrimaryColor = 0xFF2C7CF6;

    public static void setPrimaryColor(int color) {
        sPrimaryColor = color;
    }

    public static int getPrimaryColor() {
        return sPrimaryColor;
    }
}
