// Stand-in for the app server's paths the IM screens call: the lock state of the login user's
// computer clients (query, lock, unlock) and the friend check of single chats (msgStatus 2: the
// user may not be messaged).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImkitRoutes implements BackendServer.Routes {

    static final String QUERY_LOCK = "/api/basiconline/online/qryEmpConnInfo";
    static final String LOCK = "/api/basiconline/online/lockPage";
    static final String UNLOCK = "/api/basiconline/online/disLockPage";
    static final String MSG_STATUS = "/api/app/bs/hrm/friend/msgStatus";
    static final String MSG_INFO = "/api/app/em/msg/getMsgInfo";

    /** Lock state per user ("cid_uid") and client kind ("pc", "app-pc"). */
    private final Map<String, Map<String, Boolean>> locks = new ConcurrentHashMap<>();
    private final Map<String, Integer> msgStatus = new ConcurrentHashMap<>();
    private JSONObject msgInfo = new JSONObject();

    /** Makes the client kind (dtu: "pc" or "app-pc") known for the user, unlocked or locked. */
    public void setClient(String cid, String uid, String dtu, boolean locked) {
        locks.computeIfAbsent(cid + "_" + uid, k -> new ConcurrentHashMap<>()).put(dtu, locked);
    }

    public boolean isLocked(String cid, String uid, String dtu) {
        Map<String, Boolean> mine = locks.get(cid + "_" + uid);
        return mine != null && Boolean.TRUE.equals(mine.get(dtu));
    }

    /** The friend status the check reports for uid (1 may message, 2 may not). */
    public void setMsgStatus(String uid, int status) {
        msgStatus.put(uid, status);
    }

    /** The company's message settings (chatInfo, groupInfo, ...) that getMsgInfo answers. */
    public void setMsgInfo(JSONObject info) {
        msgInfo = info;
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        switch (path) {
            case QUERY_LOCK:
            case LOCK:
            case UNLOCK:
            case MSG_STATUS:
            case MSG_INFO:
                break;
            default:
                return null;
        }
        if (MSG_INFO.equals(path)) {
            // the company's settings, which the launcher loads before it knows whether the session lives
            return BackendServer.ok(new JSONObject(msgInfo.toString()));
        }
        if (uid == null) {
            return BackendServer.unauthorized();
        }
        if (MSG_STATUS.equals(path)) {
            JSONArray ids = json == null ? null : json.optJSONArray("empIdList");
            JSONArray list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                list.put(new JSONObject().put("id", ids.getString(i)).put("msgStatus", msgStatus.getOrDefault(ids.getString(i), 1)));
            }
            return BackendServer.ok(new JSONObject().put("empList", list));
        }
        Map<String, Boolean> mine = locks.computeIfAbsent(cid + "_" + uid, k -> new ConcurrentHashMap<>());
        if (QUERY_LOCK.equals(path)) {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Boolean> e : mine.entrySet()) {
                data.put(e.getKey(), new JSONObject().put("lockStatus", e.getValue() ? "LOCK" : "NO_LOCK"));
            }
            return BackendServer.ok(data);
        }
        String dtu = BackendServer.field(params, json, "dtu");
        if (dtu == null || !mine.containsKey(dtu)) {
            return BackendServer.error(404, "no such client");
        }
        mine.put(dtu, LOCK.equals(path));
        return BackendServer.ok(null);
    }
}
