// Stand-in for the app server's sticker collection paths (我的表情): each user's collected stickers,
// listed, added (by file id) and deleted (by item id).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class StickerRoutes implements BackendServer.Routes {

    static final String LIST = "/api/app/em/msg/getEmojiList";
    static final String ADD = "/api/app/em/msg/addEmoji";
    static final String DELETE = "/api/app/em/msg/deleteEmoji";

    /** Collected stickers per user ("cid_uid"), oldest first. */
    private final Map<String, List<JSONObject>> stickers = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    /** Adds a sticker (file id and size) to the user's collection; returns its item id. */
    public String addSticker(String cid, String uid, String fileId, int width, int height, int size) throws JSONException {
        String itemId = String.valueOf(nextId.getAndIncrement());
        stickers.computeIfAbsent(cid + "_" + uid, k -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                .put("id", "0").put("itemId", itemId).put("fileId", fileId)
                .put("width", width).put("height", height).put("size", size));
        return itemId;
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        if (!LIST.equals(path) && !ADD.equals(path) && !DELETE.equals(path)) {
            return null;
        }
        if (uid == null) {
            return BackendServer.unauthorized();
        }
        List<JSONObject> mine = stickers.computeIfAbsent(cid + "_" + uid, k -> new CopyOnWriteArrayList<>());
        if (LIST.equals(path)) {
            return BackendServer.ok(new JSONObject().put("userEmojiList", new JSONArray(mine.toString())));
        }
        if (ADD.equals(path)) {
            JSONArray emojis = json == null ? null : json.optJSONArray("emojis");
            if (emojis == null || emojis.length() == 0) {
                return BackendServer.error(400, "emojis missing");
            }
            for (int i = 0; i < emojis.length(); i++) {
                JSONObject e = emojis.getJSONObject(i);
                addSticker(cid, uid, e.optString("fileId"), e.optInt("width"), e.optInt("height"), e.optInt("size"));
            }
            return BackendServer.ok(null);
        }
        JSONArray ids = json == null ? null : json.optJSONArray("ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String itemId = ids.getString(i);
            mine.removeIf(e -> itemId.equals(e.optString("itemId")));
        }
        return BackendServer.ok(null);
    }
}
