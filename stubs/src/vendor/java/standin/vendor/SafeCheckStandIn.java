// Stand-in for the phone maker's malware scan SDK (ISafeCheckService).
package standin.vendor;

import android.app.Activity;

import com.zalmevel.app.util.autoservice.ISafeCheckService;
import com.zalmevel.app.util.callback.SafeCheckCallBack;

/** The scan finds no malicious app (an empty list). */
public class SafeCheckStandIn implements ISafeCheckService {

    @Override
    public void checkMaliciousApps(Activity activity, SafeCheckCallBack callBack) {
        callBack.onSuccess("");
    }
}
