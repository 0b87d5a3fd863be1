// Stand-in for the app server's paths the home-screen widgets call (files and media area): the
// attendance widget's sign condition and shake sign, and the business-card widget's card info.
package standin.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilesRoutes implements BackendServer.Routes {

    static final String SIGN_CONDITION = "/api/app/attend/card/sign/getSignCondition";
    static final String SHAKE_SIGN = "/api/attend/card/mobile/shakeSign";
    static final String CARD_INFO = "/api/app/hrm/card/getResourceImageinfo";

    private volatile boolean attendEnable = true;
    private volatile double officeLat;
    private volatile double officeLon;
    private volatile double radiusMeters = -1;
    private final Map<String, List<Long>> signs = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lastLocations = new ConcurrentHashMap<>();

    /** Attendance on or off for everyone. */
    public void setAttendEnable(boolean enable) {
        attendEnable = enable;
    }

    /** The place signing is allowed at: within radius metres of the point (none set: anywhere). */
    public void setOffice(double lat, double lon, double radius) {
        officeLat = lat;
        officeLon = lon;
        radiusMeters = radius;
    }

    /** The times a user signed. */
    public List<Long> signs(String uid) {
        List<Long> list = signs.get(uid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The location (locationInfo) a user's last sign carried, or null. */
    public JSONObject lastLocation(String uid) {
        return lastLocations.get(uid);
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        switch (path) {
            case SIGN_CONDITION: {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                JSONObject data = new JSONObject();
                data.put("attendEnable", attendEnable);
                data.put("isInRange", inRange(params, json));
                data.put("dontAttendMsg", "");
                data.put("signStatus", signs(uid).isEmpty() ? "CHECKIN" : "CHECKOUT");
                return BackendServer.ok(data);
            }
            case SHAKE_SIGN: {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                JSONObject location = json == null ? null : json.optJSONObject("locationInfo");
                JSONObject data = new JSONObject();
                if (!attendEnable || !inRange(params, location)) {
                    data.put("actionSetting", "不在考勤范围内");
                    return BackendServer.ok(data);
                }
                boolean first = signs(uid).isEmpty();
                signs.computeIfAbsent(uid, k -> new ArrayList<>()).add(System.currentTimeMillis());
                lastLocations.put(uid, location);
                data.put("actionSetting", first ? "签到成功" : "签退成功");
                return BackendServer.ok(data);
            }
            case CARD_INFO: {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                String id = BackendServer.field(params, json, "id");
                JSONObject data = new JSONObject();
                data.put("qrcode", new JSONObject().put("txt", "card:" + cid + ":" + (id == null ? uid : id)));
                return BackendServer.ok(data);
            }
            default:
                return null;
        }
    }

    private boolean inRange(Map<String, String> params, JSONObject json) {
        if (radiusMeters < 0) {
            return true;
        }
        String lat = BackendServer.field(params, json, "latitude");
        String lon = BackendServer.field(params, json, "longitude");
        if (lat == null || lon == null || lat.isEmpty() || lon.isEmpty()) {
            return false;
        }
        double dLat = Math.toRadians(Double.parseDouble(lat) - officeLat);
        double dLon = Math.toRadians(Double.parseDouble(lon) - officeLon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(officeLat))
                * Math.cos(Math.toRadians(Double.parseDouble(lat))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double meters = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return meters <= radiusMeters;
    }
}
