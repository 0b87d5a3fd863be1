package com.zalmevel.app.imkit.constants;

/**
 * Message kinds a chat's history can be filtered by.
 */
public enum SearchMessageType {
    image("image"),
    video("video"),
    file("file"),
    voice("voice"),
    entity("entity"),
    topic("topic"),
    groupshare("groupshare"),
    atOrReplyMe("atOrReplyMe");

    private final String name;

    SearchMessageType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
