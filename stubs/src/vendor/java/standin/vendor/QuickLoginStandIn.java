// Stand-in for the operator one-tap login SDK (QuickLoginApi), as on a phone without that service.
package standin.vendor;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.quicklogin.QuickLoginApi;

import org.json.JSONObject;

/** Answers at once with no token: the operator's login is not available on this device. */
public class QuickLoginStandIn implements QuickLoginApi {

    @Override
    public void quickLogin(FragmentActivity activity, ActivityResultCallback<JSONObject> callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "-1");
            result.put("resultDesc", "operator login not available");
        } catch (Exception ignored) {
        }
        activity.runOnUiThread(() -> callback.onActivityResult(result));
    }
}
