package com.zalmevel.app.util.autoservice;


/** Video meetings. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IVideoMeetingService {

    void getMethodString(String method);

    boolean isInMeeting();

    void leaveMeeting(String reason);
}
