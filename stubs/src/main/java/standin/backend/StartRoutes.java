/*
 * Stand-in for the servers the start screens ask besides the app backend: the maps config server
 * (StartActivity's map key fetch, NewAPIConst.getMapConfig, pointed here by the test) and the
 * update check (UpdateHelper, /papi|/api/app/em/base/checkUpdate). It keeps the Tencent map key
 * given per package and the latest version published per package, and answers from the request.
 * Also the paths the login and the main screen's start call: the label packs per module (em, im),
 * the base server's address info, and per user the authorization rules, the employee card, the
 * grey-mode status, the web-view menu, the welcome page and the re-login log.
 */
package standin.backend;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartRoutes implements BackendServer.Routes {

    public static final String MAP_CONFIG_PATH = "/mobile/map.php";

    private final Map<String, String> tencentKeys = new ConcurrentHashMap<>();
    private final Map<String, String[]> releases = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> labelPacks = new ConcurrentHashMap<>();
    /** The per-user paths of the main screen's start and what they answer a user with no data of their own. */
    private static final Map<String, String> USER_PATHS = Map.of(
            "/api/app/em/base/getAuthRuleList", "[]",
            "/api/app/hrm/card/getCurrentSimpleEmployee", "{}",
            "/api/baseserver/getGreyInfo", "{\"mainPageGreyStatus\":false}",
            "/api/app/em/base/getWebViewMenuList", "[]",
            "/api/app/basicserver/login/getCustomLoginSkin", "{}");
    private final Map<String, String> userData = new ConcurrentHashMap<>();
    private final Map<String, Integer> relogins = new ConcurrentHashMap<>();

    /** The label pack of module ("em" or "im") in language langId at version; labels: id to text. */
    public void putLabels(String module, String langId, String version, JSONObject labels) throws JSONException {
        labelPacks.put(module, new JSONObject().put("langtype", langId).put("langid", langId)
                .put("labelv", version).put("label", labels));
    }

    /** What one of USER_PATHS answers the user (JSON text: auth rules, employee card, grey status...). */
    public void putUserData(String uid, String path, String json) {
        userData.put(uid + " " + path, json);
    }

    /** How many times the user's app reported a start without the login page (re-login log). */
    public int reloginCount(String uid) {
        return relogins.getOrDefault(uid, 0);
    }

    /** The Tencent map key the maps config server hands the app with this package name. */
    public void putTencentMapKey(String packageName, String key) {
        tencentKeys.put(packageName, key);
    }

    /** Publishes version (with its download address) for the app with this package name. */
    public void publish(String packageName, String version, String url, String desc) {
        publish(packageName, version, url, desc, null);
    }

    /** Publishes version with the MD5 of its package, which the update check hands out as "md5". */
    public void publish(String packageName, String version, String url, String desc, String md5) {
        releases.put(packageName, new String[]{version, url, desc, md5});
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        switch (path) {
            case MAP_CONFIG_PATH:
                return mapConfig(BackendServer.field(params, json, "platform"));
            case "/papi/app/em/base/checkUpdate":
            case "/api/app/em/base/checkUpdate":
                return checkUpdate(BackendServer.field(params, json, "adpn"));
            case "/api/app/i18n/getModuleLabels":
                JSONObject pack = labelPacks.get(String.valueOf(BackendServer.field(params, json, "module")));
                return BackendServer.ok(pack == null ? new JSONObject().put("langtype", "7").put("langid", "7")
                        .put("labelv", "0").put("label", new JSONObject()) : new JSONObject(pack.toString()));
            case "/papi/app/baseserver/info/getUrlInfo":
                return BackendServer.ok(new JSONObject());
            case "/api/app/baseserver/log/relogin":
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                relogins.merge(uid, 1, Integer::sum);
                return BackendServer.ok(null);
            default:
                if (!USER_PATHS.containsKey(path)) {
                    return null;
                }
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                return BackendServer.ok(new JSONTokener(userData.getOrDefault(uid + " " + path, USER_PATHS.get(path)))
                        .nextValue());
        }
    }

    private JSONObject mapConfig(String platform) throws JSONException {
        JSONObject reply = new JSONObject();
        if ("android".equals(platform)) {
            JSONObject tx = new JSONObject();
            for (Map.Entry<String, String> e : tencentKeys.entrySet()) {
                tx.put(e.getKey(), e.getValue());
            }
            reply.put("android_tx", tx);
        }
        return reply;
    }

    /** Flat reply, as the update check reads it: code, and version/url/desc(/md5) when one is published. */
    private JSONObject checkUpdate(String packageName) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", "200");
        String[] release = packageName == null ? null : releases.get(packageName);
        if (release != null) {
            reply.put("version", release[0]);
            reply.put("url", release[1]);
            reply.put("desc", release[2]);
            if (release[3] != null) {
                reply.put("md5", release[3]);
            }
        }
        return reply;
    }
}
