package com.zalmevel.app.imlib.constant;

/**
 * Kind of a conversation; the value is the session_type the IM server uses for it.
 */
public enum ConversationType {
    PRIVATE(1, "private"),
    GROUP(2, "group"),
    HELPER(3, "helper"),
    SYSTEM(4, "system"),
    OTHER_TEAM(8, "other_team"),
    SECRET_PRIVATE(9, "secret_private");

    private final int value;
    private final String name;

    ConversationType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * The type of a session_type value; unknown values are PRIVATE.
     */
    public static ConversationType fromValue(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PRIVATE;
    }
}
