package com.zalmevel.app.callkit.utils;

/** Constants of audio/video meetings. */
public class MeetingHelper {
    /** The key-report source of a call the login user starts himself. */
    public static final String Me = "Me";
}
