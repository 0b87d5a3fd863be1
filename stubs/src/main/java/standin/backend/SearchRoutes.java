// Stand-in for the app server's search paths (message-search area): the employee search by
// keyword, group tags and the groups of one tag, the quick search of chats and agents, and the
// company's search settings (which sections the search home page offers).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchRoutes implements BackendServer.Routes {

    static final String EMPLOYEE_BY_KEY = "/api/app/hrm/common/getEmployeeByKeyWords";
    static final String TAGS = "/api/app/em/msg/executeIm/group/getUserGroupLabelList";
    static final String TAG_GROUPS = "/api/app/em/msg/executeIm/group/getUserLabelGroupList";
    static final String QUICK_SEARCH = "/papi/app/em/base/multiServer/quick/search";
    static final String SEARCH_CONFIG = "/api/app/em/msg/getTopSearchList";

    private final List<JSONObject> employees = new CopyOnWriteArrayList<>();
    private final List<JSONObject> tags = new CopyOnWriteArrayList<>();
    private final List<JSONObject> sessions = new CopyOnWriteArrayList<>();
    private JSONObject searchConfig = new JSONObject();

    /** An employee (external: an outside contact) the employee search can find. */
    public void addEmployee(String cid, String uid, String name, boolean external) throws JSONException {
        employees.add(new JSONObject().put("cid", cid).put("id", uid).put("name", name).put("external", external));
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
