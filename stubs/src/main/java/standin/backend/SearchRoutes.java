// Stand-in for the app server's search paths (message-search area): the employee search by
// keyword, group tags and the groups of one tag, the quick search of chats and agents, and the
// company's search settings (which sections the search home page offers), each user's search
// history and common searches, the employees looked up by id, and each user's rule for sharing with
// outside contacts.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchRoutes implements BackendServer.Routes {

    static final String EMPLOYEE_BY_KEY = "/api/app/hrm/common/getEmployeeByKeyWords";
    static final String TAGS = "/api/app/em/msg/executeIm/group/getUserGroupLabelList";
    static final String TAG_GROUPS = "/api/app/em/msg/executeIm/group/getUserLabelGroupList";
    static final String QUICK_SEARCH = "/papi/app/em/base/multiServer/quick/search";
    static final String SEARCH_CONFIG = "/api/app/em/msg/getTopSearchList";
    static final String HISTORY = "/api/app/em/msg/getTopSearchHistory";
    static final String HISTORY_ADD = "/api/app/em/msg/addTopSearchHistory";
    static final String HISTORY_CLEAR = "/api/app/em/msg/clearTopSearchHistory";
    static final String EMPLOYEE_BY_IDS = "/api/app/hrm/common/getEmployeeByIds";
    static final String OUT_USER_RULE = "/api/app/em/msg/contactsPermission/getRule";

    private final List<JSONObject> employees = new CopyOnWriteArrayList<>();
    private final List<JSONObject> tags = new CopyOnWriteArrayList<>();
    private final List<JSONObject> sessions = new CopyOnWriteArrayList<>();
    private JSONObject searchConfig = new JSONObject();
    /** Each user's (cid/uid) search entries, newest first: searchType 1 common searches, others history. */
    private final Map<String, List<JSONObject>> histories = new ConcurrentHashMap<>();
    /** Each user's (cid/uid) outside-contact rule: type 1 may share, 2 may share after a tip, 3 must bind a phone first. */
    private final Map<String, JSONObject> outUserRules = new ConcurrentHashMap<>();

    /** An employee (external: an outside contact) the employee search can find. */
    public void addEmployee(String cid, String uid, String name, boolean external) throws JSONException {
        employees.add(new JSONObject().put("cid", cid).put("id", uid).put("name", name).put("external", external));
    }

    /** The user's rule for sharing with outside contacts (type 1, 2 or 3, and the tip type 2 shows); without one, type 1. */
    public void setOutUserRule(String cid, String uid, int type, String tips) throws JSONException {
        outUserRules.put(cid + "/" + uid, new JSONObject().put("rule", "1").put("type", String.valueOf(type)).put("tips", tips));
    }

    /** A group tag with the groups ({id, name, ...}) that carry it. */
    public void addTag(String tagId, String name, String color, JSONArray groups) throws JSONException {
        tags.add(new JSONObject().put("tagId", tagId).put("name", name).put("color", color).put("groups", groups));
    }

    /** A row the quick search of the given kind (19 agents, 32 chats) can find. */
    public void addSession(int kind, JSONObject row) throws JSONException {
        sessions.add(new JSONObject(row.toString()).put("kind", kind));
    }

    /** The company's search settings (sType, searchItem, searchList, ...) that getTopSearchList answers. */
    public void setSearchConfig(JSONObject config) {
        searchConfig = config;
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        switch (path) {
            case EMPLOYEE_BY_KEY:
            case TAGS:
            case TAG_GROUPS:
            case QUICK_SEARCH:
            case SEARCH_CONFIG:
            case HISTORY:
            case HISTORY_ADD:
            case HISTORY_CLEAR:
            case EMPLOYEE_BY_IDS:
            case OUT_USER_RULE:
                break;
            default:
                return null;
        }
        if (uid == null) {
            return BackendServer.unauthorized();
        }
        if (SEARCH_CONFIG.equals(path)) {
            return BackendServer.ok(new JSONObject(searchConfig.toString()));
        }
        if (HISTORY.equals(path) || HISTORY_ADD.equals(path) || HISTORY_CLEAR.equals(path)) {
            return history(path, params, json, histories.computeIfAbsent(cid + "/" + uid, k -> new ArrayList<>()));
        }
        if (EMPLOYEE_BY_IDS.equals(path)) {
            return byIds(json);
        }
        if (OUT_USER_RULE.equals(path)) {
            JSONObject rule = outUserRules.get(cid + "/" + uid);
            return BackendServer.ok(rule == null ? new JSONObject().put("rule", "1").put("type", "1") : new JSONObject(rule.toString()));
        }
        String key = lower(BackendServer.field(params, json, "keyword"));
        int pageSize = toInt(BackendServer.field(params, json, "pageSize"), 20);
        int pageNum = Math.max(1, toInt(BackendServer.field(params, json, "pageNum"), 1));
        JSONObject data = new JSONObject();
        switch (path) {
            case EMPLOYEE_BY_KEY: {
                // type 0 both lists, 1 own company only, 2 external contacts only
                int type = toInt(BackendServer.field(params, json, "type"), 0);
                JSONArray users = new JSONArray();
                JSONArray external = new JSONArray();
                for (JSONObject e : employees) {
                    if (!lower(e.optString("name")).contains(key)) {
                        continue;
                    }
                    JSONArray into = e.optBoolean("external") ? external : users;
                    if ((into == users && type != 2 || into == external && type != 1) && into.length() < pageSize) {
                        into.put(new JSONObject().put("cid", e.getString("cid")).put("id", e.getString("id"))
                                .put("name", e.getString("name")));
                    }
                }
                data.put("keyword", BackendServer.field(params, json, "keyword"));
                data.put("type", type);
                data.put("userList", users);
                data.put("externalList", external);
                return BackendServer.ok(data);
            }
            case TAGS: {
                JSONArray found = new JSONArray();
                for (JSONObject t : tags) {
                    if (lower(t.optString("name")).contains(key)) {
                        found.put(new JSONObject().put("tagId", t.getString("tagId")).put("name", t.getString("name"))
                                .put("color", t.getString("color")).put("entityCount", t.getJSONArray("groups").length()));
                    }
                }
                data.put("list", page(found, pageSize, pageNum));
                return BackendServer.ok(data);
            }
            case TAG_GROUPS: {
                String tagId = BackendServer.field(params, json, "tagId");
                JSONArray groups = new JSONArray();
                for (JSONObject t : tags) {
                    if (t.getString("tagId").equals(tagId)) {
                        groups = t.getJSONArray("groups");
                    }
                }
                data.put("list", page(groups, pageSize, pageNum));
                return BackendServer.ok(data);
            }
            default: {
                int kind = toInt(BackendServer.field(params, json, "type"), 0);
                JSONArray found = new JSONArray();
                for (JSONObject s : sessions) {
                    if (s.getInt("kind") == kind && lower(s.optString("name")).contains(key)) {
                        found.put(s);
                    }
                }
                data.put("list", page(found, pageSize, pageNum));
                return BackendServer.ok(data);
            }
        }
    }

    private JSONObject history(String path, Map<String, String> params, JSONObject json, List<JSONObject> entries)
            throws JSONException {
        synchronized (entries) {
            if (HISTORY_ADD.equals(path)) {
                if (json == null) {
                    return BackendServer.error(400, "entry missing");
                }
                int type = json.optInt("searchType");
                // a common search is the same entry by its data id, a history entry by its text
                String same = type == 1 ? "searchDataId" : "searchData";
                entries.removeIf(e -> e.optInt("searchType") == type && e.optString(same).equals(json.optString(same)));
                JSONObject entry = new JSONObject(json.toString());
                entry.put("id", UUID.randomUUID().toString());
                entries.add(0, entry);
                return BackendServer.ok(null);
            }
            int type = toInt(BackendServer.field(params, json, "type"), 2);
            if (HISTORY_CLEAR.equals(path)) {
                entries.removeIf(e -> e.optInt("searchType") == type);
                return BackendServer.ok(null);
            }
            JSONArray list = new JSONArray();
            for (JSONObject e : entries) {
                if (e.optInt("searchType") == type) {
                    list.put(new JSONObject(e.toString()));
                }
            }
            return BackendServer.ok(list);
        }
    }

    /** The employees of the given ids (the company's own, then external ones), as the lookup by ids answers. */
    private JSONObject byIds(JSONObject json) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userList", employeesOf(json == null ? null : json.optJSONArray("ids"), false));
        data.put("externalList", employeesOf(json == null ? null : json.optJSONArray("externalIds"), true));
        return BackendServer.ok(data);
    }

    private JSONArray employeesOf(JSONArray ids, boolean external) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (JSONObject e : employees) {
                if (e.getString("id").equals(ids.optString(i)) && e.optBoolean("external") == external) {
                    found.put(new JSONObject().put("id", e.getString("id")).put("name", e.getString("name"))
                            .put("imCid", e.getString("cid")));
                }
            }
        }
        return found;
    }

    private static JSONArray page(JSONArray all, int pageSize, int pageNum) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < all.length() && out.length() < pageSize; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
