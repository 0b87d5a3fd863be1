// Stand-in for the video meeting and call SDK (IVideoMeetingService, CallKitService), as on a phone without it.
package standin.vendor;

import android.util.Log;

import com.zalmevel.app.callkit.autoservice.CallKitService;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;

/** No meeting engine: the user is never in a meeting, and a meeting remind has no meeting to open. */
public class MeetingStandIn implements IVideoMeetingService, CallKitService {

    private static final String TAG = "MeetingStandIn";

    @Override
    public void getMethodString(String method) {
    }

    @Override
    public boolean isInMeeting() {
        return false;
    }

    @Override
    public void leaveMeeting(String reason) {
    }

    @Override
    public void dealStrongRemindVideoMeeting(Object starter, String result) {
        Log.i(TAG, "no meeting engine for the remind of " + starter);
    }
}
