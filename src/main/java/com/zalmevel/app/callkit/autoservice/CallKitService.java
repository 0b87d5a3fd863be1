package com.zalmevel.app.callkit.autoservice;

/** Call-kit functions other modules reach through ServiceLoader. */
public interface CallKitService {
    /** A "strong remind" meeting notice (raw JSON result) started by starter. */
    void dealStrongRemindVideoMeeting(Object starter, String result);
}
