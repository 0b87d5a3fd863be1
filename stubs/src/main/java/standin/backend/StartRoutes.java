/*
 * Stand-in for the servers the start screens ask besides the app backend: the maps config server
 * (StartActivity's map key fetch, NewAPIConst.getMapConfig, pointed here by the test) and the
 * update check (UpdateHelper, /papi|/api/app/em/base/checkUpdate). It keeps the Tencent map key
 * given per package and the latest version published per package, and answers from the request.
 */
package standin.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartRoutes implements BackendServer.Routes {

    public static final String MAP_CONFIG_PATH = "/mobile/map.php";

    private final Map<String, String> tencentKeys = new ConcurrentHashMap<>();
    private final Map<String, String[]> releases = new ConcurrentHashMap<>();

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
            default:
                return null;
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
