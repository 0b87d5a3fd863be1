package com.zalmevel.app.imkit.utils.voicelibrary.constant;

/**
 * Transport of the dictation client.
 */
public class CommProtocol {

    public static final String WEB_SOCKET = "websocket";
    public static final String HTTP = "http";

    private CommProtocol() {
    }
}
