// Stand-in for the app backend's main-screen paths (quick-create links, DING count, bound
// devices, the user's other teams, the tasks the server hands the app, the languages offered, each user's
// language and the label packs of each language, the app logs users report, and per user the base
// data the main screen loads at its start: interface cache rules, chat quick entries, message and share menus, team config,
// remind order, preference settings, quick instructions, birthday tip); loaded by BackendServer. Tests seed the data through backend.area(MainRoutes.class).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainRoutes implements BackendServer.Routes {

    private volatile JSONArray quickLinks = new JSONArray();
    private final Map<String, Integer> dingCounts = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> devices = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> siblingTenants = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> tasks = new ConcurrentHashMap<>();
    private volatile JSONArray languages = new JSONArray();
    private final Map<String, JSONObject> labels = new ConcurrentHashMap<>();
    private final Map<String, String> userLanguages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> reportedLogs = new ConcurrentHashMap<>();
    /** The base-data paths of the main screen's start (CommonRequestHelper) and what they answer a user with no data of their own. */
    private static final Map<String, String> BASE_DATA_PATHS = Map.ofEntries(
            Map.entry("/api/app/em/msg/getQuickEntry", "[]"),
            Map.entry("/api/app/em/msg/getOpMenuList", "[]"),
            Map.entry("/api/app/em/msg/getShareMenuList", "[]"),
            Map.entry("/api/app/em/base/interfaceCache/get", "{\"list\":[]}"),
            Map.entry("/api/app/em/base/getInitInfo", "{\"sysConfig\":{},\"teamConfig\":{}}"),
            Map.entry("/api/hrm/common/slaverInMaster", "false"),
            Map.entry("/api/app/hr/tip/common/appShow", "{\"show\":false,\"link\":\"\"}"),
            Map.entry("/api/app/em/msg/getMsgRemindList", "[{\"remindFlag\":\"4\",\"showOrder\":\"1\",\"nameI18n\":\"149509\"},"
                    + "{\"remindFlag\":\"5\",\"showOrder\":\"2\",\"nameI18n\":\"149510\"},{\"remindFlag\":\"1\",\"showOrder\":\"3\",\"nameI18n\":\"65739\"},"
                    + "{\"remindFlag\":\"2\",\"showOrder\":\"4\",\"nameI18n\":\"72967\"},{\"remindFlag\":\"3\",\"showOrder\":\"5\",\"nameI18n\":\"140336\"}]"),
            Map.entry("/api/app/em/msg/getPreferenceSetting", "[]"),
            Map.entry("/sapi/im/instruct/getInfo", "{\"data\":{\"datas\":[]}}"));
    private final Map<String, String> baseData = new ConcurrentHashMap<>();

    /** The quick-create tabs: each {"createList": [{"icon","name","url"}...]}. */
    public void setQuickLinks(JSONArray tabs) {
        quickLinks = tabs;
    }

    public void setDingCount(String uid, int count) {
        dingCounts.put(uid, count);
    }

    /** Binds a device ({"id","imei","adviceInfo","createTime"}) to the user. */
    public void addDevice(String uid, JSONObject device) {
        devices.computeIfAbsent(uid, k -> new JSONArray()).put(device);
    }

    /** Another team of the user ({"tenantKey","tenantName","unreadCount"}). */
    public void addSiblingTenant(String uid, JSONObject tenant) {
        siblingTenants.computeIfAbsent(uid, k -> new JSONArray()).put(tenant);
    }

    /** A task for the user ({"id","title","content","url","delay"}), listed by getTaskList. */
    public void addTask(String uid, JSONObject task) {
        tasks.computeIfAbsent(uid, k -> new JSONArray()).put(task);
    }

    /** Offers a language ({"id","name","langtype"}) with its labels (label id to text). */
    public void addLanguage(JSONObject language, JSONObject languageLabels) {
        languages.put(language);
        labels.put(language.optString("id"), languageLabels);
    }

    /** The language id the user chose last, or null. */
    public String languageOf(String uid) {
        return userLanguages.get(uid);
    }

    /** The log package the user reported last, or null. */
    public byte[] reportedLog(String uid) {
        return reportedLogs.get(uid);
    }

    /** What one of BASE_DATA_PATHS answers the user (JSON text of its data: menus, entries, config...). */
    public void putBaseData(String uid, String path, String json) {
        baseData.put(uid + " " + path, json);
    }

    public int deviceCount(String uid) {
        JSONArray list = devices.get(uid);
        return list == null ? 0 : list.length();
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        switch (path) {
            case "/api/app/basicserver/menu/getQuickLink":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                return BackendServer.ok(new JSONArray(quickLinks.toString()));
            case "/api/app/em/base/getDingCount":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                Integer count = dingCounts.get(uid);
                return BackendServer.ok(new JSONObject().put("count", count == null ? 0 : count));
            case "/api/app/basicserver/adviceconfig/myAdvice.json":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                JSONArray list = devices.get(uid);
                return BackendServer.ok(list == null ? new JSONArray() : new JSONArray(list.toString()));
            case "/api/app/basicserver/adviceconfig/removebind.json":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                String dataId = BackendServer.field(params, json, "dataId");
                JSONArray bound = devices.get(uid);
                JSONArray kept = new JSONArray();
                boolean removed = false;
                for (int i = 0; bound != null && i < bound.length(); i++) {
                    JSONObject device = bound.getJSONObject(i);
                    if (!removed && device.optString("id").equals(dataId)) {
                        removed = true;
                    } else {
                        kept.put(device);
                    }
                }
                if (!removed) {
                    return BackendServer.error(404, "no such device");
                }
                devices.put(uid, kept);
                return BackendServer.ok(null).put("msg", "unbound");
            case "/api/app/basicserver/siblingstenant/list":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                JSONArray tenants = siblingTenants.get(uid);
                return BackendServer.ok(tenants == null ? new JSONArray() : new JSONArray(tenants.toString()));
            case "/api/app/em/base/getTaskList":
            case "/api/app/em/base/getTaskListByTaskId": {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                JSONArray own = tasks.get(uid);
                String taskId = BackendServer.field(params, json, "taskId");
                if (taskId == null) {
                    return BackendServer.ok(own == null ? new JSONArray() : new JSONArray(own.toString()));
                }
                for (int i = 0; own != null && i < own.length(); i++) {
                    if (taskId.equals(own.getJSONObject(i).optString("id"))) {
                        return BackendServer.ok(new JSONObject(own.getJSONObject(i).toString()));
                    }
                }
                return BackendServer.error(404, "no such task");
            }
            case "/api/app/em/base/client/report": {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                byte[] log = Multipart.bytes(params.get("file"));
                if (log == null) {
                    return BackendServer.error(400, "file missing");
                }
                reportedLogs.put(uid, log);
                return BackendServer.ok(null);
            }
            case "/api/bs/i18n/userlanguagemanage/getUserSyslanguageForApp":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                return BackendServer.ok(new JSONArray(languages.toString()));
            case "/api/app/i18n/updateUserLang":
            case "/api/app/i18n/getModuleLabels": {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                String langId = BackendServer.field(params, json, "langid");
                if (langId == null) {
                    langId = BackendServer.field(params, json, "langId");
                }
                if (langId == null || langId.isEmpty()) {
                    langId = userLanguages.get(uid);
                }
                JSONObject pack = langId == null ? null : labels.get(langId);
                if (pack == null) {
                    return BackendServer.error(404, "no such language");
                }
                if (path.endsWith("updateUserLang")) {
                    userLanguages.put(uid, langId);
                }
                String langType = "";
                for (int i = 0; i < languages.length(); i++) {
                    if (langId.equals(languages.getJSONObject(i).optString("id"))) {
                        langType = languages.getJSONObject(i).optString("langtype");
                    }
                }
                return BackendServer.ok(new JSONObject().put("langid", langId).put("langtype", langType)
                        .put("labelv", "1").put("label", new JSONObject(pack.toString())));
            }
            default:
                if (!BASE_DATA_PATHS.containsKey(path)) {
                    return null;
                }
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                return BackendServer.ok(new JSONTokener(baseData.getOrDefault(uid + " " + path, BASE_DATA_PATHS.get(path)))
                        .nextValue());
        }
    }
}
