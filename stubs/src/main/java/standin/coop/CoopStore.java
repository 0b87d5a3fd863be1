/*
 * Stand-in for the server side of the app's schedule/note sync channel (the opcodes 100-124 that
 * com.zalmevel.app.schedulelib.sdk.request.CooperateClient sends through the IM engine's
 * nativeRequest). It keeps schedules, notes and note groups in memory, gives them server ids and
 * answers each request with "code" (0 = success), "msg" and the fields the result classes read.
 * Each user (the IM server's key of the logged-in user) has a store of their own. Sync answers
 * from the client's cursor: the rows changed after its counter cli_uc with an id above sid / nid,
 * a page at a time (end_flag 1 on the last page).
 * The IM server stand-in hands it the requests with these opcodes (handle).
 */
package standin.coop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class CoopStore {
    public static final int CREATE_SCHEDULE = 100, SYNC_SCHEDULES = 101, GET_SCHEDULE = 102, DEL_SCHEDULE = 103,
            UPDATE_SCHEDULE = 104, BATCH_CREATE_SCHEDULE = 105, CREATE_NOTE = 110, SYNC_NOTES = 111, GET_NOTE = 112,
            DEL_NOTE = 113, UPDATE_NOTE = 114, BATCH_CREATE_NOTE = 115, CREATE_GROUP = 120, SYNC_GROUPS = 121,
            GET_GROUP = 122, DEL_GROUP = 123, UPDATE_GROUP = 124;
    public static final int ERR_NOT_FOUND = 1303, ERR_BAD_REQUEST = 40001;

    static final int PAGE = 20;

    /** One user's schedules, notes and groups (by id, in id order) and update counter. */
    private static final class Space {
        final Map<Long, JSONObject> schedules = new TreeMap<>();
        final Map<Long, JSONObject> notes = new TreeMap<>();
        final Map<Long, JSONObject> groups = new TreeMap<>();
        // Update counter: every change bumps it and stamps the changed rows ("uc"); sync replies
        // carry it as ser_uc.
        final AtomicLong uc = new AtomicLong();
    }

    private final Map<String, Space> spaces = new HashMap<>();
    private Map<Long, JSONObject> schedules;
    private Map<Long, JSONObject> notes;
    private Map<Long, JSONObject> groups;
    private AtomicLong uc;
    private final AtomicLong ids = new AtomicLong(5000);

    public static boolean handles(int opcode) {
        return opcode >= CREATE_SCHEDULE && opcode <= UPDATE_GROUP;
    }

    public synchronized JSONObject handle(String user, int opcode, JSONObject req) throws JSONException {
        if (req == null) {
            req = new JSONObject();
        }
        Space space = spaces.computeIfAbsent(user, k -> new Space());
        schedules = space.schedules;
        notes = space.notes;
        groups = space.groups;
        uc = space.uc;
        switch (opcode) {
            case CREATE_SCHEDULE:
                return created(schedules, "sid", req.optJSONObject("data"), "sid");
            case SYNC_SCHEDULES:
                return sync(schedules, req.optLong("sid"), req.optLong("cli_uc"));
            case GET_SCHEDULE:
                return get(schedules, req.optLong("sid"));
            case DEL_SCHEDULE:
                return delete(schedules, req.optJSONArray("sids"));
            case UPDATE_SCHEDULE:
                return update(schedules, "sid", req.optJSONObject("data"));
            case BATCH_CREATE_SCHEDULE:
                return batch(schedules, "sid", "cli_sid", req.optJSONArray("datas"));
            case CREATE_NOTE:
                return created(notes, "nid", req.optJSONObject("data"), "nid");
            case SYNC_NOTES:
                return sync(notes, req.optLong("nid"), req.optLong("cli_uc"));
            case GET_NOTE:
                return get(notes, req.optLong("nid"));
            case DEL_NOTE:
                return delete(notes, req.optJSONArray("nids"));
            case UPDATE_NOTE:
                return update(notes, "nid", req.optJSONObject("data"));
            case BATCH_CREATE_NOTE:
                return batch(notes, "nid", "cli_nid", req.optJSONArray("datas"));
            case CREATE_GROUP:
                return created(groups, "gid", req.optJSONObject("ng"), "gid");
            case SYNC_GROUPS: {
                JSONArray list = new JSONArray();
                for (JSONObject g : groups.values()) {
                    list.put(g);
                }
                return ok().put("datas", list);
            }
            case GET_GROUP:
                return get(groups, req.optLong("gid"));
            case DEL_GROUP:
                return deleteGroup(req.optLong("gid"), req.optInt("flag"));
            case UPDATE_GROUP:
                return update(groups, "gid", req.optJSONObject("ng"));
            default:
                return error(ERR_BAD_REQUEST, "unknown opcode " + opcode);
        }
    }

    /** What the store holds, for checks: a copy of user's schedule, note or group with that id. */
    public synchronized JSONObject find(String user, String kind, long id) throws JSONException {
        Space space = spaces.computeIfAbsent(user, k -> new Space());
        Map<Long, JSONObject> map = "schedule".equals(kind) ? space.schedules : "note".equals(kind) ? space.notes : space.groups;
        JSONObject o = map.get(id);
        return o == null ? null : new JSONObject(o.toString());
    }

    private JSONObject created(Map<Long, JSONObject> map, String idKey, JSONObject data, String replyKey)
            throws JSONException {
        if (data == null) {
            return error(ERR_BAD_REQUEST, "no data");
        }
        long id = ids.incrementAndGet();
        JSONObject copy = new JSONObject(data.toString());
        copy.put(idKey, id);
        copy.put("status", 0);
        map.put(id, copy);
        copy.put("uc", uc.incrementAndGet());
        return ok().put(replyKey, id).put("time", System.currentTimeMillis());
    }

    private JSONObject batch(Map<Long, JSONObject> map, String idKey, String cliKey, JSONArray datas)
            throws JSONException {
        JSONArray rets = new JSONArray();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.getJSONObject(i);
                long id = ids.incrementAndGet();
                JSONObject copy = new JSONObject(data.toString());
                copy.put(idKey, id);
                copy.put("status", 0);
                copy.put("uc", uc.get() + 1);
                map.put(id, copy);
                rets.put(new JSONObject().put("cli_id", data.optLong(cliKey, data.optLong(idKey))).put("id", id).put("code", 0));
            }
            uc.incrementAndGet();
        }
        return ok().put("datas", rets);
    }

    private JSONObject sync(Map<Long, JSONObject> map, long afterId, long cliUc) throws JSONException {
        JSONArray list = new JSONArray();
        int endFlag = 1;
        for (Map.Entry<Long, JSONObject> e : map.entrySet()) {
            if (e.getKey() <= afterId || e.getValue().optLong("uc") <= cliUc) {
                continue;
            }
            if (list.length() == PAGE) {
                endFlag = 0;
                break;
            }
            list.put(e.getValue());
        }
        return ok().put("datas", list).put("end_flag", endFlag).put("ser_uc", uc.get());
    }

    private JSONObject get(Map<Long, JSONObject> map, long id) throws JSONException {
        JSONObject o = map.get(id);
        if (o == null) {
            return error(ERR_NOT_FOUND, "not found: " + id);
        }
        return ok().put("data", o);
    }

    // Deleted rows stay with status 1, so a later sync tells clients to drop them.
    private JSONObject delete(Map<Long, JSONObject> map, JSONArray idList) throws JSONException {
        if (idList == null) {
            return error(ERR_BAD_REQUEST, "no ids");
        }
        for (int i = 0; i < idList.length(); i++) {
            JSONObject o = map.get(idList.getLong(i));
            if (o != null) {
                o.put("status", 1);
                o.put("uc", uc.get() + 1);
            }
        }
        uc.incrementAndGet();
        return ok();
    }

    private JSONObject update(Map<Long, JSONObject> map, String idKey, JSONObject data) throws JSONException {
        if (data == null) {
            return error(ERR_BAD_REQUEST, "no data");
        }
        long id = data.optLong(idKey);
        JSONObject old = map.get(id);
        if (old == null) {
            return error(ERR_NOT_FOUND, "not found: " + id);
        }
        JSONObject copy = new JSONObject(data.toString());
        copy.put("status", old.optInt("status"));
        map.put(id, copy);
        copy.put("uc", uc.incrementAndGet());
        return ok();
    }

    // flag 1 deletes the group's notes with it; otherwise they are left without a group.
    private JSONObject deleteGroup(long gid, int flag) throws JSONException {
        if (groups.remove(gid) == null) {
            return error(ERR_NOT_FOUND, "not found: " + gid);
        }
        for (JSONObject note : notes.values()) {
            if (note.optLong("gid") == gid) {
                if (flag == 1) {
                    note.put("status", 1);
                } else {
                    note.put("gid", 0);
                }
                note.put("uc", uc.get() + 1);
            }
        }
        uc.incrementAndGet();
        return ok();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
