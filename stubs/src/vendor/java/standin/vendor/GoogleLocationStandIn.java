// Stand-in for the Google Places location SDK (IGoogleLocationApi), as on a phone without Google Play services.
package standin.vendor;

import android.content.Context;

import com.zalmevel.app.util.location.IGoogleLocationApi;

import org.json.JSONObject;

/** Every request fails (no Google Play services), so the caller goes on to its next map provider. */
public class GoogleLocationStandIn implements IGoogleLocationApi {

    @Override
    public void getGooglePlaces(Context context, String key, OnGooglePlacesListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("errMsg", "Google Play services not available");
        } catch (Exception ignored) {
        }
        listener.onGoogleLocationFail(result);
    }

    @Override
    public void destoryGoogleLocation(Context context) {
    }
}
