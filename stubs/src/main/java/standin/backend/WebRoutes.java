// Stand-in for the app server's paths the JS commands call (web container commands area): remote file
// download, the face enrolment status, creating and joining the chat group of a business entity
// (a group of the IM stand-in, when one is given, that carries the entity in ext.entity_info), and file
// uploads (/api/app/file/valid/upload: kept under the id the reply gives).
package standin.backend;

import standin.im.ImServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WebRoutes implements BackendServer.Routes, RawRoutes {

    static final String DOWNLOAD = "/api/app/file/valid/remotedownload/";
    static final String FACE_STATUS = "/api/app/em/base/getFaceStatus";
    static final String JOIN_ENTITY_GROUP = "/api/app/em/msg/executeIm/group/entity/joinEntityGroup";
    static final String CHECK_ENTITY_GROUP = "/api/app/em/msg/executeIm/group/entity/checkEntityGroup";
    static final String CREATE_ENTITY_GROUP = "/api/app/em/msg/executeIm/group/createEntityGroup";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> faceStatus = new ConcurrentHashMap<>();
    private final Map<String, Long> entityGroups = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> groupMembers = new ConcurrentHashMap<>();
    private final AtomicLong nextGroupId = new AtomicLong(880001);
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicLong nextUploadId = new AtomicLong(1);
    private volatile ImServer im;

    /** The IM server whose groups the entity groups are. */
    public void setImServer(ImServer im) {
        this.im = im;
    }

    /** A file the download path serves under fileId; its body is the given JSON text. */
    public void putFile(String fileId, JSONObject content) {
        putFile(fileId, content.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file the download path serves under fileId, byte for byte. */
    public void putFile(String fileId, byte[] body) {
        files.put(fileId, body.clone());
    }

    @Override
    public byte[] raw(String path, String uid) {
        byte[] body = path.startsWith(DOWNLOAD) ? files.get(path.substring(DOWNLOAD.length())) : null;
        return body == null ? null : body.clone();
    }

    /** The bytes of an uploaded file, by the id the upload's reply gave; null when none. */
    public byte[] uploaded(String id) {
        return uploads.get(id);
    }

    /** The face status of a user: "1" not enrolled yet, "2" enrolled. */
    public void setFaceStatus(String uid, String status) {
        faceStatus.put(uid, status);
    }

    @Override
    public JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
            throws JSONException {
        if (path.startsWith(DOWNLOAD)) {
            if (uid == null) {
                return BackendServer.unauthorized();
            }
            // a stored file is served raw (raw()); no such file: the server's 404
            return null;
        }
        switch (path) {
            case "/api/app/file/valid/upload": {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                byte[] file = Multipart.bytes(params.get("file"));
                if (file == null) {
                    return BackendServer.error(400, "file missing");
                }
                String id = "up" + nextUploadId.getAndIncrement();
                uploads.put(id, file);
                String name = params.containsKey("name") ? params.get("name") : params.get("file.filename");
                return BackendServer.ok(new JSONObject().put("id", id).put("name", name).put("size", file.length));
            }
            case FACE_STATUS: {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                JSONObject data = new JSONObject();
                String status = faceStatus.get(uid);
                data.put("faceStatus", status == null ? "1" : status);
                return BackendServer.ok(data);
            }
            case CHECK_ENTITY_GROUP:
            case JOIN_ENTITY_GROUP: {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                String module = BackendServer.field(params, json, "module");
                String entityId = BackendServer.field(params, json, "entityId");
                if (module == null || module.isEmpty() || entityId == null || entityId.isEmpty()) {
                    return BackendServer.error(400, "module and entityId are required");
                }
                String key = module + "/" + entityId;
                Long groupId = entityGroups.get(key);
                JSONObject actionMsg = new JSONObject();
                JSONObject data = new JSONObject();
                if (CHECK_ENTITY_GROUP.equals(path)) {
                    boolean member = groupId != null && groupMembers.get(groupId).contains(uid);
                    actionMsg.put("code", member ? "0" : "1");
                } else {
                    if (groupId == null) {
                        groupId = im == null ? nextGroupId.getAndIncrement() : im.createEntityGroup(entityId, cid, uid,
                                new JSONArray(), new JSONObject().put("module", module).put("mid", entityId));
                        entityGroups.put(key, groupId);
                    } else if (im != null) {
                        im.joinEntityGroup(groupId, cid, uid);
                    }
                    boolean added = groupMembers.computeIfAbsent(groupId, g -> ConcurrentHashMap.newKeySet()).add(uid);
                    // "0": joined now; otherwise the user was in the group already
                    actionMsg.put("code", added ? "0" : "1");
                }
                data.put("data", groupId == null ? "" : String.valueOf(groupId));
                data.put("actionMsg", actionMsg);
                return BackendServer.ok(data);
            }
            case CREATE_ENTITY_GROUP: {
                if (uid == null) {
                    return BackendServer.unauthorized();
                }
                String module = BackendServer.field(params, json, "module");
                String entityId = BackendServer.field(params, json, "entityId");
                if (module == null || module.isEmpty() || entityId == null || entityId.isEmpty() || im == null) {
                    return BackendServer.error(400, "module and entityId are required");
                }
                String key = module + "/" + entityId;
                Long groupId = entityGroups.get(key);
                JSONObject actionMsg = new JSONObject().put("code", groupId == null ? "0" : "1");
                if (groupId == null) {
                    // users: uids of the caller's company or {cid, uid}
                    JSONArray users = new JSONArray();
                    JSONArray given = json == null ? null : json.optJSONArray("users");
                    for (int i = 0; given != null && i < given.length(); i++) {
                        JSONObject u = given.optJSONObject(i);
                        users.put(u != null ? u : new JSONObject().put("cid", cid).put("uid", given.getString(i)));
                    }
                    groupId = im.createEntityGroup(BackendServer.field(params, json, "name"), cid, uid, users,
                            new JSONObject().put("module", module).put("mid", entityId)
                                    .put("minfo", BackendServer.field(params, json, "entityInfo")));
                    entityGroups.put(key, groupId);
                    Set<String> members = groupMembers.computeIfAbsent(groupId, g -> ConcurrentHashMap.newKeySet());
                    members.add(uid);
                    for (int i = 0; i < users.length(); i++) {
                        members.add(users.getJSONObject(i).optString("uid"));
                    }
                }
                JSONObject data = new JSONObject();
                data.put("data", new JSONObject().put("info", new JSONObject().put("group_id", String.valueOf(groupId))));
                data.put("actionMsg", actionMsg);
                return BackendServer.ok(data);
            }
            default:
                return null;
        }
    }
}
