/*
 * Stand-in for the app backend (the server whose address the user enters in ServerActivity and the
 * app keeps in NewAPIConst.HOST). A small HTTP server on 127.0.0.1 that keeps its users, their
 * sessions and their home-page menus in memory and answers the paths the start, login and main
 * screens call: the pre-login system config, login, the IM token (pointing at the IM stand-in), the
 * XiaoE page the IM stand-in links to,
 * the bottom-menu list and its update, and logout. Replies use the backend's envelope
 * {"code":..,"status":..,"msg":..,"data":..}.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** Issues IM tokens and names the IM server's address; the IM stand-in fits it. */
    public interface ImTokenIssuer {
        String issueToken();

        String host();

        int port();
    }

    /**
     * More paths, kept by one class per app area (standin.backend.*Routes) so the areas' keeping
     * stays apart; each answers null for a path it does not keep. uid/cid are null without a session.
     */
    public interface Routes {
        JSONObject route(String path, Map<String, String> params, JSONObject json, String cid, String uid)
                throws JSONException;
    }

    private static final String[] AREA_ROUTES = {"standin.backend.ImkitRoutes", "standin.backend.StartRoutes",
            "standin.backend.MainRoutes", "standin.backend.WebRoutes", "standin.backend.SearchRoutes",
            "standin.backend.FilesRoutes", "standin.backend.StickerRoutes", "standin.backend.MessageRoutes"};

    public static final String LOGIN_PATH = "/papi/app/em/login/login";
    /** The web login page the app's login screen shows; its form posts to LOGIN_PATH. */
    public static final String LOGIN_PAGE = "/mobile/login";
    /** The XiaoE page the IM server's links (kOPGetLink) point at, e.g. adding a message as a question (linkType 1). */
    public static final String XIAOE_PAGE = "/mobile/xiaoe";

    static class User {
        final String cid;
        final String uid;
        final String account;
        final String password;
        final String name;
        JSONArray menus = new JSONArray();
        int menuVer = 1;
        String themeId;

        User(String cid, String uid, String account, String password, String name) {
            this.cid = cid;
            this.uid = uid;
            this.account = account;
            this.password = password;
            this.name = name;
        }
    }

    private final HttpServer server;
    private final Map<String, User> usersByAccount = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final JSONObject sysConfig = new JSONObject();
    private volatile ImTokenIssuer imTokenIssuer;
    private volatile JSONArray defaultMenus = new JSONArray();
    private final Map<String, JSONObject> themes = new ConcurrentHashMap<>();
    private final java.util.List<Routes> areas = new java.util.concurrent.CopyOnWriteArrayList<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        for (String name : AREA_ROUTES) {
            try {
                areas.add((Routes) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError absent) {
                // that area keeps no paths
            }
        }
        server.start();
    }

    /** The area route keeper of the given class, to seed its data. */
    public <T extends Routes> T area(Class<T> type) {
        for (Routes r : areas) {
            if (type.isInstance(r)) {
                return type.cast(r);
            }
        }
        return null;
    }

    /** The address to enter as the server setting, e.g. http://127.0.0.1:12345 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setImTokenIssuer(ImTokenIssuer issuer) {
        this.imTokenIssuer = issuer;
    }

    public void addUser(String cid, String uid, String account, String password, String name) {
        User user = new User(cid, uid, account, password, name);
        user.menus = copy(defaultMenus);
        usersByAccount.put(account, user);
        try {
            // one set of employees: a user the server holds is one its employee lookups find
            area(SearchRoutes.class).addEmployee(cid, uid, name, false);
        } catch (JSONException ignored) {
        }
    }

    /** A system config value handed out before login (getSysConfig). */
    public void putSysConfig(String key, String value) {
        try {
            sysConfig.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The bottom menus new users start with; each item as HomePageMenuConfigData fields. */
    public void setDefaultMenus(JSONArray menus) {
        defaultMenus = copy(menus);
        for (User user : usersByAccount.values()) {
            user.menus = copy(menus);
            user.menuVer++;
        }
    }

    /** A theme users may choose (its "id" and colours, as ThemeConfigData fields). */
    public void addTheme(JSONObject theme) {
        themes.put(theme.optString("id"), theme);
    }

    public boolean hasSession(String loginKey) {
        return loginKey != null && sessions.containsKey(loginKey);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] bodyBytes = readBody(ex);
        String body = new String(bodyBytes, StandardCharsets.UTF_8);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject json = null;
        if (Multipart.parse(bodyBytes, contentType, params)) {
            // an upload: its parts are in params
        } else if (contentType != null && contentType.contains("json") && !body.isEmpty()) {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                json = null;
            }
        } else {
            parseForm(body, params);
        }
        if (LOGIN_PAGE.equals(path)) {
            // the form posts to LOGIN_PATH; the page hands the login data to the app's JS "login" command
            sendHtml(ex, "<!DOCTYPE html><html><body><form id=\"login\" method=\"post\" action=\""
                    + LOGIN_PATH + "\"><input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<button type=\"submit\">login</button></form><script>document.getElementById('login')"
                    + ".onsubmit=function(e){e.preventDefault();fetch('" + LOGIN_PATH + "',{method:'POST',"
                    + "body:new URLSearchParams(new FormData(this))}).then(function(r){return r.json();})"
                    + ".then(function(r){window.emBridge.call('login',r.data||r);});};</script></body></html>");
            return;
        }
        if (XIAOE_PAGE.equals(path)) {
            sendHtml(ex, "<!DOCTYPE html><html><head><title>添加问答</title></head><body></body></html>");
            return;
        }
        User session = sessionOf(ex);
        for (Routes area : areas) {
            byte[] raw = area instanceof RawRoutes && session != null ? ((RawRoutes) area).raw(path, session.uid) : null;
            if (raw != null) {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, raw.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(raw);
                }
                return;
            }
        }
        JSONObject reply;
        User user = sessionOf(ex);
        try {
            reply = route(path, params, json, user);
        } catch (JSONException e) {
            reply = null;
        }
        if (reply == null) {
            send(ex, 404, "{\"code\":404,\"status\":false,\"msg\":\"not found\"}");
        } else if (user == null && reply.optInt("code") == 401 && !LOGIN_PATH.equals(path)
                && ex.getRequestHeaders().getFirst("ETEAMSID") != null) {
            // a login key the server does not know (expired or ended): HTTP 401, the app logs out
            send(ex, 401, "{\"code\":401,\"status\":false,\"msg\":\"session expired\"}");
        } else {
            send(ex, 200, reply.toString());
        }
    }

    /** Ends the session of loginKey on the server side, as a session timeout does. */
    public void expireSession(String loginKey) {
        sessions.remove(loginKey);
    }

    private JSONObject route(String path, Map<String, String> params, JSONObject json, User user)
            throws JSONException {
        switch (path) {
            case "/papi/app/em/base/getSysConfig":
                return ok(new JSONObject(sysConfig.toString()));
            case LOGIN_PATH:
                return login(field(params, json, "username"), field(params, json, "password"));
            case "/api/app/baseserver/login/teamsLogout":
                if (user == null) {
                    return unauthorized();
                }
                sessions.values().removeIf(u -> u == user);
                return ok(null);
            case "/api/app/em/msg/getToken":
                return imToken(user);
            case "/api/app/em/base/getNavMenuList":
                if (user == null) {
                    return unauthorized();
                }
                JSONObject data = new JSONObject();
                data.put("ver", String.valueOf(user.menuVer));
                data.put("menus", copy(user.menus));
                return ok(data);
            case "/api/app/em/base/setNavMenuList":
                if (user == null) {
                    return unauthorized();
                }
                JSONArray menus = json == null ? null : json.optJSONArray("menus");
                if (menus == null) {
                    return error(400, "menus missing");
                }
                user.menus = copy(menus);
                user.menuVer++;
                return ok(null);
            case "/api/app/basicserver/theme/getThemeConfig":
                // the launcher loads it before it knows whether the session lives: without one, the default theme
                JSONObject theme = user == null || user.themeId == null ? null : themes.get(user.themeId);
                return ok(theme == null ? new JSONObject() : new JSONObject(theme.toString()));
            case "/api/app/basicserver/theme/setTheme":
                if (user == null) {
                    return unauthorized();
                }
                String themeId = field(params, json, "themeId");
                if (themeId == null || !themes.containsKey(themeId)) {
                    return error(404, "no such theme");
                }
                user.themeId = themeId;
                return ok(null);
            default:
                for (Routes area : areas) {
                    JSONObject reply = area.route(path, params, json,
                            user == null ? null : user.cid, user == null ? null : user.uid);
                    if (reply != null) {
                        return reply;
                    }
                }
                return null;
        }
    }

    private JSONObject login(String account, String password) throws JSONException {
        User user = account == null ? null : usersByAccount.get(account);
        if (user == null || password == null || !user.password.equals(password)) {
            return error(401, "wrong account or password");
        }
        String loginKey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(loginKey, user);
        JSONObject data = new JSONObject();
        data.put("cid", user.cid);
        data.put("uid", user.uid);
        data.put("userid", user.uid);
        data.put("tenantkey", user.cid);
        data.put("tenantid", user.cid);
        data.put("loginkey", loginKey);
        data.put("username", user.account);
        data.put("name", user.name);
        return ok(data);
    }

    private JSONObject imToken(User user) throws JSONException {
        if (user == null) {
            return unauthorized();
        }
        ImTokenIssuer issuer = imTokenIssuer;
        if (issuer == null) {
            return error(503, "no IM server");
        }
        JSONObject data = new JSONObject();
        data.put("token", issuer.issueToken());
        data.put("sid", user.cid + "_" + user.uid);
        data.put("im_server_host", issuer.host());
        data.put("im_server_port", issuer.port());
        data.put("session_timeout", 1800);
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("status", true);
        reply.put("msg", "");
        reply.put("data", data);
        return reply;
    }

    private User sessionOf(HttpExchange ex) {
        String key = ex.getRequestHeaders().getFirst("ETEAMSID");
        if (key == null) {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String p = part.trim();
                    if (p.startsWith("ETEAMSID=")) {
                        key = p.substring("ETEAMSID=".length());
                    }
                }
            }
        }
        return key == null ? null : sessions.get(key);
    }

    static String field(Map<String, String> params, JSONObject json, String name) {
        if (json != null && json.has(name)) {
            return json.optString(name);
        }
        return params.get(name);
    }

    static JSONObject ok(Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("status", true);
        reply.put("msg", "");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static JSONObject error(int code, String msg) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("status", false);
        reply.put("msg", msg);
        return reply;
    }

    static JSONObject unauthorized() throws JSONException {
        return error(401, "not logged in");
    }

    private static JSONArray copy(JSONArray array) {
        try {
            return new JSONArray(array.toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
            }
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
