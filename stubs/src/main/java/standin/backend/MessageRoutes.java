// Stand-in for the app server's paths the chat's message menu calls: watching messages (the
// watched messages are kept per user) and translating a text (answered from the translations the
// server holds; a text it has none for is reported as not translatable).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRoutes implements BackendServer.Routes {

    static final String ADD_WATCH = "/api/app/my/watch/addMsg";
    static final String TRANSLATE = "/api/app/i18n/autoTrans/source2targetLang";

    private final Map<String, JSONArray> watched = new ConcurrentHashMap<>();
    private final Map<String, String> translations = new ConcurrentHashMap<>();

    /** The translation the server gives for text. */
    public void putTranslation(String text, String translation) {
        translations.put(text, translation);
    }

    /** The messages user cid_uid watches (the entries of its addMsg calls), oldest first. */
    public JSONArray watched(String cid, String uid) {
        return watched.getOrDefault(cid + "_" + uid, new JSONArray());
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        if (!ADD_WATCH.equals(path) && !TRANSLATE.equals(path)) {
            return null;
        }
        if (uid == null) {
            return BackendServer.unauthorized();
        }
        if (ADD_WATCH.equals(path)) {
            JSONArray msgs = json == null ? null : json.optJSONArray("msgs");
            if (msgs == null || msgs.length() == 0) {
                return new JSONObject().put("code", 400).put("status", false).put("msg", "no message");
            }
            JSONArray mine = watched.computeIfAbsent(cid + "_" + uid, k -> new JSONArray());
            for (int i = 0; i < msgs.length(); i++) {
                mine.put(msgs.get(i));
            }
            return BackendServer.ok(new JSONObject().put("count", mine.length()));
        }
        String content = json == null ? "" : json.optString("content");
        String trans = translations.get(content);
        JSONObject data = trans == null
                ? new JSONObject().put("status", 0).put("errormsg", "no translation")
                : new JSONObject().put("status", 1).put("trans", trans);
        return BackendServer.ok(data);
    }
}
